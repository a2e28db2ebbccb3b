/*
 * Shows an author list for one OriginalType: initBundle reads the type from the "param"
 * Serializable extra and stores it in mType. initWidget then uses mType to pick the top-bar title
 * and to create the OriginUpAuthorListFragment that fills the common list container.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.graphics.Color
import android.os.Bundle
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.video.fragment.OriginUpAuthorListFragment

/**
 * 原创-作者列表
 */
class UpAuthorActivity : BaseActivity() {

    /**
     * Written only by initBundle and read in initWidget, so initBundle must succeed before
     * initWidget runs.
     */
    private lateinit var mType: OriginalType


    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing extra, or one that is not an OriginalType, shows a toast and returns false
        // without calling super.
        val type = bundle?.getSerializable("param") as? OriginalType
        if (type == null) {
            ToastUtil.show("缺少参数")
            return false
        }
        mType = type
        return super.initBundle(bundle)
    }


    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // The when is exhaustive over the three types, so a new OriginalType constant must also
        // get a title here.
        topBar.setTitle(when (mType) {
            OriginalType.VIDEO -> "UP主"
            OriginalType.MUSIC -> "音乐人"
            OriginalType.LITERATURE -> "作者之家"
        })
        val button = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(button.drawable, Color.parseColor("#555555"))
        button.setOnClickListener { finish() }
        //fragment
        addFragment(
            com.milavel.base.R.id.fragment_container,
            OriginUpAuthorListFragment.show(mType)
        )
    }


    override fun getContentView(): Int {
        return R.layout.activity_common_list
    }

}
