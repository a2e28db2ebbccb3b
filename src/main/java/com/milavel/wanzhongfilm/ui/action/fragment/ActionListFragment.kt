/*
 * Shows Action items in a list through the base recycler fragment, with ActionListViewModel
 * supplying the data and ActionAdapter building the rows. Tapping a row opens ActionDetailActivity
 * with the item's id in the "param" extra.
 */
package com.milavel.wanzhongfilm.ui.action.fragment

import android.content.Intent
import android.view.View
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.action.activity.ActionDetailActivity
import com.milavel.wanzhongfilm.ui.action.adapter.ActionAdapter
import com.milavel.wanzhongfilm.ui.action.bean.Action
import com.milavel.wanzhongfilm.ui.action.viewmodel.ActionListViewModel
import java.io.Serializable

/**
 * [Action] 列表 [Fragment]
 */
class ActionListFragment : BaseRecyclerFragment<ActionListViewModel, Action>() {

  override fun providerVMClass(): Class<ActionListViewModel>? = ActionListViewModel::class.java

  override fun initWidget(root: View) {
    super.initWidget(root)
  }

  override fun login() {
  }

  override fun onItemClick(model: Action, position: Int) {
    val context = requireContext()
    val id = model.id
    val intent = Intent(context, ActionDetailActivity::class.java)
    // The casts only choose which putExtra overload Kotlin calls: a bare null would be ambiguous,
    // so it is typed as Serializable, and a present id goes through the CharSequence overload.
    if (id == null) {
      intent.putExtra("param", null as Serializable?)
    } else {
      intent.putExtra("param", id as CharSequence)
    }
    context.startActivity(intent)
  }

  override fun getAdapter(): BaseRecyclerAdapter<Action> {
    return ActionAdapter(requireContext())
  }
}
