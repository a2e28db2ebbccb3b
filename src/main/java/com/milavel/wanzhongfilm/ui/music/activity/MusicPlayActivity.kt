/*
 * Shows a music playback screen for one item id: a top bar with a close button, a tab strip bound
 * to a two-page ViewPager (song detail and lyrics), and a blurred cover image behind them.
 * VideoDetailViewModel loads the detail for mId. Each loaded detail re-blurs the background, is
 * posted on EventBus, and seeds the MusicPlayer queue when that queue is empty. A track change
 * parses album JSON from MusicPlayer back into a VideoDetail and reloads by its id. initWidget
 * must run before initData because it assigns mViewModel. A private looper thread runs player
 * commands, and onDestroy stops it under a lock that the thread also takes.
 */
package com.milavel.wanzhongfilm.ui.music.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonSyntaxException
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.share.ShareDialog
import com.milavel.base.utils.AppOperator
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.bean.FinishMusicPlayEvent
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.fragment.MusicDetailFragment
import com.milavel.wanzhongfilm.ui.music.fragment.MusicLyricFragment
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoDetailViewModel

import jp.wasabeef.blurry.Blurry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MusicPlayActivity : MusicBaseActivity() {

    /**
     * The message codes below are the what values that mPlayHandler dispatches in PlayMusic.
     */
    companion object {
        const val VIEWPAGER_SCROLL_TIME = 390

        const val TIME_DELAY = 500

        /**下一首消息*/
        const val NEXT_MUSIC = 0

        /**上一首消息*/
        const val PRE_MUSIC = 1
    }

    private lateinit var mId: String
    private var mReset: Boolean = false
    private var mItem: VideoDetail? = null
    /**
     * Pairs of tab title and page fragment; their list order is the tab and page order.
     */
    private val fragments: ArrayList<Pair<String, Fragment>> = ArrayList()
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewModel: VideoDetailViewModel
    private var mDetail: VideoDetail? = null

    private var mShareDialog: ShareDialog? = null
    private var mPlayThread: PlayMusic? = null
    private lateinit var mPlayHandler: Handler
    /**
     * Written by onDestroy and read by PlayMusic.run, both while holding the thread object's
     * monitor.
     */
    private var mPlayStopped = false

    /**
     * Thread with its own Looper so that MusicPlayer next, previous and queue moves run off the
     * main thread, driven by messages to mPlayHandler.
     */
    inner class PlayMusic : Thread() {
        override fun run() {
            // Prepares a looper only when this thread has none yet.
            Looper.myLooper() ?: Looper.prepare()
            // The no-argument Handler binds to the looper just prepared on this thread, so
            // handleMessage runs here.
            mPlayHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {
                        NEXT_MUSIC -> {
                            MusicPlayer.next()
                        }
                        PRE_MUSIC -> {
                            MusicPlayer.previous(this@MusicPlayActivity, true)
                        }
                        // A message with what 3 jumps the queue to the position carried in arg1.
                        3 -> {
                            MusicPlayer.setQueuePosition(msg.arg1)
                        }
                    }
                }
            }
            // Covers onDestroy running before the loop starts: with the flag already set, the
            // looper quits, so loop() returns instead of blocking forever.
            synchronized(this) {
                if (mPlayStopped) Looper.myLooper()?.quit()
            }
            Looper.loop()
        }
    }


    /**
     * Takes the item id from "param" and a flag from "reset". A null or empty id shows a toast and
     * returns false without calling super.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val param = bundle?.getString("param")
        mReset = bundle?.getBoolean("reset", false) ?: false
        if (param.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mId = param
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setBottomDividerAlpha(0)

        // The left text button closes the activity.
        topbar.addLeftTextButton("关闭", R.id.qmui_topbar_item_left_back).apply {
            setOnClickListener {
                finish()
            }
        }

        addTabLayoutView()

        // The ViewModel is added as a lifecycle observer of this activity.
        mViewModel = ViewModelProvider(this).get(VideoDetailViewModel::class.java)
        lifecycle.addObserver(mViewModel)

        injectDataToViewPager()

        // Blurs an initial background from the current audio id, which goes through the same
        // photo-path conversion as a cover URL.
        blurBackground(MusicPlayer.getCurrentAudioId())

        // 开启播放线程
        mPlayThread = PlayMusic()
        // Starts the command thread only after the widgets are set up.
        mPlayThread?.start()
    }

    override fun initData() {
        super.initData()
        mViewModel.getData(mId)
        mViewModel.detailData.observe(this, Observer {
            //刷新磨玻璃背景
            blurBackground(it.coverUrl)
            mDetail = it
            EventBus.getDefault().post(it)
            val queue = MusicPlayer.getQueue()
            // Seeds the queue only when it is empty, so an existing playlist is never replaced.
            if (queue == null || queue.isEmpty()) { //队列中没有音乐，把当前页面音乐推入队列
                addQueue(it)
            }

        })
    }

    /**
     * Glide's submit().get() blocks, so the bitmap loads on the IO dispatcher. Blurry then draws
     * it into iv_background after the coroutine resumes, sampling 6 to shrink the image first. Any
     * exception is swallowed, which leaves the previous background in place.
     */
    private fun blurBackground(coverUrl: String) {
        launch {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    GlideApp.with(this@MusicPlayActivity)
                        .asBitmap()
                        .load(StringUtils.getPhoto(coverUrl))
                        .submit().get()
                }
                Blurry.with(this@MusicPlayActivity)
                    .sampling(6)
                    .from(bitmap)
                    .into(findViewById<ImageView>(R.id.iv_background))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds a one-entry queue from the detail. The whole detail goes into albumData as JSON, and
     * videoUrl serves as both the map key and the artist. playAll then starts at index 0 of that
     * single key.
     */
    private fun addQueue(it: VideoDetail) {
        val gson = AppOperator.getGson()
        val data = gson.toJson(it)
        val info = MusicInfo().apply {
            this.albumData = data
            this.albumId = 315516242
            this.artist = it.videoUrl
            this.musicName = it.title
            this.albumName = it.title
            this.songId = 315519741
        }
        val infos: HashMap<String, MusicInfo> = HashMap()
        infos.put(it.videoUrl, info)
        MusicPlayer.playAll(infos, arrayOf(it.videoUrl), 0, false)
    }

    private fun addTabLayoutView() {
        mTabLayout = TabLayout(this)
        mTabLayout.tabMode = TabLayout.MODE_FIXED
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT)
        // Unselected tabs are grey and the selected tab is white. The indicator is transparent, so
        // only the text color marks the selection.
        mTabLayout.setTabTextColors(Color.parseColor("#8D8E8E"), Color.WHITE)

        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setCenterView(mTabLayout)
    }

    private fun injectDataToViewPager() {
        // Cleared first so that a second call does not append duplicate pages.
        fragments.clear()
        fragments.add(Pair("歌曲", MusicDetailFragment()))
        fragments.add(Pair("歌词", MusicLyricFragment()))

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = fragments[position].second
            override fun getCount() = fragments.size
            override fun getPageTitle(position: Int) = fragments[position].first
        }
        // setupWithViewPager creates the tabs from getPageTitle, so the tab labels are the first
        // item of each pair.
        mTabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Reads the album JSON for the new track. It stops silently when the JSON is empty or fails to
     * parse. Otherwise it switches mId to the parsed id and refetches, and that refetch re-runs
     * the detail observer: blur, EventBus post and queue check.
     */
    override fun updateTrack() {
        super.updateTrack()
        val json = MusicPlayer.getAlbumPath()
        if (TextUtils.isEmpty(json)) {
            return
        }
        var detail: VideoDetail? = null
        try {
            detail = AppOperator.getGson().fromJson(json, VideoDetail::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        if (detail == null) {
            return
        }
        mItem = detail
        mId = detail.id
        mViewModel.getData(mId)
    }

    override fun updateTrackInfo() {
        super.updateTrackInfo()
        MusicPlayer.getQueueSize()
    }

    override fun updateBuffer(percent: Int) {
        super.updateBuffer(percent)
    }


    override fun getContentView() = R.layout.activity_music_playing

    override fun setLightMode() = false

    override fun loading(isLoading: Boolean) {
        super.loading(isLoading)
    }

    override fun updateQueue() {
        super.updateQueue()
    }

    override fun updateLrc() {
       super.updateLrc()
    }

    /**
     * The empty body skips the base behavior for the quick control on this screen.
     */
    override fun showQuickControl(show: Boolean) {
    }


    override fun updateTime() {
        super.updateTime()
    }

    /**
     * Locks the same thread object that run() locks. If the handler already exists, pending
     * messages are dropped and its looper quits, which ends Looper.loop(). If not, the flag makes
     * run() quit the looper itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayThread?.let { thread ->
            synchronized(thread) {
                mPlayStopped = true
                if (::mPlayHandler.isInitialized) {
                    mPlayHandler.removeCallbacksAndMessages(null)
                    mPlayHandler.looper.quit()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Closes this screen whenever a FinishMusicPlayEvent is posted on the bus.
     */
    @Subscribe
    fun onEvent(event: FinishMusicPlayEvent) {
        finish()
    }

    /**
     * Does nothing until a detail has loaded. The dialog is built once from the detail at the
     * first call and reused on later calls.
     */
    private fun share() {
        mDetail?.let {
            if (mShareDialog == null) {
                mShareDialog = ShareDialog(this, "123", null, false)
                    .title(it.title)
                    .content(it.productInfo)
                    .imageUrl(StringUtils.getPhoto(it.coverUrl))
                    .url(it.forwardUrl)
                    .with()
            }
            mShareDialog?.show()
        }

    }

    override fun onResume() {
        super.onResume()
        // On every resume, any share dialog's progress indicator is hidden and the dialog is
        // dismissed.
        mShareDialog?.hideProgressDialog()
        mShareDialog?.dismiss()
    }

}
