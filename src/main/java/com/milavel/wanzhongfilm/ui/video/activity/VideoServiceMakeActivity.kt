/*
 * Shows film-production services as tabbed pages, one page per category fetched through
 * CommonTypeViewModel. initData opens a progress dialog and requests the categories. The types
 * observer closes the dialog, puts one extra category in front and passes the list to
 * injectDataToViewPager. That method builds one OriginServiceListFragment per category and binds
 * the ViewPager and TabLayout to them. A top-bar button opens WebActivity with a fixed title and
 * address.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.graphics.Color
import android.util.Pair
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.main.WebActivity
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import com.milavel.wanzhongfilm.ui.video.fragment.OriginServiceListFragment
import com.milavel.wanzhongfilm.ui.video.viewmodel.CommonTypeViewModel

class VideoServiceMakeActivity : BaseVMActivity<CommonTypeViewModel>() {
    /**
     * Holds the title and page fragment for each tab; the pager adapter reads this list on every
     * call, so its size is the page count.
     */
    private val fragments = arrayListOf<Pair<String, Fragment>>()
    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout?>(R.id.topbar).apply {
            setTitle("影视制作服务")
            addLeftBackImageButton().apply {
                DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
                setOnClickListener { finish() }
            }

            addRightTextButton("入驻", QMUIViewHelper.generateViewId()).setOnClickListener {
                val param = WebActivity.Params(
                    "服务商入驻",
                    "http://www.provider.example:8080//phone/html/ruzhu.jsp"
                )
                val intent = Intent(this@VideoServiceMakeActivity, WebActivity::class.java)
                // WebActivity gets the whole Params object as a single extra under the key
                // "param".
                intent.putExtra("param", param)
                startActivity(intent)
            }
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getTypes("12")
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.types.observe(this) { resource ->
            dismissProgressDialog()
            // A copy gets the extra entry, so the list the view model holds and replays stays as sent.
            resource.toMutableList().also {
                // Inserting at index 0 puts this entry first, so three fetched categories give the
                // pager four tabs, with this entry as tab 0.
                it.add(0, CommonType("", "", "", "精选"))
                injectDataToViewPager(it)
            }
        }
    }

    private fun injectDataToViewPager(types: List<CommonType>) {
        // Cleared first, so a second emission rebuilds the tabs instead of adding to the old ones.
        fragments.clear()
        types.forEach {
            // Each page's fragment is created from its own category's typeId, and that includes
            // the entry placed in front.
            fragments.add(Pair(it.typeName, OriginServiceListFragment.newInstance(it.typeId)))
        }
        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position].second
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return fragments[position].first
                }


            }
        }

        findViewById<TabLayout>(R.id.tab_nav).apply {
            // setupWithViewPager builds the tabs from the adapter's getPageTitle, so each tab
            // label is the typeName stored in fragments.
            setupWithViewPager(this@VideoServiceMakeActivity.findViewById(R.id.viewPager))
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_video_service_make
    }

    override fun providerVMClass(): Class<CommonTypeViewModel>? {
        return CommonTypeViewModel::class.java
    }
}
