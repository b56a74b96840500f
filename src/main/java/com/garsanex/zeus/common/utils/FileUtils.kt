package com.garsanex.zeus.common.utils

import com.garsanex.zeus.App
import java.io.File

/**
 * Files the app writes.
 */
object FileUtils {

    /**
     * Download target of the update APK: download/zeus.apk in the app's external files folder (the
     * internal one when there is no external storage). The folder is created if missing.
     */
    fun loadApkFile(): File {
        val root = App.context.getExternalFilesDir(null) ?: App.context.filesDir
        val file = File(File(root, "download"), "zeus.apk")
        file.parentFile.mkdirs()
        return file
    }
}
