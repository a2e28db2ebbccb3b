/*
 * Lists EquipmentSpace items as spaces on top of the recycler-fragment base, with the view model
 * class and an EquipmentAdapter supplied by overrides. A boolean "isCenter" argument stored by
 * newInstance sets the mode. It reaches the view model when observation starts, and it routes item
 * taps either to PublishEquipmentActivity or to SpaceDetailActivity.
 */
package com.milavel.wanzhongfilm.ui.equipment.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.equipment.activity.PublishEquipmentActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.SpaceDetailActivity
import com.milavel.wanzhongfilm.ui.equipment.adapter.EquipmentAdapter
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentSpace
import com.milavel.wanzhongfilm.ui.equipment.viewmodel.SpaceListVIewModel

class SpaceListFragment : BaseRecyclerFragment<SpaceListVIewModel, EquipmentSpace>() {

    /**
     * Read from the arguments each time it is accessed. It defaults to false when the arguments or
     * the key are absent.
     */
    private val isCenter: Boolean get() = arguments?.getBoolean("isCenter") ?: false

    override fun initWidget(root: View) {
        super.initWidget(root)
    }

    companion object {
        fun newInstance(isCenter: Boolean): Fragment {
            val fragment = SpaceListFragment()
            fragment.arguments = Bundle().apply { putBoolean("isCenter", isCenter) }
            return fragment
        }
    }

    override fun login() {
    }

    override fun providerVMClass(): Class<SpaceListVIewModel>? {
        return SpaceListVIewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<EquipmentSpace> {
        return EquipmentAdapter(requireContext())
    }

    override fun onItemClick(model: EquipmentSpace, position: Int) {
        if (isCenter) {
            val context: Context = requireContext()
            val intent = Intent(context, PublishEquipmentActivity::class.java)
            // The "|1" suffix tells this publish request apart from EquipmentListFragment's "|0".
            // For example, id "7" is sent as "7|1".
            intent.putExtra("param", model.id + "|1")
            context.startActivity(intent)
        } else {
            val context: Context = requireContext()
            val intent = Intent(context, SpaceDetailActivity::class.java)
            // Outside center mode only the bare id is passed to the detail screen.
            intent.putExtra("param", model.id)
            context.startActivity(intent)
        }
    }

    override fun startObserve() {
        // Skipped while isInitialized() is false. Otherwise the flag is set before the base class
        // begins observing.
        if (isInitialized()) {
            mViewModel.setIsCenter(isCenter)
        }
        super.startObserve()
    }
}
