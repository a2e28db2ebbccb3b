/*
 * Shows Play items from PlayListViewModel through PlayAdapter and opens PlayDetailActivity for the
 * tapped item.
 */
package com.milavel.wanzhongfilm.ui.play.fragment

import android.content.Intent

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.play.activity.PlayDetailActivity
import com.milavel.wanzhongfilm.ui.play.adapter.PlayAdapter
import com.milavel.wanzhongfilm.ui.play.bean.Play
import com.milavel.wanzhongfilm.ui.play.viewmodel.PlayListViewModel

class PlayListFragment:BaseRecyclerFragment<PlayListViewModel,Play>() {
    override fun providerVMClass(): Class<PlayListViewModel> = PlayListViewModel::class.java

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<Play> {
        return PlayAdapter(requireContext())
    }

    /**
     * Only the item's id is passed, under the extra key "param", so this key has to match the one
     * PlayDetailActivity reads.
     */
    override fun onItemClick(model: Play, position: Int) {
        val id=model.id
        requireContext().startActivity(Intent(requireContext(),PlayDetailActivity::class.java)
            .putExtra("param",id)
        )
    }
}
