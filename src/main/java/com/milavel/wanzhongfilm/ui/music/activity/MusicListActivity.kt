/*
 * Shows one music category: a top bar over a collapsing app bar, the category photo in iv_back,
 * and a MusicListFragment created from the category id. initBundle must run before initWidget,
 * because every widget step reads the CommonType it stores. As the app bar collapses, the top
 * bar's colours are recomputed from how far it has moved. Tapping layout_all turns the fragment's
 * adapter items into one MusicPlayer queue. The parent layout's bottom margin follows whether the
 * quick-control bar is shown, and updateTrack sets that from the queue size.
 */
package com.milavel.wanzhongfilm.ui.music.activity

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.utils.AppOperator
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.getDp
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.fragment.MusicListFragment
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.video.bean.CommonType

import io.github.iamyours.flingappbarlayout.AppBarLayout

class MusicListActivity : MusicBaseActivity() {
    private lateinit var mParam: CommonType
    private var mFragment: MusicListFragment? = null
    /**
     * Collapsed distance of the app bar in pixels, updated on every offset change.
     */
    private var mDistance: Int = 0
    private lateinit var mTitleView: QMUIQQFaceView
    private lateinit var mLeftBtn: QMUIAlphaImageButton

    override fun getContentView(): Int {
        return R.layout.activity_music_list
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // The non-null cast throws if the bundle is null or has no "param" entry, so callers must
        // always pass a CommonType.
        mParam = bundle?.getSerializable("param") as CommonType
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topbar: QMUITopBarLayout = findViewById(R.id.topbar)
        mTitleView = topbar.setTitle(mParam.typeName)
        mTitleView.setTextColor(Color.WHITE)
        topbar.setBackgroundColor(Color.TRANSPARENT)
        topbar.setBottomDividerAlpha(0)
        mLeftBtn = topbar.addLeftBackImageButton().apply {
            DrawableCompat.setTint(this.drawable, Color.WHITE)
            setOnClickListener {
                finish()
            }
        }
        // Fade the title bar in as the app bar collapses over the first 120dp
        findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener { appBarLayout, offst ->
            val height = TDevice.dipToPx(resources, 120f)
            // The offset grows negative as the bar collapses, so abs gives a positive distance.
            mDistance = Math.abs(offst)
            if (mDistance < 0) {
                mDistance = 0
            }
            // Example: at 3x density the limit is 360px, so an offset of -180 gives 0.5 and -500
            // gives about 1.39, which is clamped to 1.
            var percent = getPercent(mDistance, height)
            if (percent >= 1f) {
                percent = 1f
            }
            if (percent <= 0f) {
                percent = 0f
            }
            handleTitleBarColorEvaluate(percent)
        }
        mFragment = MusicListFragment.newInstance(mParam.typeId).also {
            addFragment(com.milavel.base.R.id.fragment_container, it)
        }
        GlideUtitls.loadPhoto(this,findViewById(R.id.iv_back),mParam.photoUrl,false)
        findViewById<LinearLayout>(R.id.layout_all).setOnClickListener {
            onAddAllMusic()
        }
        showQuickControl(false)
    }

    private fun getPercent(p: Int, q: Int): Float {
        return p.toFloat() / q.toFloat()
    }

    private fun handleTitleBarColorEvaluate(percent: Float) {
        // Past 85% collapse the bar switches to dark title and icon tints and shows its divider;
        // at 0.5 it stays white with no divider.
        if (percent > 0.85f) {
            mTitleView.setTextColor(Color.parseColor("#333333"))
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(255)
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setBottomDividerAlpha(0)
            mTitleView.setTextColor(Color.parseColor("#ffffff"))
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))
        }
        // The background takes the same percent with the transparent and bar_color_ed colour
        // resources, so it changes on every offset.
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                percent,
                R.color.transparent,
                R.color.bar_color_ed
            )

        )

    }

    override fun showQuickControl(show: Boolean) {
        val params =
            findViewById<CoordinatorLayout>(R.id.parentview).layoutParams as ViewGroup.MarginLayoutParams
        // When shown, 45dp is reserved at the bottom of the parent view; otherwise the margin is
        // removed.
        params.bottomMargin = (if (show) 45 else 0).getDp()
        findViewById<CoordinatorLayout>(R.id.parentview).layoutParams = params
        super.showQuickControl(show)
    }

    private fun onAddAllMusic() {
        val fragment = mFragment ?: return
        val list = fragment.getMusicAdapter().items
        // Sized to the list, and every slot is filled in the loop below, so no null reaches
        // playAll.
        val paths = arrayOfNulls<String>(list.size)
        val infos = HashMap<String, MusicInfo?>()

        // Each item's videoUrl is the map key, the queue path and the artist field. Two items with
        // the same URL share one map entry but keep both paths.
        list.forEachIndexed { index, video ->
            val value = AppOperator.getGson().toJson(video)
            val info = MusicInfo()
            info.albumData = value
            info.albumId = 315516242
            info.artist = video.videoUrl
            info.musicName = video.title
            info.albumName = video.title
            info.songId = 315519741
            infos[video.videoUrl] = info
            paths[index] = video.videoUrl
        }

        // Playback starts at queue position 0.
        MusicPlayer.playAll(infos, paths, 0, false)
        fragment.getMusicAdapter().notifyDataSetChanged()
    }

    override fun updateTrack() {
        super.updateTrack()
        // The quick-control bar is hidden whenever the queue is empty.
        showQuickControl(MusicPlayer.getQueueSize() > 0)
    }
}
