/*
 * Lists the user's collected audio and starts playback of a tapped item. onItemClick copies the
 * Audio's fields into an OriginalVideo, and addQueue wraps that in one MusicInfo, passes it to
 * MusicPlayer.playAll, then hands the id to startActivityKt with MusicPlayActivity and refreshes
 * the adapter.
 */
package com.milavel.wanzhongfilm.ui.user.fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.AppOperator
import com.milavel.wanzhongfilm.ui.music.activity.MusicPlayActivity
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.user.adapter.MyCollectMusicAdapter
import com.milavel.wanzhongfilm.ui.user.bean.Audio
import com.milavel.wanzhongfilm.ui.user.viewmodel.MyCollectMusicListViewModel

class MyCollectMusicListFragment : BaseRecyclerFragment<MyCollectMusicListViewModel, Audio>() {

    override fun providerVMClass(): Class<MyCollectMusicListViewModel>? {
        return MyCollectMusicListViewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<Audio> {
        return MyCollectMusicAdapter(requireContext())
    }

    override fun onItemClick(model: Audio, position: Int) {
        // The arguments are positional, so their order must match the OriginalVideo constructor;
        // slots with no Audio counterpart get "", and a null direct also becomes "".
        val originalVideo = OriginalVideo(
            model.addTime,
            model.author,
            model.direct?:"",
            model.coverUrl,
            "",
            model.height,
            model.id,
            "",
            model.playsCount,
            model.productInfo,
            "",
            model.title,
            model.typeName,
            model.userId,
            "",
            model.videoUrl,
            ""
        )

        addQueue(originalVideo)
    }

    private fun addQueue(item: OriginalVideo) {

        // The whole OriginalVideo is serialized to JSON with the shared Gson instance and carried
        // along in albumData.
        val audioPicInfo = AppOperator.getGson().toJson(item)

        val musicInfo = MusicInfo()
        musicInfo.albumData = audioPicInfo
        // albumId and songId are fixed numbers, identical for every item played from this list.
        musicInfo.albumId = 315516242
        // artist holds the video URL rather than a person's name.
        musicInfo.artist = item.videoUrl
        musicInfo.musicName = item.title
        musicInfo.albumName = item.title
        musicInfo.songId = 315519741
        // The map and the one-element key array both use videoUrl, so the 0 passed to playAll
        // selects the only entry.
        val infosList: MutableMap<String, MusicInfo> = HashMap()
        infosList[item.videoUrl] = musicInfo
        MusicPlayer.playAll(infosList, arrayOf<String>(item.videoUrl), 0, false)
        item.id.startActivityKt(requireContext(),MusicPlayActivity::class.java)
        mAdapter?.notifyDataSetChanged()
    }

    override fun login() {

    }
}
