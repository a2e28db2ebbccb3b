/*
 * Gives music screens a bound playback service, a bottom quick-controls bar and a route for
 * service events. onCreate binds through MusicPlayer and registers one receiver for the service
 * and app actions; the receiver turns each action into an overridable hook, and some hooks pass it
 * on to every registered MusicStateListener. setContentView appends a hidden bottom container that
 * showQuickControl fills with QuickControlsFragment. onDestroy undoes the receiver, binding,
 * listeners and loading dialog.
 */
package com.milavel.wanzhongfilm.ui.music.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.base.basic.BaseActivity
import com.milavel.base.bean.CHANGE_THEME
import com.milavel.base.bean.EMPTY_LIST
import com.milavel.base.bean.MUSIC_COUNT_CHANGED
import com.milavel.base.bean.PLAYLIST_COUNT_CHANGED
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.music.fragment.QuickControlsFragment
import com.milavel.wanzhongfilm.ui.music.interf.MusicStateListener
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.music.service.MusicService

/**
 * 带底部播放栏的页面: 绑定播放服务, 接收服务的广播并转发给子类和注册的 [MusicStateListener]
 */
abstract class MusicBaseActivity : BaseActivity() {

    /**
     * Handle returned by bindToService; it is what unbindFromService needs in onDestroy.
     */
    private var mToken: MusicPlayer.ServiceToken? = null
    private val mMusicListener = ArrayList<MusicStateListener>()
    private var mPlaybackStatus: PlaybackStatus? = null
    private var mTipDialog: QMUITipDialog? = null
    private var mQuickControls: QuickControlsFragment? = null
    private var mQuickContainer: FrameLayout? = null

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // 服务已在播放时刷新页面
            updateTrack()
            updateTrackInfo()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding and receiver are set up before BaseActivity.onCreate, so both exist before the
        // subclass's own onCreate code runs after its super call.
        mToken = MusicPlayer.bindToService(this, mConnection)
        mPlaybackStatus = PlaybackStatus().also {
            val filter = IntentFilter()
            filter.addAction(MusicService.META_CHANGED)
            filter.addAction(MusicService.PLAYSTATE_CHANGED)
            filter.addAction(MusicService.QUEUE_CHANGED)
            filter.addAction(MusicService.POSITION_CHANGED)
            filter.addAction(MusicService.BUFFER_UP)
            filter.addAction(MusicService.MUSIC_LOADING)
            filter.addAction(MusicService.TRACK_ERROR)
            filter.addAction(EMPTY_LIST)
            filter.addAction(MUSIC_COUNT_CHANGED)
            filter.addAction(PLAYLIST_COUNT_CHANGED)
            filter.addAction(CHANGE_THEME)
            registerReceiver(it, filter)
        }
        super.onCreate(savedInstanceState)
    }

    /** 页面布局外加一个底部容器, 放播放栏 */
    override fun setContentView(layoutResID: Int) {
        // android.R.id.content is a FrameLayout, so a bottom-gravity child added after the layout
        // overlays the page's lower edge rather than being laid out below it.
        super.setContentView(layoutResID)
        val container = FrameLayout(this)
        container.id = R.id.quick_control_container
        container.visibility = View.GONE
        findViewById<ViewGroup>(android.R.id.content).addView(
            container,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )
        // Only this overload adds the container; a page that uses setContentView(View) leaves
        // mQuickContainer null and showQuickControl returns at once.
        mQuickContainer = container
    }

    /**
     * 显示或隐藏底部播放栏
     */
    open fun showQuickControl(show: Boolean) {
        val container = mQuickContainer ?: return
        // After a recreation the fragment manager may restore the bar into the container, so it is
        // looked up by container id when the field is empty.
        val fragment = mQuickControls
            ?: supportFragmentManager.findFragmentById(R.id.quick_control_container) as? QuickControlsFragment
        if (show) {
            val ft = supportFragmentManager.beginTransaction()
            if (fragment == null) {
                mQuickControls = QuickControlsFragment.create().also {
                    ft.add(R.id.quick_control_container, it)
                }
            } else {
                mQuickControls = fragment
                ft.show(fragment)
            }
            // commitAllowingStateLoss lets the call run after onSaveInstanceState without an
            // exception.
            ft.commitAllowingStateLoss()
        } else if (fragment != null) {
            supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
        // Hiding with no fragment yet only hides the container.
        container.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 检查登录状态，未登录时跳转登录页
     */
    fun checkLogin(): Boolean {
        // Returns false after starting the login screen; true means the user is signed in and
        // nothing is shown.
        if (!AccountHelper.isLogin()) {
            ToastUtil.show("请先登录")
            startActivity(Intent(this, LoginMainActivity::class.java))
            return false
        }
        return true
    }

    fun showProgressDialog() {
        // Built once and reused for later calls.
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载...").create()
        }
        mTipDialog?.show()
    }

    fun dismissProgressDialog() {
        if (mTipDialog?.isShowing == true) {
            mTipDialog?.dismiss()
        }
    }

    fun setMusicStateListenerListener(status: MusicStateListener?) {
        // Null and duplicate listeners are ignored, so each listener is notified once per event.
        if (status != null && !mMusicListener.contains(status)) {
            mMusicListener.add(status)
        }
    }

    fun removeMusicStateListenerListener(status: MusicStateListener?) {
        if (status != null) {
            mMusicListener.remove(status)
        }
    }

    /** 歌曲切换 */
    open fun updateTrack() {
    }

    /** 歌曲或播放状态变化, 通知监听者 */
    open fun updateTrackInfo() {
        // Iterates a copy so a listener may add or remove itself during the callback without a
        // ConcurrentModificationException.
        ArrayList(mMusicListener).forEach { it.updateTrackInfo() }
    }

    /** 播放进度跳转, 通知监听者 */
    open fun updateTime() {
        ArrayList(mMusicListener).forEach { it.updateTime() }
    }

    /** 缓冲进度 */
    open fun updateBuffer(percent: Int) {
    }

    /** 播放队列变化, 通知监听者 */
    open fun updateQueue() {
        ArrayList(mMusicListener).forEach { it.reloadAdapter() }
    }

    /** 歌词随歌曲切换 */
    open fun updateLrc() {
    }

    /** 歌曲加载中 */
    open fun loading(isLoading: Boolean) {
    }

    private fun changeTheme() {
        ArrayList(mMusicListener).forEach { it.changeTheme() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Receiver and binding are released here because they were set up in onCreate; clearing
        // the list drops references to listeners that registered with this activity.
        mPlaybackStatus?.let { unregisterReceiver(it) }
        mPlaybackStatus = null
        MusicPlayer.unbindFromService(mToken)
        mToken = null
        mMusicListener.clear()
        dismissProgressDialog()
        mTipDialog = null
    }

    private inner class PlaybackStatus : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // A new track refreshes the track, then the lyrics, then the info listeners.
                MusicService.META_CHANGED -> {
                    updateTrack()
                    updateLrc()
                    updateTrackInfo()
                }
                MusicService.PLAYSTATE_CHANGED, MusicService.TRACK_ERROR -> updateTrackInfo()
                MusicService.POSITION_CHANGED -> updateTime()
                // Missing extras fall back to 0 percent and not loading.
                MusicService.BUFFER_UP -> updateBuffer(intent.getIntExtra("percent", 0))
                MusicService.MUSIC_LOADING -> loading(intent.getBooleanExtra("isloading", false))
                // Queue, empty-list and count changes all reload the listeners' adapters; actions
                // not listed here are ignored.
                MusicService.QUEUE_CHANGED, EMPTY_LIST, MUSIC_COUNT_CHANGED, PLAYLIST_COUNT_CHANGED -> updateQueue()
                CHANGE_THEME -> changeTheme()
            }
        }
    }
}
