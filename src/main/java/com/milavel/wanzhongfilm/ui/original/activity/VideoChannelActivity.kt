/*
 * Shows a four-column grid of categories for one content kind and opens a matching list screen
 * when a category is tapped. The kind arrives as an OriginalType under "param" and sets the top
 * bar title, the code sent to CommonTypeViewModel.getTypes and the screen each tap opens. initData
 * shows a progress dialog and requests the categories. The types observer set in startObserve then
 * closes the dialog and fills the adapter.
 */
package com.milavel.wanzhongfilm.ui.original.activity

import android.graphics.Color
import android.content.Intent
import android.os.Bundle
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicListActivity
import com.milavel.wanzhongfilm.ui.original.adapter.VideoChannelAdapter
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.video.viewmodel.CommonTypeViewModel
import java.io.Serializable

class VideoChannelActivity : BaseVMActivity<CommonTypeViewModel>() {

    /**
     * Set once in initBundle; because it is lateinit, reading it earlier throws.
     */
    private lateinit var mType: OriginalType

    override fun initBundle(savedInstanceState: Bundle?): Boolean {
        // The bundle must hold an OriginalType under "param", since the cast is to a non-null
        // type.
        mType = savedInstanceState?.getSerializable("param") as OriginalType
        return super.initBundle(savedInstanceState)
    }

    private var mAdapter: VideoChannelAdapter? = null

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // This when covers all three OriginalType values, as do the two below, so a new value must
        // be handled in each of them.
        val title = when (mType) {
            OriginalType.VIDEO -> "频道分类"
            OriginalType.MUSIC -> "音乐分类"
            OriginalType.LITERATURE -> "文学分类"
        }
        topbar.setTitle(title)
        val back: QMUIAlphaImageButton = topbar.addLeftBackImageButton()
        back.setOnClickListener {
            finish()
        }
        // Tints the back arrow grey so it shows against the bar.
        DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 4)
        val originalAdapter = VideoChannelAdapter(this)
        // The listener reads items through mAdapter, which is assigned just below before the list
        // is attached, so it is already set when a tap arrives.
        originalAdapter.setOnItemClickListener { pos, _ ->
            when (mType) {
                OriginalType.VIDEO -> {
                    val bean = mAdapter?.getItem(pos)
                    val intent = Intent(this, ChannelVideoActivity::class.java)
                    // Hands the tapped category on under "param"; it is null only when mAdapter
                    // is.
                    intent.putExtra("param", bean as Serializable?)
                    startActivity(intent)
                }
                OriginalType.MUSIC -> {
                    val bean = mAdapter?.getItem(pos)
                    val intent = Intent(this, MusicListActivity::class.java)
                    intent.putExtra("param", bean as Serializable?)
                    startActivity(intent)
                }
                OriginalType.LITERATURE -> {
                    val bean = mAdapter?.getItem(pos)
                    val intent = Intent(this, ChannelLiteratureActivity::class.java)
                    intent.putExtra("param", bean as Serializable?)
                    startActivity(intent)
                }
            }
        }
        mAdapter = originalAdapter
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        // Each kind maps to a fixed code string; for example, MUSIC requests "2".
        val type = when (mType) {
            OriginalType.VIDEO -> "1"
            OriginalType.MUSIC -> "2"
            OriginalType.LITERATURE -> "9"
        }
        mViewModel.getTypes(type)
    }

    override fun startObserve() {
        super.startObserve()
        // Each emission replaces the whole list, clearing it before adding all items, and closes
        // the dialog opened in initData.
        mViewModel.types.observe(this, {
            dismissProgressDialog()
            mAdapter?.clear()
            mAdapter?.addAll(it)
        })
    }

    override fun getContentView(): Int {
        return R.layout.activity_video_channel
    }

    override fun providerVMClass(): Class<CommonTypeViewModel> {
        return CommonTypeViewModel::class.java
    }


}
