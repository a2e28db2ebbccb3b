/*
 * The home tab: each channel label opens its activity, and the news list sits below as a child
 * fragment. initWidget wires up the clicks, and initData adds the news fragment once.
 */
package com.milavel.wanzhongfilm.main.tabs

import android.app.Activity
import android.content.Intent
import android.view.View
import com.milavel.base.basic.BaseFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.action.activity.ActionActivity
import com.milavel.wanzhongfilm.ui.actor.activity.FindActorMainActivity
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdMainActivity
import com.milavel.wanzhongfilm.ui.crowd.activity.CrowdSourcingActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.EquipmentActivity
import com.milavel.wanzhongfilm.ui.news.fragment.HNewsListFragment
import com.milavel.wanzhongfilm.ui.play.activity.PlayActivity
import com.milavel.wanzhongfilm.ui.teambuild.activity.TeamBuildActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoMainActivity

/**
 * The home tab: entries to the channels (small videos, actors, crowdfunding, crowdsourcing, team
 * building, scripts, events, equipment and venues) above the news list.
 */
class HomeTabFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tab_home

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Each id must exist in fragment_tab_home; a missing one makes findViewById return null,
        // and setOnClickListener then throws.
        entry(root, R.id.tv_home_small_video, VideoMainActivity::class.java)
        entry(root, R.id.tv_home_actor, FindActorMainActivity::class.java)
        entry(root, R.id.tv_home_crowd, CrowdMainActivity::class.java)
        entry(root, R.id.tv_home_crowd_sourcing, CrowdSourcingActivity::class.java)
        entry(root, R.id.tv_home_team_build, TeamBuildActivity::class.java)
        entry(root, R.id.tv_home_play, PlayActivity::class.java)
        entry(root, R.id.tv_home_action, ActionActivity::class.java)
        entry(root, R.id.tv_home_equipment, EquipmentActivity::class.java)
    }

    override fun initData() {
        super.initData()
        // The news list is a child fragment, kept across detach/attach of this tab.
        if (childFragmentManager.findFragmentById(R.id.home_news_container) == null) {
            // The check above keeps a second copy from being added when initData runs again or the
            // child has been restored. commitAllowingStateLoss still commits after the state is
            // saved, but the change can then be lost when that state is restored.
            childFragmentManager.beginTransaction()
                .replace(R.id.home_news_container, HNewsListFragment())
                .commitAllowingStateLoss()
        }
    }

    /**
     * Binds one view id to starting one activity with no extras.
     */
    private fun entry(root: View, id: Int, clx: Class<out Activity>) {
        root.findViewById<View>(id).setOnClickListener {
            // The context is taken at click time, while the fragment is attached.
            startActivity(Intent(requireContext(), clx))
        }
    }
}
