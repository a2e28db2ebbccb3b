/*
 * Lists UP authors for one original content type and opens that author's UserMainActivity when
 * tapped. show stores the OriginalType as a Serializable argument. startObserve maps it to a
 * numeric flag string and hands it to the view model before the base startObserve runs.
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.content.Intent
import android.os.Bundle

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.video.adapter.OriginUpAuthorAdapter
import com.milavel.wanzhongfilm.ui.video.bean.UPAuthor
import com.milavel.wanzhongfilm.ui.video.viewmodel.OriginUpListViewModel

/**
 * 原栈UP主列表页面
 */
class OriginUpAuthorListFragment : BaseRecyclerFragment<OriginUpListViewModel, UPAuthor>() {

    companion object {
        /**
         * This is the only place mType is put in the arguments; reading it throws on an instance
         * not built here.
         */
        fun show(type: OriginalType): OriginUpAuthorListFragment {
            val f = OriginUpAuthorListFragment()
            f.arguments = Bundle().apply { putSerializable("type", type) }
            return f
        }
    }

    /**
     * The value is cast from the serialized argument. If the argument is missing, the as cast
     * throws, since null is not an OriginalType.
     */
    private val mType: OriginalType get() = requireArguments().getSerializable("type") as OriginalType

    override fun getAdapter(): BaseRecyclerAdapter<UPAuthor> {
        return OriginUpAuthorAdapter(requireContext())
    }

    override fun startObserve() {
        if (isInitialized()) {
            // VIDEO gives "1", MUSIC "2" and LITERATURE "3". The when has no else branch, so a new
            // OriginalType value will not compile here until it is given a flag.
            val flag = when (mType) {
                OriginalType.VIDEO -> "1"
                OriginalType.MUSIC -> "2"
                OriginalType.LITERATURE -> "3"
            }
            mViewModel.setFlag(flag)
        }
        super.startObserve()
    }

    override fun login() {

    }

    override fun onItemClick(model: UPAuthor, position: Int) {
        val context = requireContext()
        val intent = Intent(context, UserMainActivity::class.java)
        intent.putExtra("param", model.id)
        context.startActivity(intent)
    }

    override fun providerVMClass() = OriginUpListViewModel::class.java

}
