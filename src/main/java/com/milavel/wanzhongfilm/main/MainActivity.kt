/*
 * Hosts the main screen: a NavFragment swaps pages into the main container, and MainViewModel,
 * registered as a lifecycle observer, feeds two LiveData streams. User data refreshes the chat
 * library's user-info cache, and version data opens UpgradeActivity when its first entry is newer
 * than the installed build. mViewModel is lateinit and set in initWidget, so initData depends on
 * initWidget having run first. The quick music control stays hidden until a ShowBottomEvent
 * arrives. Back goes to the video player first, then needs a second press within 3 seconds to
 * exit.
 */
package com.milavel.wanzhongfilm.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import cn.jzvd.Jzvd
import com.milavel.base.basic.BaseApplication
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.main.nav.NavFragment
import com.milavel.wanzhongfilm.main.nav.NavigationButton
import com.milavel.wanzhongfilm.main.nav.OnNavigationReselectListener
import com.milavel.wanzhongfilm.main.upgrade.UpgradeActivity
import com.milavel.wanzhongfilm.main.viewmodel.MainViewModel
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity
import com.milavel.wanzhongfilm.ui.original.bean.ShowBottomEvent
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.io.Serializable

class MainActivity : MusicBaseActivity(), OnNavigationReselectListener {

    /**
     * Uptime in milliseconds of the last back press that showed the exit tip.
     */
    private var mBackPressedTime: Long = 0
    private lateinit var mViewModel: MainViewModel
    private lateinit var mNavBar: NavFragment

    override fun getContentView() = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.showQuickControl(false)
    }

    override fun initWidget() {
        super.initWidget()

        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        lifecycle.addObserver(mViewModel)

        // The layout must hold a NavFragment under this id; otherwise the cast throws.
        mNavBar = supportFragmentManager.findFragmentById(R.id.fag_nav) as NavFragment
        mNavBar.setup(this, supportFragmentManager, R.id.main_container, this)

        FileUtil.write(this, "default.txt", null)

        // Each emission becomes a UserInfo whose avatar URI comes from StringUtils.getPhoto, so
        // chat screens show the current name and photo.
        mViewModel.userData.observe(this) {
            val mUserInfo = UserInfo(it.id, it.uName, Uri.parse(StringUtils.getPhoto(it.photoUrl)))
            RongIM.getInstance().refreshUserInfoCache(mUserInfo)
        }

        mViewModel.versionData.observe(this) { result ->
            if (result.isNotEmpty()) {
                val current = TDevice.getVersionCode(BaseApplication.mInstance)
                // A non-numeric code falls back to 200; for example "abc" gives 200, so any
                // installed code below 200 opens the upgrade screen.
                val new = try {
                    result[0].versionCode.toInt()
                } catch (e: Exception) {
                    200
                }
                if (current < new) {
                    val intent = Intent(this@MainActivity, UpgradeActivity::class.java)
                    // The nullable Serializable check comes first, so a type that is both
                    // Serializable and Parcelable goes through the Serializable overload; a type
                    // that is neither throws.
                    when (val version: Any = result[0]) {
                        is Serializable? -> intent.putExtra("param", version)
                        is Parcelable -> intent.putExtra("param", version)
                        else -> throw RuntimeException("Intent extra param has wrong type " + version.javaClass.name)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // The result of this request arrives through the versionData observer set up in
        // initWidget.
        mViewModel.getVersion("1")
    }

    override fun onBackPressed() {
        // When the player reports that it handled the press, the exit countdown is left untouched.
        if (Jzvd.backPress()) {
            return
        }
        val currentTime = SystemClock.uptimeMillis()
        // Example: a press at 10000 ms stores the time and shows the tip; a press at 12500 is 2500
        // ms later, under 3000, so the activity exits; a press at 14000 would only restart the
        // window.
        if (currentTime - mBackPressedTime < 3000) {
            super.onBackPressed()

        } else {
            mBackPressedTime = currentTime
            Toast.makeText(this, R.string.tip_double_click_exit, Toast.LENGTH_LONG).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Releasing here keeps playback from continuing once this screen is no longer in front.
        Jzvd.releaseAllVideos()
    }

    override fun updateTrack() {
        super.updateTrack()
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread; it reveals the control
     * hidden in onCreate.
     */
    @Subscribe
    fun showBottom(event: ShowBottomEvent) {
        this.showQuickControl(true)
    }

    override fun onReselect(navigationButton: NavigationButton) {

    }

    /**
     * Connects with the stored user token only when logged in and a user exists; success registers
     * the user-info provider, and the other callbacks only log.
     */
    private fun connect() {
        if (!AccountHelper.isLogin()) {
            return
        }
        val user = AccountHelper.getUser()
        if (user == null) {
            return
        }
        RongIM.connect(user.userToken, object : RongIMClient.ConnectCallbackEx() {
            override fun onSuccess(p0: String) {
                Timber.e("onSuccess $p0")
                setUserInfo()
            }

            override fun OnDatabaseOpened(status: RongIMClient.DatabaseOpenStatus) {
                Timber.e("OnDatabaseOpened $status")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Timber.e("onError $errorCode")
            }

            override fun onTokenIncorrect() {
                Timber.e("onTokenIncorrect ")
            }

        })
    }

    private fun setUserInfo() {
        // The provider starts a load through the view model and returns null at once; the loaded
        // user reaches the cache later through the userData observer.
        RongIM.setUserInfoProvider({ userId: String -> findUserById(userId) }, true)
    }


    /**
     * Delivered on the main thread; any exception from reading the event is logged instead of
     * thrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        try {
            event.login
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    private fun findUserById(userId: String) : UserInfo? {
        // The provider can be called before initWidget has set mViewModel, so access is guarded.
        if (::mViewModel.isInitialized) {
            mViewModel.getPersonlInfo(userId)
        }
        return null
    }


}
