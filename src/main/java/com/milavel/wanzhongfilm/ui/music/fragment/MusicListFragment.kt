/*
 * Lists the videos of one category in the music section and plays a tapped item as a one-track
 * queue. startObserve gives the view model fixed query filters plus the category id before the
 * base class begins observing. While hosted by a MusicBaseActivity, the fragment is registered as
 * its MusicStateListener from onCreate to onDestroy. Only updateTrackInfo redraws the list; the
 * other callbacks do nothing.
 */
package com.milavel.wanzhongfilm.ui.music.fragment

import android.os.Bundle

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.AppOperator
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity
import com.milavel.wanzhongfilm.ui.music.adapter.MusicListAdapter
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.interf.MusicStateListener
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.original.bean.ShowBottomEvent
import com.milavel.wanzhongfilm.ui.video.viewmodel.ChannelVideoListViewModel

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class MusicListFragment : BaseRecyclerFragment<ChannelVideoListViewModel, OriginalVideo>(), MusicStateListener {

    /**
     * Read from the arguments on every access. It fails if the fragment was not built through
     * newInstance, which stores the "typeId" entry.
     */
    private val mTypeId: String get() = requireArguments().getString("typeId")!!

    companion object {
        fun newInstance(typeId: String): MusicListFragment {
            val fragment = MusicListFragment()
            fragment.arguments = Bundle().apply { putString("typeId", typeId) }
            return fragment
        }
    }

    override fun providerVMClass(): Class<ChannelVideoListViewModel> {
        return ChannelVideoListViewModel::class.java
    }

    override fun startObserve() {
        if (isInitialized()) {
            // Filters sent: avFlag "2", isCenter "0" and the category id. They are handed over
            // before super.startObserve(), so they are in place when the base class starts
            // observing.
            val build: MutableMap<String, String> = mutableMapOf()
            build["avFlag"] = "2"
            build["typeId"] = mTypeId
            build["isCenter"] = "0"
            mViewModel.setBuild(build)
        }
        super.startObserve()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requireActivity() is MusicBaseActivity) {
            (requireActivity() as MusicBaseActivity).setMusicStateListenerListener(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (requireActivity() is MusicBaseActivity) {
            (requireActivity() as MusicBaseActivity).removeMusicStateListenerListener(this)
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<OriginalVideo> {
        return MusicListAdapter(requireContext())
    }

    /**
     * The cast holds because getAdapter always builds a MusicListAdapter, but it throws while
     * mAdapter is still null.
     */
    fun getMusicAdapter(): MusicListAdapter {
        return mAdapter as MusicListAdapter
    }

    override fun updateTrackInfo() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun reloadAdapter() {

    }

    override fun updateTime() {

    }

    override fun changeTheme() {
    }

    override fun login() {
    }

    override fun onItemClick(model: OriginalVideo, position: Int) {
        addQueue(model)
    }

    /**
     * Wraps the video as a MusicInfo. The whole item is serialized to JSON in albumData, the video
     * URL serves as both the artist field and the map key, and the title fills both name fields.
     * playAll gets a one-entry map and a one-element id array starting at index 0, so the queue it
     * receives holds only this item. ShowBottomEvent is then posted and the list redrawn.
     */
    private fun addQueue(item: OriginalVideo) {
        val str = AppOperator.getGson().toJson(item)
        val song = MusicInfo()
        song.albumData = str
        song.albumId = 315516242
        song.artist = item.videoUrl
        song.musicName = item.title
        song.albumName = item.title
        song.songId = 315519741L
        val data = HashMap<String, MusicInfo>()
        data[item.videoUrl] = song

        MusicPlayer.playAll(data, arrayOf(item.videoUrl), 0, false)
        EventBus.getDefault().post(ShowBottomEvent())
        mAdapter?.notifyDataSetChanged()

    }
}
