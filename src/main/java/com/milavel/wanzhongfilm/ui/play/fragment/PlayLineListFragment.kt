/*
 * Lists PlayVideoLine items from PlayVideoViewModel through PlayLineAdapter for the id given to
 * newInstance. Before the base class starts observing, startObserve tags the id with "|1", while
 * PlayVideoListFragment uses the same view model class with "|2".
 */
package com.milavel.wanzhongfilm.ui.play.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.play.adapter.PlayLineAdapter
import com.milavel.wanzhongfilm.ui.play.bean.PlayVideoLine
import com.milavel.wanzhongfilm.ui.play.viewmodel.PlayVideoViewModel

class PlayLineListFragment:BaseRecyclerFragment<PlayVideoViewModel,PlayVideoLine>() {
    companion object{
        /**
         * mId comes from the arguments and is read in startObserve, so this fragment must be
         * created through newInstance.
         */
        fun newInstance(id:String):Fragment{
            return PlayLineListFragment().apply {
                arguments = Bundle().apply { putString("id", id) }
            }
        }
    }
    /**
     * Read from the arguments on every access, so a fragment without an "id" argument throws here.
     */
    private val mId:String get() = requireArguments().getString("id")!!
    override fun providerVMClass(): Class<PlayVideoViewModel> {
        return PlayVideoViewModel::class.java
    }

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<PlayVideoLine> {
        return PlayLineAdapter(requireContext())
    }

    override fun onItemClick(model: PlayVideoLine, position: Int) {

    }

    /**
     * For id "42" the view model receives "42|1". The id is set only while isInitialized() is
     * true, and always before super.startObserve runs.
     */
    override fun startObserve() {
        if (isInitialized()) {
            mViewModel.setId("$mId|1")
        }
        super.startObserve()
    }
}
