/*
 * Lists OriginalVideo items for one type id in a recycler fragment backed by
 * ChannelVideoListViewModel. startObserve hands the view model a query map made from fixed flags
 * and the type id, then calls the base startObserve. ChannelLiteratureAdapter builds the rows, and
 * tapping a row opens LiteratureDetailActivity with that item's id.
 */
package com.milavel.wanzhongfilm.ui.original.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.literature.activity.LiteratureDetailActivity
import com.milavel.wanzhongfilm.ui.original.adapter.ChannelLiteratureAdapter
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import com.milavel.wanzhongfilm.ui.video.viewmodel.ChannelVideoListViewModel

class ChannelLiteratureListFragment :
    BaseRecyclerFragment<ChannelVideoListViewModel, OriginalVideo>() {

    companion object {
        /**
         * The type id is kept in the arguments and is read in startObserve to build the list
         * query.
         */
        fun newInstance(typeId: String): Fragment {
            val fragment = ChannelLiteratureListFragment()
            fragment.arguments = Bundle().apply { putString("typeId", typeId) }
            return fragment
        }
    }

    /**
     * requireArguments() throws when the fragment has no arguments, and !! throws when "typeId" is
     * absent, so the fragment must be created through newInstance.
     */
    private val mTypeId: String get() = requireArguments().getString("typeId")!!

    override fun startObserve() {
        // The query map is passed only when isInitialized() returns true, and always before
        // super.startObserve() runs.
        if (isInitialized()) {
            val map = mutableMapOf<String, String>()
            map["avFlag"] = "3"
            map["typeId"] = mTypeId
            map["isCenter"] = "0"
            mViewModel.setBuild(map)
        }
        super.startObserve()
    }

    override fun getAdapter(): BaseRecyclerAdapter<OriginalVideo> {
        return ChannelLiteratureAdapter(requireContext())
    }

    override fun onItemClick(model: OriginalVideo, position: Int) {
        val context = requireContext()
        val intent = Intent(context, LiteratureDetailActivity::class.java)
        // The detail screen receives only the item id, under the key "param".
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    // 不需要判断登录
    override fun login() {
    }

    override fun providerVMClass(): Class<ChannelVideoListViewModel> =
        ChannelVideoListViewModel::class.java
}
