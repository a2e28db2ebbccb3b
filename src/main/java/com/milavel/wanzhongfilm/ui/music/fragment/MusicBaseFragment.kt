/*
 * Registers itself as a MusicStateListener with its host activity in onCreate and removes itself
 * in onDestroy; if the host is not a MusicBaseActivity, the safe cast yields null and neither call
 * happens. All four listener callbacks are empty, so subclasses override only those they need.
 */
package com.milavel.wanzhongfilm.ui.music.fragment

import android.os.Bundle

import com.milavel.base.basic.BaseFragment
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity
import com.milavel.wanzhongfilm.ui.music.interf.MusicStateListener

abstract class MusicBaseFragment : BaseFragment(), MusicStateListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as? MusicBaseActivity)?.setMusicStateListenerListener(this)
    }

    override fun updateTrackInfo() {
    }

    override fun updateTime() {
    }

    override fun reloadAdapter() {
    }

    override fun changeTheme() {
    }

    override fun onDestroy() {
        super.onDestroy()
        (requireActivity() as? MusicBaseActivity)?.removeMusicStateListenerListener(this)
    }

}
