/*
 * Shows OriginalVideo entries from CenterVideoListViewModel through CenterMusicAdapter and turns a
 * tap into playback. startObserve tags the view model with flag "2" before the base class begins
 * observing, which separates this list from the video ("1") and literature ("3") lists that share
 * the same view model type. A tap passes the item to addQueue. addQueue wraps it as a one-track
 * MusicInfo, hands it to MusicPlayer, then opens MusicPlayActivity with the item id.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import android.content.Intent

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.AppOperator
import com.milavel.wanzhongfilm.ui.music.activity.MusicPlayActivity
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.user.adapter.CenterMusicAdapter
import com.milavel.wanzhongfilm.ui.user.viewmodel.CenterVideoListViewModel

class CenterMusicListFragment : BaseRecyclerFragment<CenterVideoListViewModel, OriginalVideo>() {

    /**
     * Assigned only through newInstance; lateinit, so reading it on an instance built another way
     * throws.
     */
    private lateinit var flag: String

    override fun onItemClick(model: OriginalVideo, position: Int) {
        addQueue(model)
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<OriginalVideo> {
        return CenterMusicAdapter(requireContext())
    }

    /**
     * The flag is written only when isInitialized() is true, and before super.startObserve so it
     * is already set when the base class starts observing.
     */
    override fun startObserve() {
        if (isInitialized()) {
            mViewModel.flag = "2"
        }
        super.startObserve()
    }


    companion object {
        fun newInstance(
            flag: String
        ): Fragment = CenterMusicListFragment().apply {
            this.flag = flag
        }
    }

    override fun providerVMClass(): Class<CenterVideoListViewModel> {
        return CenterVideoListViewModel::class.java
    }

    private fun addQueue(item: OriginalVideo) {
        // The whole item is serialized to JSON and kept in albumData, so the player side can
        // rebuild the full record from one string.
        val musicStr = AppOperator.getGson().toJson(item)
        val musics: MutableMap<String, MusicInfo> = HashMap()// 避免重复
        val musicInfo = MusicInfo()
        musicInfo.albumData = musicStr
        musicInfo.albumId = 315516242
        musicInfo.artist = item.videoUrl
        musicInfo.musicName = item.title
        musicInfo.albumName = item.title
        musicInfo.songId = 315519741
        // The track is keyed by videoUrl, and the same URL is the only entry of the order array
        // passed next, so the key and the array must match.
        musics[item.videoUrl] = musicInfo
        MusicPlayer.playAll(musics, arrayOf(item.videoUrl), 0, false)
        val id = item.id
        val context = requireContext()
        val intent = Intent(context, MusicPlayActivity::class.java)
        // The player screen receives the item id under the "param" extra.
        intent.putExtra("param", id)
        context.startActivity(intent)
        mAdapter?.notifyDataSetChanged()
    }
}
