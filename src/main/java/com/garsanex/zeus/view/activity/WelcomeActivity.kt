/*
 * Plays a full-screen looping background video with a placeholder image over it, and sends a tap
 * on the rl_to_main layout on to LoginActivity. initView looks up the views, starts playback and
 * wires the listeners. The image stays visible until the player reports that the first frame has
 * rendered. onStop stops playback and onRestart runs initView again, so the video starts over when
 * the screen comes back.
 */
package com.garsanex.zeus.view.activity

import android.media.MediaPlayer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.view.ui.CustomVideoView

class WelcomeActivity : BaseActivity() {

    private var videoview: CustomVideoView?=null
    private var rlToMain: RelativeLayout?=null
     /**
      * Placeholder shown over the video until rendering starts; it is hidden once and never shown
      * again, not even when onRestart reruns initView.
      */
     var iv:ImageView?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }


     override fun onBackPressed() {
        onSuperfinish()
    }

    override fun initView() {

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        videoview=findViewById<View>(R.id.video_bg) as CustomVideoView
        rlToMain=findViewById<View>(R.id.rl_to_main) as RelativeLayout
         iv = findViewById<View>(R.id.short_line_photo) as ImageView

        // Playback starts before the listeners below are set; they still catch later completion
        // and prepare events.
        videoview!!.start()
        // Loop the background video
        videoview!!.setOnCompletionListener({
            // Restarting on each completion makes the video loop with no end.
            videoview!!.start()
        })

        // Hide the placeholder image once the first video frame is rendered
        videoview!!.setOnPreparedListener({
            mediaPlayer->
            mediaPlayer.setOnInfoListener({
                mediaPlayer, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    // Other info codes, such as buffering, leave the image as it is.
                    iv!!.visibility= View.GONE
                }
                // Returning true marks every info event as handled.
                true
            })
        })


        rlToMain!!.setOnClickListener {
            startActivity(LoginActivity::class.java, false)
            super.onSuperBackPressed()
        }

    }

    override fun initData() {

    }

    override fun onRestart() {
        // Rebinds the views and restarts the video that onStop stopped.
        initView()
        super.onRestart()
    }

    override fun onStop() {
        // Uses the view that initView set, so initView must run before the activity stops.
        videoview!!.stopPlayback()
        super.onStop()
    }
}
