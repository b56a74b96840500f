/*
 * Measures and empties the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. getTotalCacheSize sums both trees with the recursive getFolderSize
 * and turns the byte total into text through getFormatSize. clearAllCache removes both trees
 * through the recursive deleteDir.
 */
package com.garsanex.zeus.common.utils

import android.content.Context
import android.os.Environment

import java.io.File
import java.math.BigDecimal

/**
 * Description 缓存清理
 */
object DataCleanUtils {
    /**
     * 获取缓存大小
     *
     * @param context Context
     * @return String
     */
    fun getTotalCacheSize(context: Context): String {
        var cacheSize: Long = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage reports MEDIA_MOUNTED. In any
        // other state only internal bytes are summed.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize.toDouble());
    }

    /**
     * 清理缓存
     *
     * @param context Context
     * @return Boolean 内部缓存是否清理完毕
     */
    fun clearAllCache(context: Context): Boolean {
        // Only the internal cache outcome is returned. The external deletion below still runs, but
        // its result is discarded.
        var success: Boolean = deleteDir(context.getCacheDir())
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.getExternalCacheDir());
        }
        return success;
    }

    /**
     * Deletes depth first, removing each child before its parent. The first child that fails stops
     * the walk and returns false, leaving the remaining entries in place. A plain file skips the
     * loop and is deleted directly, and null returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory()) {
            var children = dir.list()
            var length = children.size
            for (i in 0 until length) {
                var success: Boolean = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false;
                }
            }
        }
        // The directory itself is deleted last because File.delete fails on a directory that is
        // not empty.
        return dir != null && dir.delete()
    }

    /**
     * 获取目录文件大小
     *
     * @param file File
     * @return long
     */
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            // If the file is null, or listFiles yields null (not a directory, or unreadable), the
            // exception is caught and the size counted so far is returned.
            var fileList = file!!.listFiles()
            var length = fileList.size
            for (i in 0 until length) {
                // Directories are counted by recursion, while files add their length in bytes.
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size double
     * @return String
     */
    fun getFormatSize(size: Double): String {
        // Units step by 1024. For example, 524288 bytes gives 512 KB, which is 0.5 MB and is shown
        // as 0.50M.
        var kiloByte = size / 1024;
        var result = "0.00M";
        // Anything under 1 KB, including zero, reads 0.00M.
        if (kiloByte < 1) {
            result = "0.00M"
            return result;
        }
        var megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return BigDecimal(megaByte.toString()).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
            ).toPlainString() + "M"
        }
        // For example, 5242880 bytes is 5 MB, so gigaByte is about 0.005 and this branch returns
        // 5.00M.
        var gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte.toString()).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
            ).toPlainString() + "M"
        }
        // Values are rounded half-up to two decimals, so 1.5 GB shows as 1.50G, and 2 TB or more
        // gets a T suffix.
        var teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            result = BigDecimal(gigaByte.toString()).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
            ).toPlainString() + "G"
        } else {
            result = BigDecimal(teraBytes).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
            ).toPlainString() + "T"
        }
        return result
    }
}
