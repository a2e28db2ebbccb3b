/*
 * Drives the bottom tab bar: initWidget binds each NavigationButton to an icon, a label and a
 * fragment class and routes taps to doSelect, and setup supplies the fragment manager and
 * container before selecting the home tab. doSelect tracks the one selected button in
 * mCurrentNavButton and has doTabChanged detach the old tab's fragment and then attach or create
 * the new one, so each tab's fragment is built once and reused. Tapping the already selected tab
 * goes to the reselect listener instead. The message tab and the publish button check login first
 * and open the login screen when the user is signed out.
 */
package com.milavel.wanzhongfilm.main.nav

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.milavel.base.basic.BaseFragment
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.BorderShape
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.main.PublishDialog
import com.milavel.wanzhongfilm.main.tabs.HomeTabFragment
import com.milavel.wanzhongfilm.main.tabs.MeTabFragment
import com.milavel.wanzhongfilm.main.tabs.OriginalTabFragment
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.msg.fragment.MsgMainFragment
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NavFragment : BaseFragment(), View.OnClickListener {

    /**
     * Id of the view that tab fragments are added into; setup sets it, and it is used only when a
     * tab's fragment is first created.
     */
    private var mContainerId: Int = 0
    private var mFragmentManager: FragmentManager? = null
    private var mCurrentNavButton: NavigationButton? = null
    private var mOnNavigationReselectListener: OnNavigationReselectListener? = null

    /**
     * Must run after the view exists, because it looks up the home button with requireView. It
     * clears the fragments the manager already holds before selecting the home tab.
     */
    fun setup(
        context: Context, fragmentManager: FragmentManager,
        contentId: Int, listener: OnNavigationReselectListener
    ) {

        mContext = context
        mFragmentManager = fragmentManager
        mContainerId = contentId
        mOnNavigationReselectListener = listener

        clearOldFragment()
        val currentTab = requireView().findViewById<NavigationButton>(R.id.nav_item_home)
        doSelect(currentTab)
    }

    /**
     * Removes every fragment the manager holds except this one and null entries, and commits only
     * when something was removed. commitNow applies the removal at once, before doSelect opens its
     * own transaction.
     */
    private fun clearOldFragment() {
        val transaction = mFragmentManager?.beginTransaction()
        var isDoCommit = false
        val fragments = mFragmentManager?.fragments

        if (transaction != null && fragments != null && fragments.isNotEmpty()) {
            for (fragment in fragments) {
                if (fragment == this || fragment == null) continue
                transaction.remove(fragment)
                isDoCommit = true
            }
            if (isDoCommit)
                transaction.commitNow()
        }
    }

    /**
     * Example: with home selected, tapping home again reaches onReselect and changes nothing here.
     * Tapping original instead deselects home, selects original, swaps the fragments and then
     * records original as current.
     */
    private fun doSelect(newNavButton: NavigationButton) {
        var oldNavButton: NavigationButton? = null
        if (mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton
            if (oldNavButton == newNavButton) {
                onReselect(oldNavButton!!)
                return
            }
            oldNavButton!!.isSelected = false
        }
        newNavButton.isSelected = true
        doTabChanged(oldNavButton, newNavButton)
        mCurrentNavButton = newNavButton
    }


    /**
     * Detaching keeps the old fragment in the manager without its view, so attaching it later
     * restores that same instance. A tab without a fragment gets one built from its clx class and
     * added under its tag. commitAllowingStateLoss lets the switch go through even after the state
     * has been saved.
     */
    private fun doTabChanged(oldNavButton: NavigationButton?, newNavButton: NavigationButton?) {
        val ft = mFragmentManager?.beginTransaction()
        if (oldNavButton != null) {
            if (oldNavButton.fragment != null) {
                ft?.detach(oldNavButton.fragment!!)
            }
        }
        if (newNavButton != null) {
            if (newNavButton.fragment == null) {
                val fragment =
                    Fragment.instantiate(
                        requireContext(),
                        newNavButton.clx!!.name, null
                    )
                ft?.add(mContainerId, fragment, newNavButton.tag)
                newNavButton.fragment = fragment
            } else {
                ft?.attach(newNavButton.fragment!!)
            }
        }
        ft?.commitAllowingStateLoss()
    }

    private fun onReselect(navigationButton: NavigationButton) {
        if (null != mOnNavigationReselectListener) {
            mOnNavigationReselectListener!!.onReselect(navigationButton)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nav
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so the two calls must stay
     * paired.
     */
    override fun initWidget(root: View) {
        super.initWidget(root)
        EventBus.getDefault().register(this)

        // white background with a thin line along the top edge
        val lineDrawable = ShapeDrawable(BorderShape(RectF(0f, 1f, 0f, 0f)))
        lineDrawable.paint.color = Color.parseColor("#EBF1FD")
        root.background = LayerDrawable(arrayOf<Drawable>(ColorDrawable(resources.getColor(R.color.white)), lineDrawable))
        requireView().findViewById<NavigationButton>(R.id.nav_item_home).init(
            R.drawable.tab_icon_home,
            R.string.main_tab_name_home, HomeTabFragment::class.java
        )
        requireView().findViewById<NavigationButton>(R.id.nav_item_original).init(
            R.drawable.tab_icon_original,
            R.string.main_tab_name_original, OriginalTabFragment::class.java
        )
        requireView().findViewById<NavigationButton>(R.id.nav_item_message).init(
            R.drawable.tab_icon_message,
            R.string.main_tab_name_msg, MsgMainFragment::class.java
        )
        requireView().findViewById<NavigationButton>(R.id.nav_item_me).init(
            R.drawable.tab_icon_home,
            R.string.main_tab_name_me, MeTabFragment::class.java
        )

        requireView().findViewById<NavigationButton>(R.id.nav_item_home)
            .setOnClickListener(this)
        requireView().findViewById<NavigationButton>(R.id.nav_item_original)
            .setOnClickListener(this)
        requireView().findViewById<NavigationButton>(R.id.nav_item_me)
            .setOnClickListener(this)
        // The message tab is gated on login: a signed-out user gets a toast and the login screen,
        // and the tab stays unselected. A signed-in user goes through the shared onClick.
        requireView().findViewById<NavigationButton>(R.id.nav_item_message)
            .setOnClickListener {
                if (!AccountHelper.isLogin()) {
                    ToastUtil.show("请先登录")
                    requireContext().startActivity(
                        Intent(requireContext(), LoginMainActivity::class.java)
                    )
                } else {
                    onClick(it)
                }
            }
        // Publish is not a tab; when the user is signed in, it opens PublishDialog over the
        // current screen instead of switching fragments.
        requireView().findViewById<AppCompatImageButton>(R.id.nav_item_publish)
            .setOnClickListener {
                if (!AccountHelper.isLogin()) {
                    ToastUtil.show("请先登录")
                    requireContext().startActivity(
                        Intent(requireContext(), LoginMainActivity::class.java)
                    )
                } else {
                    PublishDialog(requireContext(), true).show()
                }
            }
    }

    /**
     * Only NavigationButton views switch tabs. Any tab other than original hides the quick
     * control, which requires the host activity to be a MusicBaseActivity.
     */
    override fun onClick(v: View?) {
        if (v is NavigationButton) {
            if (v.id != R.id.nav_item_original) {
                (requireActivity() as MusicBaseActivity).showQuickControl(false)
            }
            doSelect(v)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: Any) {
    }


    fun setUnReadCount(count: Int) {

    }
}
