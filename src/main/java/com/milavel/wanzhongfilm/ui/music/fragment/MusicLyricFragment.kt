/*
 * Fills a lyric page with a video's title, credits and lyrics whenever a VideoDetail event arrives
 * on the default EventBus. The fragment registers in initWidget and unregisters in onDestroy.
 */
package com.milavel.wanzhongfilm.ui.music.fragment

import android.view.View
import android.widget.TextView

import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MusicLyricFragment : MusicBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_music_lyric
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        EventBus.getDefault().register(this)


    }

    /**
     * The director, author and starring fields of VideoDetail appear as the singer, lyricist and
     * composer lines.
     */
    @Subscribe
    fun onEvent(event: VideoDetail) {
        requireView().findViewById<TextView>(R.id.tv_title).text = event.title

        requireView().findViewById<TextView>(R.id.tv_singler).text = event.direct
        requireView().findViewById<TextView>(R.id.tv_word).text = "词 : " + event.author
        requireView().findViewById<TextView>(R.id.tv_compose).text = "曲 : " + event.starring
        requireView().findViewById<TextView>(R.id.tv_lyric).text = event.lyrics

    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens only in initWidget, which may not have run, so the check keeps
        // unregister from being called on a subscriber that was never added.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
