/*
 * Switches between a project list and a company list with two text tabs. Each click restyles both
 * tabs and adds that tab's fragment, which is created on first use and cached in a field so the
 * same instance is reused later. A programmatic click at setup makes the project tab the initial
 * selection. textColor serves as both the back icon tint and the unselected tab colour.
 */
package com.milavel.wanzhongfilm.ui.crowd.activity

import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdSourcingCompanyListFragment
import com.milavel.wanzhongfilm.ui.crowd.fragment.CrowdSourcingProjectListFragment

class CrowdSourcingActivity: BaseActivity() {

    var projectListFragment: CrowdSourcingProjectListFragment? = null
    var companyListFragment: CrowdSourcingCompanyListFragment? = null
    /**
     * Parsed once when the activity is constructed and shared by the back button and whichever tab
     * is not selected.
     */
    val textColor = Color.parseColor("#9D8AE2")
    override fun initWidget() {
        super.initWidget()
        val bt: QMUIAlphaImageButton = findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
        DrawableCompat.setTint(bt.drawable, textColor)
        bt.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.crowdProject).setOnClickListener {
            // The selected tab gets the drawable background and white text, and the other is reset
            // to transparent with textColor.
            findViewById<TextView>(R.id.crowdProject).setBackgroundResource(R.drawable.crowd_tab_rb_bg)
            findViewById<TextView>(R.id.crowdProject).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.crowdCompany).setBackgroundColor(Color.TRANSPARENT)
            findViewById<TextView>(R.id.crowdCompany).setTextColor(textColor)
            // Created only on the first click; later clicks reuse the cached instance, and the
            // force unwrap relies on this assignment.
            if (projectListFragment == null) {
                projectListFragment = CrowdSourcingProjectListFragment()
            }
            addFragment(com.milavel.base.R.id.container, projectListFragment!!)
        }
        // Must follow the listener set above, or the click would do nothing. It opens the screen
        // on the project tab with its fragment already added.
        findViewById<TextView>(R.id.crowdProject).performClick()

        // Mirrors the project tab's listener with the roles swapped, caching the company fragment
        // the same way.
        findViewById<TextView>(R.id.crowdCompany).setOnClickListener {
            findViewById<TextView>(R.id.crowdProject).setBackgroundColor(Color.TRANSPARENT)
            findViewById<TextView>(R.id.crowdProject).setTextColor(textColor)
            findViewById<TextView>(R.id.crowdCompany).setBackgroundResource(R.drawable.crowd_tab_rb_bg)
            findViewById<TextView>(R.id.crowdCompany).setTextColor(Color.WHITE)
            if (companyListFragment == null) {
                companyListFragment = CrowdSourcingCompanyListFragment()
            }
            addFragment(com.milavel.base.R.id.container, companyListFragment!!)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_crowd_sourcing_layout
    }
}
