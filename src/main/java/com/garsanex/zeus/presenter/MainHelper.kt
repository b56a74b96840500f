/*
 * Presenter for the main screen: it builds the three-tab bar, listens for bus events, handles the
 * double-press exit and drives the self-update flow. The update steps run in order: getUpdate
 * fetches version info and hands it to the view, download streams the APK into the file from
 * FileUtils.loadApkFile behind a progress dialog, and update opens the installer on that same
 * file. The download task and onDestory share isDownloading and the dialog, so clearing the flag
 * on destroy stops the read loop and skips the install step. The context is held weakly, and every
 * !! on it throws once it has been collected.
 */
package com.garsanex.zeus.presenter

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garsanex.utils.LogUtils
import com.garsanex.utils.ScreenUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.UpdateBean
import com.garsanex.zeus.common.network.request.UpdateRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.ActivityManagerUtils
import com.garsanex.zeus.common.utils.FileUtils
import com.garsanex.zeus.common.utils.RxBus
import com.garsanex.zeus.common.utils.SimpleSubscriber
import com.garsanex.zeus.common.utils.SystemUtil
import com.garsanex.zeus.presenter.viewinter.MainView
import com.garsanex.zeus.view.activity.MainActivity

import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

import okhttp3.RequestBody

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainHelper(context: Context, val mMainView: MainView) :Presenter(){
    private val mContext: WeakReference<Context>
    private var mSub: Subscription? = null
    /**
     * Time of the last back press that showed the hint toast; zero means no press has been
     * recorded yet.
     */
    private var exitTime: Long = 0
    private var asyncTask:MyAsyncTask?=null
    private var m_progressDlg:ProgressDialog?=null
    /**
     * Set by the download task when it starts and cleared by onDestory; the read loop and
     * onPostExecute both check it to detect cancellation.
     */
    private var isDownloading:Boolean =false
    init {
        this.mContext = WeakReference(context)
    }
    fun  initTabView(tl_main_tab: TabLayout?){
        val mTabTitle = ArrayList<String>()
        mTabTitle.add(mContext.get()!!.getString(R.string.main_tab_title1))
        mTabTitle.add(mContext.get()!!.getString(R.string.main_tab_title2))
        mTabTitle.add(mContext.get()!!.getString(R.string.main_tab_title3))
        val mTabNav = ArrayList<Int>()
        mTabNav.add(R.drawable.selector_navbar1)
        mTabNav.add(R.drawable.selector_navbar2)
        mTabNav.add(R.drawable.selector_navbar3)
        // Index 1 is the middle tab: it shows only its icon at 46dp. The other two tabs show their
        // title and a 24dp icon, so the titles and drawables must stay aligned by index.
        for (i in 0..mTabTitle.size - 1) {
            val view = View.inflate(tl_main_tab!!.context, R.layout.tab_customview, null)
            val mTab = tl_main_tab.newTab()
            mTab.customView = view
            tl_main_tab.addTab(mTab)
            if (i == 1) {
                view.findViewById<View>(R.id.tv_main_tab_title).visibility = View.GONE
                val params = LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext.get(), 46f), ScreenUtils.dip2px(mContext.get(), 46f))
                view.findViewById<View>(R.id.iv_main_tab_navbar).layoutParams = params
            } else {
                view.findViewById<View>(R.id.tv_main_tab_title).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_main_tab_title).text = mTabTitle[i]
                val params = LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext.get(), 24f), ScreenUtils.dip2px(mContext.get(), 24f))
                view.findViewById<View>(R.id.iv_main_tab_navbar).layoutParams = params
            }
            val mImageView = view.findViewById<ImageView>(R.id.iv_main_tab_navbar)
            mImageView.setImageResource(mTabNav[i])
        }
    }
    override fun onCreate() {
    }

    fun initRxBus(){
        // The subscription is kept so onDestory can unsubscribe it. Events are delivered on the
        // main thread and handled only while the held context is a MainActivity.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        if (mContext.get() is MainActivity) {
                            when (messageEvent.tag) {
                               Constant.MINE_UPDATA ->{
                               }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        e.printStackTrace()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                    }
                })
    }

    fun Exit(): Boolean {
        // A press more than 2000 ms after the last hint shows the toast and restarts the window.
        // For example, presses at 10000 and 11500 exit the app, while presses at 10000 and 12500
        // only show the toast twice. Both branches return true.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showToast(App.context, R.string.main_text_twice)
            exitTime = System.currentTimeMillis()
        } else {
            LogUtils.d("=================退出应用==================")
            ActivityManagerUtils.getInstance().AppExit(mContext.get()!!)
        }
        return true
    }

    override fun onDestory() {
        // Clearing isDownloading before the task finishes makes the read loop break on its next
        // chunk and makes onPostExecute skip both the install and the failure toast.
        if (mSub != null) {
              mSub!!.unsubscribe()
         }
        isDownloading = false
        asyncTask = null
        if (m_progressDlg != null) {
            m_progressDlg!!.dismiss()
            m_progressDlg = null
        }
    }

    /**
     * 更新接口
     */
    fun getUpdate(){
        // The request carries the user id, the token, the current time in milliseconds as a
        // string, and the installed version name.
        val request = UpdateRequset(ServerApi.USER_ID, ServerApi.TOKEN, System.currentTimeMillis().toString(), SystemUtil.getAppVersionName(mContext.get()))

        HttpUtils.getRequest(ServerApi.Api.GET_VERSION_INFO,request,object : HttpUtils.OnResultListener<UpdateBean>{
            override fun onError(error: Throwable, msg: String) {}

            override fun onError(error: Throwable, msg: String, errorCode: Int) {
                super.onError(error, msg, errorCode)
            }

            override fun onMeassage(errorCode: Int, msg: String) {}


            override fun onSuccess(bean: UpdateBean) {
                mMainView.getUpdateSuccess(bean)
            }

            // Supplies the Retrofit call for the given url. The request body is not passed to it.
            override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<UpdateBean>> {
                return RetrofitHelper.getService(RequestService::class.java).getUpdateRequest(url)
            }
        })
}

    /**
     * 更新之下载模块 url :下载的链接
     */
    fun download(activity:MainActivity,url:String){
        // The dialog is only configured here. MyAsyncTask.onPreExecute shows it, and the task
        // later sets its maximum to 100 so progress reads as a percentage.
        m_progressDlg  =   ProgressDialog(activity);
        m_progressDlg!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //设置形式为水平进度条

        m_progressDlg!!.setIndeterminate(false);

        m_progressDlg!!.setCanceledOnTouchOutside(false);

        m_progressDlg!!.setCancelable(true);

        m_progressDlg!!.setTitle("下载进度");

        //在这里下载最新的应用
        asyncTask = MyAsyncTask(activity, url)
        asyncTask!!.execute()
    }

    /**
     * 更新之安装 activity:mainActivity
     */
    fun update(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            val uri = FileProvider.getUriForFile(activity, Constant.AUTHORITY, FileUtils.loadApkFile())
            //赋予文件临时的读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(FileUtils.loadApkFile()),
                    "application/vnd.android.package-archive")
        }
        activity.startActivity(intent)
    }

    /**
     * Inner class, so it reads and writes the presenter's isDownloading and m_progressDlg.
     */
    inner class MyAsyncTask(private val activity: Activity, private val path: String) : AsyncTask<String, Int, ByteArray>() {

        /**
         * Holds the Content-Length for computing percentages. It stays zero if the connection
         * fails before it is read.
         */
        private var sum: Int =0

        private var completed: Boolean = false

        override fun onPreExecute() {
            m_progressDlg?.show()
        }

        override fun doInBackground(vararg params: String?): ByteArray {
            isDownloading = true;

            var buf :ByteArray = ByteArray(1024)
            try {
                val url = URL(path)
                val conn = url.openConnection() as HttpURLConnection
                conn.connect()

                // contentLength is -1 when the server sends no length. In that case no progress is
                // published, and the download counts as complete whenever the stream ends without
                // cancellation.
                val length = conn.contentLength
                val inputStream = conn.inputStream
                var count = 0
                sum = length
                m_progressDlg?.max = 100
                val fileOutputStream = FileOutputStream(FileUtils.loadApkFile())
                var ch = -1
                // 读取直到流结束或下载被取消
                do{
                    ch =inputStream.read(buf)
                    // The read loop exits on end of stream or when isDownloading has been cleared.
                    // Chunks are written with the actual count read, since a read can return fewer
                    // than 1024 bytes.
                    if(ch ==-1 || !isDownloading) break
                    fileOutputStream.write(buf, 0, ch)
                    count +=ch
                    if(length >0){
                        publishProgress(count)
                    }
                }while(true)
                fileOutputStream.flush()
                fileOutputStream.close()
                inputStream.close()
                // Success requires that the download was not cancelled and that the byte count
                // matches the announced length. For example, length 1000 with count 800 gives
                // false and a failure toast, while length -1 gives true.
                completed = isDownloading && (length <= 0 || count == length)

            } catch (e: IOException) {
                e.printStackTrace()
            }

            return buf
        }


        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            if(sum !=0){
                // The multiplication is done in Long so that count * 100 cannot overflow Int on
                // files larger than about 21 MB. For example, 512000 of 1024000 bytes gives
                // 51200000 / 1024000 = 50. The sum check avoids division by zero.
                m_progressDlg?.progress = (values[0]!! * 100L / sum).toInt()
            }
        }

        override fun onPostExecute(buf: ByteArray) {
            // When the presenter was destroyed mid-download, nothing is shown. Otherwise the
            // dialog closes, and the installer starts or a failure toast appears.
            if(isDownloading){
                m_progressDlg?.cancel()
                if (completed) {
                    update(activity)
                } else {
                    ToastUtils.showToast(App.context, "下载失败")
                }
            }
        }

        override fun onCancelled() {
            super.onCancelled()
        }
    }
}
