/*
 * Shows a script's detail for the id passed as the "param" extra, with three tabs below it.
 * initBundle rejects a missing or empty id, and initData shows a progress dialog and requests the
 * detail. The detailData observer fills the header views and only then builds the pager, because
 * the role tab needs figureInfo from the response. The action button opens
 * PublishPlayVideoActivity with the same id.
 */
package com.milavel.wanzhongfilm.ui.play.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.play.bean.PlayDetail
import com.milavel.wanzhongfilm.ui.play.fragment.PlayLineListFragment
import com.milavel.wanzhongfilm.ui.play.fragment.PlayRoleFragment
import com.milavel.wanzhongfilm.ui.play.fragment.PlayVideoListFragment
import com.milavel.wanzhongfilm.ui.play.viewmodel.PlayDetailViewModel

import de.hdodenhof.circleimageview.CircleImageView

class PlayDetailActivity : BaseVMActivity<PlayDetailViewModel>() {
    private lateinit var mId: String
    private val fragments = ArrayList<Pair<String, Fragment>>()

    /**
     * A missing bundle, a missing extra and an empty string all show the same toast and return
     * false. Only a non-empty value is stored in mId and passed on to the base class.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        bundle?.getString("param")?.apply {
            if (isEmpty()) {
                ToastUtil.show("缺少参数")
                return false
            }
            mId = this
            return super.initBundle(bundle)
        }
        ToastUtil.show("缺少参数")
        return false
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("剧本详情")
        //设置返回按钮
        val backImageButton = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(backImageButton.getDrawable(), Color.parseColor("#555555"))
        backImageButton.setOnClickListener { finish() }

        findViewById<QMUIRoundButton>(R.id.bt_action).setOnClickListener {
            // Passes the id on under the same "param" key that this activity reads.
            startActivity(Intent(this, PublishPlayVideoActivity::class.java).apply { putExtra("param", mId) })
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        // Every emission hides the dialog and rebuilds the header and all three tabs.
        mViewModel.detailData.observe(this, {
            dismissProgressDialog()
            handleUi(it)
        })
    }

    private fun handleUi(detail: PlayDetail) {
        findViewById<TextView>(R.id.tv_title).text = detail.title
        findViewById<TextView>(R.id.tv_label).text = detail.typeName
        findViewById<TextView>(R.id.tv_content).text = detail.briefs
        GlideUtitls.loadPhoto(this, findViewById<CircleImageView>(R.id.iv_portrait), detail.headPhoto, false)
        findViewById<TextView>(R.id.tv_nick).text = detail.realName
        // linesCount is placed inside a fixed phrase, so a count of 12 shows that phrase with 12
        // in it.
        findViewById<TextView>(R.id.tv_line).text = "台词${detail.linesCount}句"
        injectDataToViewPager(detail.figureInfo)
    }

    /**
     * Tabs are created per response, so the pager stays empty until the first detail arrives.
     * Clearing first stops a second response from adding three more tabs.
     */
    private fun injectDataToViewPager(figureInfo: String) {
        fragments.clear()
        // The video and lines tabs load by id, while the role tab only receives the figureInfo
        // text already fetched here.
        fragments.add(Pair("视频", PlayVideoListFragment.newInstance(mId)))
        fragments.add(Pair("台词", PlayLineListFragment.newInstance(mId)))
        fragments.add(Pair("人物介绍", PlayRoleFragment.newInstance(figureInfo)))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {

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
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById(R.id.viewPager))
    }

    override fun getContentView(): Int = R.layout.activity_play_detail

    override fun providerVMClass(): Class<PlayDetailViewModel> = PlayDetailViewModel::class.java
}
