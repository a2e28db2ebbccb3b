/*
 * Shows a literature channel as a screen with a poster header above a
 * ChannelLiteratureListFragment for mParam.typeId. The screen is built in order: initBundle must
 * store mParam before initWidget reads its typeName, typeId and photoUrl. When the AppBarLayout
 * collapses, each offset change is turned into a 0 to 1 progress value.
 * handleTitleBarColorEvaluate uses that value to fade the top bar from transparent to
 * bar_color_ed, and past 0.85 it switches the title, back arrow and divider to their dark, visible
 * style.
 */
package com.milavel.wanzhongfilm.ui.original.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.fragment.ChannelLiteratureListFragment
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import io.github.iamyours.flingappbarlayout.AppBarLayout
import kotlin.math.abs

/**
 * des:顶部滑动效果
 **/
class ChannelLiteratureActivity : BaseActivity() {

    /**
     * This is the CommonType passed under the "param" key. The title, list fragment and header
     * image all read from it.
     */
    private lateinit var mParam: CommonType
    /**
     * The absolute AppBarLayout offset in pixels from the latest scroll callback.
     */
    private var mDistance = 0 //滑动距离
    private lateinit var mTitleView: QMUIQQFaceView //标题
    private lateinit var mLeftBtn: QMUIAlphaImageButton //返回按钮
    override fun getContentView(): Int {
        return R.layout.activity_channel_video
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // The cast is to a non-null type, so a missing bundle or "param" entry throws here instead
        // of leaving mParam unset.
        mParam = bundle?.getSerializable("param") as CommonType
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        //设置PosterTop透明沉浸
        val topbar: QMUITopBarLayout = findViewById(R.id.topbar)
        //设置Title
        mTitleView = topbar.setTitle(mParam.typeName).apply {
            setTextColor(Color.WHITE)
        }
        // The bar starts fully transparent so the poster shows through, matching progress 0 in
        // handleTitleBarColorEvaluate.
        topbar.setBackgroundColor(0)
        //去除bar分隔线
        topbar.setBottomDividerAlpha(0)
        //后退按钮
        val backBtn: QMUIAlphaImageButton = topbar.addLeftBackImageButton()
        backBtn.setOnClickListener { finish() }
        // The back arrow is tinted white to match the white title over the poster.
        // handleTitleBarColorEvaluate later re-tints it through mLeftBtn.
        DrawableCompat.setTint(backBtn.drawable, Color.WHITE)
        mLeftBtn = backBtn
        findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener { _, verticalOffset: Int ->
            val poster = TDevice.dipToPx(resources, 120f).toFloat()
            // verticalOffset is zero or negative as the bar collapses. abs turns it into a
            // scrolled distance, and Int.MIN_VALUE would stay negative, which the next check
            // clamps to 0.
            mDistance = abs(verticalOffset)
            if (mDistance < 0) {
                mDistance = 0
            }
            // Progress is the distance over 120dp in pixels, capped at 1. If that height comes to
            // 360px, an offset of -180 gives 0.5 and an offset of -400 gives 1.
            var scale = mDistance.toFloat() / poster
            if (scale >= 1) {
                scale = 1f
            }
            handleTitleBarColorEvaluate(if (scale <= 0) 0f else scale)
        }
        //添加列表
        addFragment(
            com.milavel.base.R.id.fragment_container,
            ChannelLiteratureListFragment.newInstance(mParam.typeId)
        )

        val imageView: ImageView = findViewById(R.id.iv_back)
        GlideUtitls.loadPhoto(this, imageView, mParam.photoUrl, false)
    }

    /**
     * 处理顶部progress
     */
    private fun handleTitleBarColorEvaluate(progress: Float) {
        val topbar: QMUITopBarLayout = findViewById(R.id.topbar)
        // Above 0.85 the bar is nearly opaque, so white text would blend in. At 360px that
        // threshold is crossed after about 306px of scrolling.
        if (progress > 0.85f) {
            mTitleView.setTextColor(Color.parseColor("#333333"))
            topbar.setBottomDividerAlpha(255)
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
        } else {
            topbar.setBottomDividerAlpha(0)
            mTitleView.setTextColor(Color.parseColor("#ffffff"))
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))
        }
        // The background is interpolated on every callback, whichever branch ran, so the color
        // follows the scroll continuously while the text colors switch at one point.
        topbar.setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                progress,
                R.color.transparent,
                R.color.bar_color_ed
            )
        )
    }

}
