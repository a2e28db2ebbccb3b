/*
 * Shows a list of EquipmentSpace items on top of the shared recycler-fragment base, which gets its
 * view model class and an EquipmentAdapter from the overrides here. The "isCenter" argument, set
 * by newInstance, selects the mode. It is handed to the view model when observation starts. It
 * also decides whether a tapped item opens PublishEquipmentActivity or EquipmentDetailActivity.
 */
package com.milavel.wanzhongfilm.ui.equipment.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.equipment.activity.EquipmentDetailActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.PublishEquipmentActivity
import com.milavel.wanzhongfilm.ui.equipment.adapter.EquipmentAdapter
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentSpace
import com.milavel.wanzhongfilm.ui.equipment.viewmodel.EquipmentListVIewModel

class EquipmentListFragment : BaseRecyclerFragment<EquipmentListVIewModel, EquipmentSpace>() {

    /**
     * Read from the arguments on each access rather than cached. It is false when there are no
     * arguments or no "isCenter" key, for example when the fragment is built without newInstance.
     */
    private val isCenter: Boolean get() = arguments?.getBoolean("isCenter") ?: false

    override fun initWidget(root: View) {
        super.initWidget(root)
    }

    companion object {
        fun newInstance(isCenter: Boolean): Fragment {
            val equipmentListFragment = EquipmentListFragment()
            // Kept in the fragment arguments, which Android restores when it recreates the
            // fragment.
            equipmentListFragment.arguments = Bundle().apply { putBoolean("isCenter", isCenter) }
            return equipmentListFragment
        }
    }

    override fun login() {
    }

    override fun providerVMClass(): Class<EquipmentListVIewModel>? {
        return EquipmentListVIewModel::class.java
    }

    override fun getAdapter(): BaseRecyclerAdapter<EquipmentSpace> {
        return EquipmentAdapter(requireContext())
    }

    override fun onItemClick(model: EquipmentSpace, position: Int) {
        if (isCenter) {
            val context: Context = requireContext()
            val intent = Intent(context, PublishEquipmentActivity::class.java)
            // In center mode the extra is the id plus "|0", so id "42" becomes "42|0".
            // SpaceListFragment sends "|1" to the same activity.
            intent.putExtra("param", model.id + "|0")
            context.startActivity(intent)
        } else {
            val context: Context = requireContext()
            val intent = Intent(context, EquipmentDetailActivity::class.java)
            intent.putExtra("param", model.id)
            context.startActivity(intent)
        }
    }

    override fun startObserve() {
        // The flag is sent to the view model only when isInitialized() is true, and before the
        // base startObserve runs.
        if (isInitialized()) {
            mViewModel.setIsCenter(isCenter)
        }
        super.startObserve()
    }
}
