/*
 * Lists TeamBuild items through BaseRecyclerFragment, using TeamBuildAdapter for rows and
 * TeamBuildListVIewModel for data. The isCenter flag goes from newInstance into the fragment
 * arguments, reaches the view model before observation starts, and picks which screen a tapped
 * item opens, each receiving the item id as the "param" extra.
 */
package com.milavel.wanzhongfilm.ui.teambuild.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.teambuild.activity.PublishTeamBuildActivity
import com.milavel.wanzhongfilm.ui.teambuild.activity.TeamBuildDetailActivity
import com.milavel.wanzhongfilm.ui.teambuild.adapter.TeamBuildAdapter
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuild
import com.milavel.wanzhongfilm.ui.teambuild.viewmodel.TeamBuildListVIewModel

class TeamBuildListFragment : BaseRecyclerFragment<TeamBuildListVIewModel,TeamBuild>() {

    companion object {
        fun newInstance(isCenter: String):Fragment {
            val teamBuildListFragment = TeamBuildListFragment()
            // Kept in the arguments, so a fragment that the system recreates keeps it.
            teamBuildListFragment.arguments = Bundle().apply { putString("isCenter", isCenter) }
            return teamBuildListFragment
        }
    }

    /**
     * Read again on each access; it falls back to "0" when there are no arguments or no key, so a
     * fragment built without newInstance behaves like the non-center case.
     */
    private val isCenter: String get() = arguments?.getString("isCenter") ?: "0"

    override fun providerVMClass(): Class<TeamBuildListVIewModel> {
        return TeamBuildListVIewModel::class.java
    }

    override fun startObserve() {
        // The center flag is handed over before super.startObserve(), so it is set ahead of the
        // base observation.
        if (isInitialized())
            mViewModel.setCenter(isCenter)
        super.startObserve()
    }

    override fun getAdapter(): BaseRecyclerAdapter<TeamBuild> {
        return TeamBuildAdapter(requireContext())
    }

    override fun login() {

    }

    override fun onItemClick(model: TeamBuild, position: Int) {
        // "1" means the list is shown in the user's own center, so items open for editing
        if ("1" == isCenter) {
            startActivity(Intent(requireContext(), PublishTeamBuildActivity::class.java).putExtra("param", model.id))
        } else {
            startActivity(Intent(requireContext(), TeamBuildDetailActivity::class.java).putExtra("param", model.id))
        }
    }
}
