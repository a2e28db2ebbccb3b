/*
 * Shows the now-playing screen for one VideoDetail: cover, title, singer, collect icon, seek bar
 * and transport buttons. Play/pause calls MusicPlayer directly, while previous and next post
 * numbered messages to mPlayHandler, which runs on a private looper thread started in initWidget
 * and quit in onDestroy. The seek bar and played time are refreshed by mUpdateProgress, which
 * reposts itself on the seek bar every 200 ms once updateTrackInfo starts it. Collecting goes
 * through MusicDetailViewModel, and its admireData result flips mDetail.isCollect and the icon.
 * New track details arrive as VideoDetail events over EventBus, registered in initWidget.
 */
package com.milavel.wanzhongfilm.ui.music.fragment

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.music.viewmodel.MusicDetailViewModel
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import com.milavel.wanzhongfilm.view.PlayerSeekBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class MusicDetailFragment : MusicBaseFragment(), View.OnClickListener {

    companion object {

        /**
         * Sets mDetail directly on the new instance rather than through fragment arguments.
         */
        fun newInstance(detail: VideoDetail): Fragment =
                MusicDetailFragment()
                        .apply {
                            mDetail = detail
                        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_music_detail
    }

    /**
     * Created on the first list click and reused after that, so the dialog is built only once per
     * fragment.
     */
    private var mDialog: MusicPlayingDialog? = null
    /**
     * Set by newInstance and replaced by each VideoDetail event; admire and the admireData
     * observer read it.
     */
    private lateinit var mDetail: VideoDetail
    private lateinit var mViewModel: MusicDetailViewModel

    override fun initWidget(root: View) {
        super.initWidget(root)

        mViewModel = ViewModelProvider(this).get(MusicDetailViewModel::class.java)
        // Added as a lifecycle observer, so the ViewModel receives this fragment's lifecycle
        // events.
        this.lifecycle.addObserver(mViewModel)
        // Registration is required for onEvent to receive VideoDetail posts; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this)
        requireView().findViewById<ImageView>(R.id.iv_collect).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_previous).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_play).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_next).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_list).setOnClickListener(this)

        view?.findViewById<PlayerSeekBar>(R.id.play_seek)?.run {
            isIndeterminate = false
            progress = 1
            // With max 1000 the bar shows per-mille progress, matching the 1000 * pos / duration
            // computed in mUpdateProgress.
            max = 1000
        }

        // The worker thread assigns mPlayHandler itself, so pre and next depend on this thread
        // having started.
        mPlayThread = PlayMusic()
        mPlayThread?.start()
        mViewModel.admireData.observe(this, {
            dismissProgressDialog()
            // The result is treated as a toggle: the current isCollect decides which message is
            // shown, and then the flag and icon are flipped to the other state.
            if (mDetail.isCollect == "1") {
//                取消收藏
                ToastUtil.show("取消收藏成功")
                requireView().findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_music_playing_collect)
                mDetail.isCollect = "0"
            } else {
//                收藏
                ToastUtil.show("收藏成功")
                requireView().findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_music_playing_collected)
                mDetail.isCollect = "1"
            }
        })
    }

    override fun initData() {
        super.initData()
    }

    /**
     *    是否播放中
     */
    override fun updateTrackInfo() {
        super.updateTrackInfo()
        view?.findViewById<TextView>(R.id.music_duration)?.setText(StringUtils.makeTimeString(MusicPlayer.duration()))

        // With a non-empty queue the progress loop is restarted. Removing the pending runnable
        // first keeps a single 200 ms loop running, not one extra loop per call.
        if (MusicPlayer.getQueueSize() != 0) {

            Timber.e("updateTrackInfo1")
            view?.findViewById<PlayerSeekBar>(R.id.play_seek)?.removeCallbacks(mUpdateProgress)
            //每隔200毫秒，执行调度一次updateProgress
            view?.findViewById<PlayerSeekBar>(R.id.play_seek)?.postDelayed(mUpdateProgress, 200)

            if (MusicPlayer.isPlaying()) {
                view?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_music_playing_pause)
            } else {
                view?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_music_playing_play)
            }
        } else {

            // With an empty queue the loop is stopped and the icon shows play.
            Timber.e("updateTrackInfo2")
            view?.findViewById<PlayerSeekBar>(R.id.play_seek)?.removeCallbacks(mUpdateProgress)
            view?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_music_playing_play)

        }
    }

    override fun updateTime() {
        super.updateTime()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_collect -> {
                // Without a login, the login screen opens and no collect request is sent.
                val login = AccountHelper.isLogin()
                if (!login) {
                    ToastUtil.show("请先登录")
                    requireContext().apply {
                        startActivity(Intent(this, LoginMainActivity::class.java))
                    }
                    return
                }
                // Sends the current detail id with flag "12" to the ViewModel.
                admire(mDetail.id, "12")
            }
            R.id.iv_previous -> pre()
            R.id.iv_play -> play()
            R.id.iv_list -> {
//                拉播放列表
                if (mDialog == null) {
                    mDialog = MusicPlayingDialog(requireContext(), true)
                }
                mDialog?.show()
            }
            R.id.iv_next -> next()

        }
    }

    /**
     * Message what 1 is handled on the worker thread as MusicPlayer.previous; next sends what 0
     * for MusicPlayer.next.
     */
    private fun pre() {
        val message = Message()
        message.what = 1
        mPlayHandler.sendMessage(message)
    }

    private fun next() {
        val message = Message()
        message.what = 0
        mPlayHandler.sendMessage(message)
    }


    /**
     * 播放音乐
     */
    private fun play() {
        // The icon shows the state playOrPause leaves: paused music starts, playing music pauses.
        if (!MusicPlayer.isPlaying() && MusicPlayer.getQueueSize() != 0) {
            view?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_music_playing_pause)
        } else {
            view?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.mipmap.ic_music_playing_play)
        }
        // The icon is set even with an empty queue, but playOrPause is called only when the queue
        // has items.
        if (MusicPlayer.getQueueSize() != 0) {

            MusicPlayer.playOrPause()
        }
    }

    @Subscribe
    fun onEvent(event: VideoDetail) {
        // Replaces the detail that later collect clicks use, then refreshes cover, title, singer
        // (from direct) and the collect icon, where "1" means collected.
        mDetail = event
        requireContext().apply {
            GlideUtitls.loadPhoto(this, requireView().findViewById<QMUIRadiusImageView>(R.id.iv_item), event.coverUrl, false)
        }
        requireView().findViewById<TextView>(R.id.tv_title).setText(event.title)
        requireView().findViewById<TextView>(R.id.tv_singer).setText(event.direct)
        if (("1") == event.isCollect) {
            requireView().findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_music_playing_collected)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_music_playing_collect)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Quitting the looper lets Looper.loop return, so the worker thread ends; the
        // isInitialized check covers a thread that never created the handler.
        if (this::mPlayHandler.isInitialized) {
            mPlayHandler.looper.quit()
        }
    }

    /**
     * 线程
     */
    private var mPlayThread: PlayMusic? = null
    private lateinit var mPlayHandler: Handler
    /**
     * Prepares a looper on this thread when it has none, binds mPlayHandler to it and blocks in
     * Looper.loop until onDestroy quits it. Message 3 sets the queue position from arg1.
     */
    inner class PlayMusic : Thread() {
        override fun run() {
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            mPlayHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {
                        0 ->//下一首
                            MusicPlayer.next()
                        // Runs on the worker thread and calls requireContext there, which throws
                        // if the fragment is no longer attached.
                        1 -> MusicPlayer.previous(requireContext(), true)
                        3 -> MusicPlayer.setQueuePosition(msg.arg1)
                    }
                }
            }
            Looper.loop()
        }
    }

    fun admire(id: String, flag: String) {
        // Precondition: mDetail must already be set by newInstance or an event.
        if (!this::mDetail.isInitialized) {
            throw UninitializedPropertyAccessException("lateinit property mDetail has not been initialized")
        }
        // The progress dialog stays up until the admireData observer dismisses it.
        showProgressDialog()
        mViewModel.admire(id, flag)
    }

    //刷新进度条
    private val mUpdateProgress = object : Runnable {
        override fun run() {
            val pos = MusicPlayer.position()
            val duration = MusicPlayer.duration()
            // The lower bound 1 excludes a zero duration and so prevents division by zero. For
            // example, pos 30000 and duration 120000 give progress 250 of 1000.
            if (duration in 1..627080715) {
                (view?.findViewById<PlayerSeekBar>(R.id.play_seek))?.setProgress((1000 * pos / duration).toInt())
                (view?.findViewById<TextView>(R.id.music_duration_played))?.text = StringUtils.makeTimeString(pos)
            }
            // Polling stops only when playback is stopped and the queue is empty; a paused track
            // with items in the queue keeps the loop running.
            if (!MusicPlayer.isPlaying() && MusicPlayer.getQueueSize() == 0) {
                (view?.findViewById<PlayerSeekBar>(R.id.play_seek))?.removeCallbacks(this)
                return
            }
            (view?.findViewById<PlayerSeekBar>(R.id.play_seek))?.postDelayed(this, 200)
        }
    }

}
