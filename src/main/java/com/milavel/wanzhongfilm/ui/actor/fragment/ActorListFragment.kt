/*
 * Lists actors in a two-column staggered grid, with a header row that leads to a screen for
 * creating actor data. The adapter is built with this fragment as its header callback, so the
 * header holder is created and bound by onCreateHeaderHolder and onBindHeaderHolder. Tapping an
 * actor opens ActorDetailActivity with that actor's id under the "param" extra.
 */
package com.milavel.wanzhongfilm.ui.actor.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.actor.activity.ActorDetailActivity
import com.milavel.wanzhongfilm.ui.actor.activity.CreateActorDataActivity
import com.milavel.wanzhongfilm.ui.actor.adapter.ActorAdapter
import com.milavel.wanzhongfilm.ui.actor.bean.Actor
import com.milavel.wanzhongfilm.ui.actor.viewmodel.ActorListViewModel

import java.io.Serializable

class ActorListFragment : BaseRecyclerFragment<ActorListViewModel, Actor>(),
    BaseRecyclerAdapter.OnLoadingHeaderCallBack {

    override fun login() {

    }

    override fun getAdapter(): BaseRecyclerAdapter<Actor> =
        ActorAdapter(requireContext()).apply { setOnLoadingHeaderCallBack(this@ActorListFragment) }

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    override fun providerVMClass(): Class<ActorListViewModel> = ActorListViewModel::class.java

    override fun onCreateHeaderHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
        HeadViewHolder(LayoutInflater.from(mContext).inflate(
            R.layout.layout_head_actor,
            parent,
            false
        ))

    override fun onBindHeaderHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as HeadViewHolder).itemView.setOnClickListener {
            if (!AccountHelper.isLogin()) {
                ToastUtil.show("请先登录！")
                requireContext().startActivity(Intent(requireContext(), LoginMainActivity::class.java))
                return@setOnClickListener
            }
            requireContext().startActivity(Intent(requireContext(), CreateActorDataActivity::class.java))
        }
    }

    override fun onItemClick(model: Actor, position: Int) {
        val id = model.id
        requireContext().startActivity(
            Intent(requireContext(), ActorDetailActivity::class.java).apply {
                // The two branches pick different putExtra overloads. A bare null would be
                // ambiguous, so it is cast to Serializable?, while a non-null id goes through the
                // CharSequence overload. The receiving screen finds either null or a CharSequence
                // under "param".
                if (id == null) {
                    putExtra("param", null as Serializable?)
                } else {
                    putExtra("param", id as CharSequence)
                }
            }
        )
    }

    /**
     * A plain holder for the header view, with no fields of its own.
     */
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
