/*
 * startService rejects an empty URL with a toast; otherwise onStartCommand records the URL in
 * mRunning and queues download on a single worker thread. The worker posts its result back to the
 * main looper, where the URL is dropped, the installer or a failure toast is shown, and the
 * service stops once nothing is left running. mRunning is read and written only on the main
 * thread, so a plain set needs no locking.
 */
package com.milavel.wanzhongfilm.main.upgrade

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.FileProvider
import com.milavel.base.view.SimplexToast
import com.milavel.wanzhongfilm.config.App
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Downloads the new APK to [App.DEFAULT_SAVE_FILE_PATH] on a worker thread and opens the package
 * installer when it is complete. A URL already being downloaded is not started twice.
 */
class DownloadService : Service() {

    companion object {
        private const val KEY_URL = "url"

        @JvmStatic
        fun startService(context: Context, url: String?) {
            if (url.isNullOrEmpty()) {
                SimplexToast.show("下载地址无效")
                return
            }
            context.startService(Intent(context, DownloadService::class.java).putExtra(KEY_URL, url))
        }
    }

    /**
     * One thread, so distinct URLs download one after another in the order they were started.
     */
    private val mExecutor = Executors.newSingleThreadExecutor()
    private val mHandler = Handler(Looper.getMainLooper())
    private val mRunning = mutableSetOf<String>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(KEY_URL)
        // add returns false for a URL already in progress, so a repeat start is dropped; the
        // service stops here only if nothing is downloading, and stopSelf(startId) has effect only
        // when startId is the latest start received.
        if (url.isNullOrEmpty() || !mRunning.add(url)) {
            if (mRunning.isEmpty()) stopSelf(startId)
            return START_NOT_STICKY
        }
        SimplexToast.show("开始下载新版本")
        mExecutor.execute {
            val file = try {
                download(url)
            } catch (e: IOException) {
                Timber.e(e, "download failed: %s", url)
                null
            }
            mHandler.post {
                mRunning.remove(url)
                if (file != null) install(file) else SimplexToast.show("下载失败，请稍后重试")
                if (mRunning.isEmpty()) stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    /** Saves the body under the URL's file name; a partial file is not left behind. */
    @Throws(IOException::class)
    private fun download(url: String): File {
        val dir = File(App.DEFAULT_SAVE_FILE_PATH)
        if (!dir.exists() && !dir.mkdirs()) throw IOException("cannot create $dir")
        // A path ending in /files/film.apk saves as film.apk; one ending in /download, or with no
        // path segment at all, falls back to the fixed name.
        val name = Uri.parse(url).lastPathSegment?.takeIf { it.endsWith(".apk") } ?: "wanzhongfilm.apk"
        val target = File(dir, name)
        val temp = File(dir, "$name.tmp")
        val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
        response.use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            it.body!!.byteStream().use { input ->
                temp.outputStream().use { output -> input.copyTo(output) }
            }
        }
        if (target.exists()) target.delete()
        if (!temp.renameTo(target)) throw IOException("cannot rename $temp")
        return target
    }

    private fun install(file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        mExecutor.shutdown()
    }
}
