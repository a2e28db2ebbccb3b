/*
 * Shows a two-tab screen that pages between the equipment-rental list and the venue list, with the
 * tab strip bound to the pager. The top bar has a tinted back button and a publish button.
 * Publishing needs a login and passes the selected tab index to the publish screen, so the tab
 * order set here decides what that screen receives.
 */
package com.milavel.wanzhongfilm.ui.equipment.activity

import android.content.Intent
import android.graphics.Color
import android.util.Pair
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.equipment.fragment.EquipmentListFragment
import com.milavel.wanzhongfilm.ui.equipment.fragment.SpaceListFragment
import kotlinx.android.synthetic.main.activity_equipment.*

/**
 * 设备场地
 */
class EquipmentActivity: BaseActivity() {

    // Title/fragment pairs that the pager adapter reads by position; their order sets the tab
    // order and the index the publish button passes on.
    private val fragments: ArrayList<Pair<String,Fragment>> = ArrayList()

    override fun initWidget() {
        super.initWidget()

        topbar.setTitle("设备场地")
        val leftBackImageButton = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(leftBackImageButton.drawable, Color.parseColor("#555555"))
        leftBackImageButton.setOnClickListener { finish() }
        topbar.addRightTextButton("发布",QMUIViewHelper.generateViewId()).setOnClickListener {
            // Without a login the user is sent to the login screen, and the publish screen is not
            // opened.
            if(!AccountHelper.isLogin()){
                ToastUtil.show("请先登录")
                startActivity(Intent(this, LoginMainActivity::class.java))
                return@setOnClickListener
            }
            val index = viewPager.currentItem
            // The param is a bar followed by the tab index: "|0" on the equipment tab and "|1" on
            // the venue tab.
            val param = "|$index"
            val intent = Intent(this,PublishEquipmentActivity::class.java)
            intent.putExtra("param",param)
            startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()

        injectDataToViewPager()
    }



    private fun injectDataToViewPager(){
        // Clearing first keeps the list at exactly two pairs if this runs again, so the positions
        // stay 0 and 1.
        fragments.clear()
        fragments.add(Pair("租设备",EquipmentListFragment() ))
        fragments.add(Pair("找场地",SpaceListFragment() ))
        viewPager.adapter = object: FragmentStatePagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                // Returns the instances built above rather than creating new ones on each call.
                return fragments[position].second
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return fragments[position].first
            }

        }
        // Tab labels come from getPageTitle, which returns the first element of each pair.
        tab_nav.setupWithViewPager(viewPager)
    }

    override fun getContentView(): Int {
        return R.layout.activity_equipment
    }
}
