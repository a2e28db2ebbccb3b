/*
 * Hosts the full topic list under a top bar titled "全部话题" with a grey back arrow that finishes the
 * activity. A boolean "param" extra, false when missing, is passed to
 * VideoTopicListFragment.newInstance, which is placed in the shared common-list layout.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.graphics.Color
import android.os.Bundle
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.fragment.VideoTopicListFragment

/**
 * desc   : 全部话题
 */
class VideoTopicActivity : BaseActivity() {

    /**
     * Read in initBundle, which runs before initWidget builds the fragment from it.
     */
    private var isSingle = false

    override fun initBundle(bundle: Bundle?): Boolean {
        isSingle = bundle?.getBoolean("param")?:false
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_common_list
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("全部话题")
        val mLeftBtn = topBar.addLeftBackImageButton()
        mLeftBtn.setOnClickListener {
            finish()
        }
        DrawableCompat.setTint(
            mLeftBtn.drawable,
            Color.parseColor("#555555")
        )
        // The container id comes from the base module's resources, since the layout is shared.
        addFragment(
            com.milavel.base.R.id.fragment_container,
            VideoTopicListFragment.newInstance(isSingle)
        )
    }

}
