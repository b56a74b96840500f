/*
 * Checks the server for a newer app version and, on request, downloads the APK and hands it to the
 * system installer. getUpdate sends the installed version name and passes only a successful
 * UpdateBean on to the SettingView. download must run before anything else touches the dialog,
 * because it builds the ProgressDialog that the inner AsyncTask shows, fills and cancels. The
 * isDownloading flag is shared between the background read loop and onPostExecute, which uses it
 * to choose between the installer and a failure toast.
 */
package com.garsanex.zeus.presenter

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.support.v4.content.FileProvider

import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.UpdateBean
import com.garsanex.zeus.common.network.request.UpdateRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.FileUtils
import com.garsanex.zeus.common.utils.SystemUtil
import com.garsanex.zeus.presenter.viewinter.SettingView
import com.garsanex.zeus.view.activity.SettingActivity

import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

import okhttp3.RequestBody

import rx.Observable

class SettingHelper(val context: Context, val mView: SettingView) : Presenter() {
    /**
     * Held weakly so the helper does not keep the Context alive; get() is read once per getUpdate
     * call.
     */
    private val mContext = WeakReference<Context>(context)
    private var m_progressDlg: ProgressDialog? = null
    private var asyncTask: MyAsyncTask? = null
    /**
     * Set true when the download starts and false on an IOException, so it also serves as the
     * success flag read after the task ends.
     */
    private var isDownloading = false  //是否正在下载

    override fun onCreate() {
    }
    fun getUpdate(){
        var request = UpdateRequset(ServerApi.USER_ID,ServerApi.TOKEN,System.currentTimeMillis().toString(),
                SystemUtil.getAppVersionName(mContext.get()))
        HttpUtils.getRequest(ServerApi.Api.GET_VERSION_INFO,request,
                object : HttpUtils.OnResultListener<UpdateBean>{
                    override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<UpdateBean>> {
                       // The request body is not used; the update query is sent from the URL
                       // alone.
                       return RetrofitHelper.getService(RequestService::class.java).getUpdateRequest(url)
                    }

                    override fun onError(error: Throwable, msg: String) {
                    }

                    override fun onError(error: Throwable, msg: String, errorCode: Int) {
                        super.onError(error, msg, errorCode)
                    }

                    override fun onMeassage(errorCode: Int, msg: String) {
                    }

                    // Only this path reaches the view, because the error and message handlers
                    // above are empty.
                    override fun onSuccess(bean: UpdateBean) {
                        mView.getUpdateSuccess(bean)
                    }
                })
    }



    /**
     * 开始下载
     * @param activity
     * @param url
     */
    fun download(activity: SettingActivity, url: String) {
        // A fresh dialog is made per call and must exist before execute, since onPreExecute shows
        // it. It closes on Back but not on an outside touch.
        m_progressDlg = ProgressDialog(activity)
        m_progressDlg!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        m_progressDlg!!.setIndeterminate(false)
        m_progressDlg!!.setCanceledOnTouchOutside(false)
        m_progressDlg!!.setCancelable(true)
        m_progressDlg!!.setTitle("下载进度")
        asyncTask = MyAsyncTask(activity,url)
        asyncTask!!.execute()
    }
    private inner class MyAsyncTask(private val activity: Activity, private val path: String) : AsyncTask<String, Int, ByteArray>() {
        private var sum: Int = 0

        override fun onPreExecute() {
            m_progressDlg!!.show()
        }

        override fun doInBackground(vararg params: String): ByteArray {
            isDownloading = true
            val buf = ByteArray(1024)
            try {
                val url = URL(path)
                val conn = url.openConnection() as HttpURLConnection
                conn.connect()
                val length = conn.contentLength
                val inputStream = conn.inputStream
                this.sum = length
                // Progress is shown as a percentage, so the maximum is fixed at 100 rather than
                // the byte length.
                m_progressDlg!!.max = 100
                val fileOutputStream = FileOutputStream(FileUtils.loadApkFile())
                var ch = -1
                var process = 0
                // The lambda stores the byte count in ch before comparing it, and the loop also
                // stops once isDownloading turns false.
                while ({ ch = inputStream.read(buf); ch }.invoke() != -1 && isDownloading) {
                    fileOutputStream.write(buf, 0, ch)
                    process += ch
                    // contentLength is -1 when the server sends no length, so progress is only
                    // published for a known size.
                    if (length > 0) {
                        publishProgress(process)
                    }
                }
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
                isDownloading = false
            }

            return buf
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            if (sum != 0) {
                // For example, 512000 of 1024000 bytes gives 512000 * 100 / 1024000 = 50. The Long
                // multiply keeps files above about 21 MB from overflowing Int.
                m_progressDlg!!.progress = (values[0]!! * 100L / sum).toInt()
            }
        }

        override fun onPostExecute(buf: ByteArray) {
            m_progressDlg!!.cancel()
            // The flag is still true after a read loop that finished without error, so it selects
            // the installer; otherwise the toast reports a failed download.
            if (isDownloading) {
                update(activity)
            } else {
                ToastUtils.showToast(App.context, "下载失败")
            }
        }

        override fun onCancelled() {
            super.onCancelled()

        }
    }

    fun update(activity: Activity) {

        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(activity, Constant.AUTHORITY, FileUtils.loadApkFile())
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            //设置intent的data和Type属性设置intent的data和Type属性
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(FileUtils.loadApkFile()), "application/vnd.android.package-archive")
        }

        activity.startActivity(intent)

    }

    override fun onDestory() {

    }
}
