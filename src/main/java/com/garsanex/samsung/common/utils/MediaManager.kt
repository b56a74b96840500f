/*
 * Plays audio files from a path through one shared MediaPlayer, which playSound creates on first
 * use and resets on later calls. pause and resume share the isPause flag, so resume restarts only
 * playback that pause stopped. release frees the player and clears it, so the next playSound
 * builds a new one.
 */
package com.garsanex.samsung.common.utils

import android.annotation.SuppressLint
import android.media.AudioManager
import android.media.MediaPlayer

import java.io.IOException

/**
 * 语音播放工具类
 */

object MediaManager {

    // media player
    private var mediaPlayer: MediaPlayer? = null

    // pause flag
    private var isPause: Boolean = false

    private fun setMediaPlayer(mediaPlayer: MediaPlayer?) {
        MediaManager.mediaPlayer = mediaPlayer
    }


    // get media player
    fun getMediaPlayer(): MediaPlayer? {
        return MediaManager.mediaPlayer
    }


    // play voice
    @SuppressLint("WrongConstant")
    fun playSound(filePath: String, onCompletionListener: MediaPlayer.OnCompletionListener) {
        if (mediaPlayer == null) {
            // 使用MediaPlayer播放声音
            mediaPlayer = MediaPlayer()
            // On a playback error the player is reset to idle and false is returned, which makes
            // MediaPlayer also call the completion listener.
            mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                getMediaPlayer()!!.reset()
                false
            }
        } else {
            // Reset puts a reused player back to idle, which setDataSource needs before it takes a
            // new file.
            mediaPlayer!!.reset()
        }

        try {
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnCompletionListener(onCompletionListener)
            mediaPlayer!!.setDataSource(filePath)
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
        } catch (iAe: IllegalArgumentException) {
            iAe.printStackTrace()
        } catch (sE: SecurityException) {
            sE.printStackTrace()
        } catch (isE: IllegalStateException) {
            isE.printStackTrace()
        } catch (ie: IOException) {
            ie.printStackTrace()
        }

    }


    // pause player
    fun pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.pause()
                isPause = true
            }
        }
    }


    // resume player
    fun resume() {
        if (mediaPlayer != null && isPause) {
            mediaPlayer!!.start()
            isPause = false
        }
    }


    // release media player
    fun release() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }
}
