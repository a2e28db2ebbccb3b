/*
 * Shows PlayVideoLine items for one id in a two-column grid through PlayVideoAdapter. The id comes
 * from the newInstance arguments. startObserve appends "|2" to it and hands it to
 * PlayVideoViewModel before the base class begins observing, which is the same flow as
 * PlayLineListFragment but with a different suffix.
 */
package com.milavel.wanzhongfilm.ui.play.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.play.adapter.PlayVideoAdapter
import com.milavel.wanzhongfilm.ui.play.bean.PlayVideoLine
import com.milavel.wanzhongfilm.ui.play.viewmodel.PlayVideoViewModel

class PlayVideoListFragment:BaseRecyclerFragment<PlayVideoViewModel,PlayVideoLine>() {
    companion object{
        /**
         * mId comes from the arguments and is read in startObserve, so instances must come from
         * newInstance.
         */
        fun newInstance(id:String):Fragment{
            return PlayVideoListFragment().apply {
                arguments = Bundle().apply { putString("id", id) }
            }
        }
    }
    /**
     * Looked up from the arguments on every read, so a missing "id" throws.
     */
    private val mId:String get() = requireArguments().getString("id")!!
    override fun providerVMClass(): Class<PlayVideoViewModel> {
        return PlayVideoViewModel::class.java
    }

    override fun login() {

    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // A span count of 2 lays the items out two per row.
        return GridLayoutManager(requireContext(),2)
    }

    override fun getAdapter(): BaseRecyclerAdapter<PlayVideoLine> {
        return PlayVideoAdapter(requireContext())
    }

    override fun onItemClick(model: PlayVideoLine, position: Int) {

    }

    override fun startObserve() {
        if (isInitialized()) {
            // For id "42" this sends "42|2". The call is skipped while isInitialized() is false.
            mViewModel.setId("$mId|2")
        }
        super.startObserve()
    }
}
