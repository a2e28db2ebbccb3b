package com.milavel.wanzhongfilm.ui.music.interf

/**
 * 播放状态监听: MusicBaseActivity 收到播放服务的广播后转发给注册的监听者
 */
interface MusicStateListener {
    /** 歌曲或播放状态变化 */
    fun updateTrackInfo()

    /** 播放进度变化 */
    fun updateTime()

    /** 播放列表变化 */
    fun reloadAdapter()

    /** 主题变化 */
    fun changeTheme()
}
