/*
 * Application class that loads the stored user into AccountHelper at startup. It also holds
 * app-wide values: a download directory under external storage, a crash-reporting setup routine
 * and a shared isBind flag.
 */
package com.milavel.wanzhongfilm.config

import android.os.Environment
import com.tencent.bugly.crashreport.CrashReport
import com.milavel.base.basic.BaseApplication
import java.io.File
import timber.log.Timber

class App : BaseApplication(){

    companion object{
        val DEFAULT_SAVE_FILE_PATH: String = Environment.getExternalStorageDirectory().toString() + File.separator + "wanzhongfilm" + File.separator + "download" + File.separator
        /**
         * onCreate does not call this, so it runs only where it is called explicitly.
         */
        fun crashInit(){
            Timber.plant(CrashReportingTree())
            CrashReport.initCrashReport(mInstance, "YOUR_BUGLY_APP_ID", false)
        }
        var isBind = false
    }
    override fun onCreate() {
        super.onCreate()
        AccountHelper.init()
    }
}
