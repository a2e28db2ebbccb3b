package com.milavel.wanzhongfilm.ui.music.bean

import java.io.Serializable

/**
 * 播放队列中的一首歌; artist 是音频地址, 也是歌曲在队列中的 id, albumData 是歌曲条目的 JSON
 */
class MusicInfo : Serializable {
    var songId: Long = 0
    var albumId: Long = 0
    var albumName: String? = null
    var albumData: String? = null
    var musicName: String? = null
    var artist: String? = null
}
