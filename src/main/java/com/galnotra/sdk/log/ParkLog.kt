/*
 * Sets up XLog to write every log level to dated files under the app's external files folder, in
 * park/log, then passes tagged messages through to it. init must run before the other calls so
 * that XLog has its configuration and file printer. zipLog packs the log folder into
 * park/<fileName>.zip, and uploadZipLog reads that same path, so the zip must be made before the
 * upload.
 */
package com.galnotra.sdk.log

import android.content.Context
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator
import java.io.File

object ParkLog {

    private const val TAG = "ParkLog"

    private const val PATH = "/park/log"

    /**
     * 3600 * 24 * 7 * 1000 = 604,800,000 ms, which is seven days. Log files not modified for
     * longer than this get cleaned.
     */
    private const val MAX_CLEAN_TIME = (3600 * 24 * 7 * 1000).toLong()

    fun init(context: Context) {
        val logConfiguration =
            LogConfiguration.Builder().logLevel(Int.MIN_VALUE).tag("LILITH_OFFLOG_")
                .addInterceptor(LogIntercept()).build()
        val parkPrinter =
            FilePrinter.Builder(context.getExternalFilesDir(null)?.absolutePath + PATH)
                .fileNameGenerator(DateFileNameGenerator())
                .flattener(ClassicFlattener())
                .cleanStrategy(FileLastModifiedCleanStrategy(MAX_CLEAN_TIME)).build()
        XLog.init(logConfiguration, parkPrinter)
    }

    fun v(tag: String?, msg: String?) {
        XLog.tag(tag).build().v(msg)
    }

    fun i(tag: String?, msg: String?) {
        XLog.tag(tag).build().i(msg)
    }

    fun d(tag: String?, msg: String?) {
        XLog.tag(tag).build().d(msg)
    }

    fun flush() {
    }

    fun w(tag: String?, msg: String?) {
        XLog.tag(tag).build().w(msg)
    }

    fun e(tag: String?, msg: String?) {
        XLog.tag(tag).build().e(msg)
    }

    fun e(tag: String?, msg: String?, tr: Throwable?) {
        XLog.tag(tag).build().e(msg, tr)
    }

    fun zipLog(context: Context, fileName: String?): File? {
        d(TAG, "zipLog, fileName = $fileName")
        val destPath = "${context.getExternalFilesDir(null)?.absolutePath + "/park/"}${fileName}.zip"
        val destZipFile = File(destPath)
        // An old archive with the same name is removed so the new zip starts empty.
        if (destZipFile.exists()) {
            destZipFile.delete()
        }
        var zipFile: File? = null
        try {
            zipFile = XLogUtils.zipFolder(
                context.getExternalFilesDir(null)?.absolutePath + "/park/log",
                destPath
            )
        } catch (error: Exception) {
            // On failure the error is logged and null is returned.
            e(TAG, "zip file exception", error)
        }
        return zipFile
    }

    fun uploadZipLog(
        context: Context,
        uploadUrl: String?,
        fileName: String?,
        callback: OnXLogUploadCallback
    ) {
        d(TAG, "uploadZipLog, uploadUrl = $uploadUrl, fileName = $fileName")
        // A null or blank URL reports false at once, without touching any file.
        if (uploadUrl.isNullOrBlank()) {
            callback.onFinish(false)
            return
        }
        val destPath = "${context.getExternalFilesDir(null)?.absolutePath + "/park/"}${fileName}.zip"
        val file = File(destPath)
        // Reports false when no zip exists at that name.
        if (!file.exists()) {
            e(TAG, "file non exist")
            callback.onFinish(false)
            return
        }
        // The file's MD5 is sent together with the file.
        val fileMD5 = XLogUtils.getFileMD5Byte(file)
        UploadApi.uploadFile(uploadUrl, fileMD5, file, callback)
    }
}
