/*
 * Shows one call-for-works entry, identified by the "param" extra, and lets a logged-in user
 * follow its author. initBundle stores the id. initData then shows a progress dialog and asks the
 * view model for the detail. The detail observer fills the views, remembers the bean in mDetail
 * and sets the follow button's state. Pressing the follow button after checkLogin sends a request
 * keyed by the stored bean's userId, and the focusData observer then switches the button to its
 * followed, disabled look. A share dialog is built lazily from the same bean and dismissed on
 * resume.
 */
package com.milavel.wanzhongfilm.ui.play.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.share.ShareDialog
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.play.adapter.CallWorksDetailImageAdapter
import com.milavel.wanzhongfilm.ui.play.bean.CallWorksDetailBean
import com.milavel.wanzhongfilm.ui.play.viewmodel.CallWorksListViewModel

import de.hdodenhof.circleimageview.CircleImageView

class CallWorkDetailActivity : BaseVMActivity<CallWorksListViewModel>() {
    /**
     * Holds the last detail received. focus and share do nothing while it is null, so the follow
     * button has no effect until the detail arrives.
     */
    var mDetail: CallWorksDetailBean? = null
    private lateinit var mId: String
    private var mShareDialog: ShareDialog? = null

    /**
     * An absent bundle or extra becomes an empty id, which shows a toast and returns false instead
     * of deferring to the base class. mId is only assigned here, so every later use depends on
     * this running first.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""
        if (mId.isEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("作品详情")
        //设置返回按钮
        val backImageButton = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(backImageButton.getDrawable(), Color.parseColor("#555555"))
        backImageButton.setOnClickListener { finish() }

        val btFocusView = findViewById<QMUIRoundButton>(R.id.bt_focus)
        btFocusView.setOnClickListener {
            if (checkLogin()) {
                focus()
            }
        }
    }

    override fun initData() {
        super.initData()
        getDetail()
    }

    override fun startObserve() {
        super.startObserve()
        // Both observers are registered only when isInitialized returns true.
        if (isInitialized()) {
            mViewModel.detail.observe(this, {
                dismissProgressDialog()
                handleUI(it)
            })
            // Any emission counts as success: the button is forced into the "1" state without
            // reloading the detail.
            mViewModel.focusData.observe(this, {
                dismissProgressDialog()
                ToastUtil.show("关注成功！")
                handleFocus("1")
            })
        }
    }

    private fun getDetail() {
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    /**
     * A null detail still overwrites mDetail with null and leaves the views as they were.
     */
    private fun handleUI(detail: CallWorksDetailBean?) {
        mDetail = detail
        detail?.apply {
            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<TextView>(R.id.tv_date).text = "题材 : $tcName"
            findViewById<TextView>(R.id.tv_location).text = "邮箱 : $addressEmail"
            // An empty introduction is replaced with placeholder text.
            findViewById<TextView>(R.id.tv_content).text = if (contentInfo.isEmpty()) "暂无简介..." else contentInfo
            GlideUtitls.loadPhoto(this@CallWorkDetailActivity, findViewById<CircleImageView>(R.id.iv_portrait), headPhoto, false)
            findViewById<TextView>(R.id.tv_nick).text = realName
            handleFocus(isFocus)

            // The image list is built only when there is a cover, and it holds exactly that one
            // URL.
            if (coverUrl.isNotEmpty()) {
                val adapter = CallWorksDetailImageAdapter(this@CallWorkDetailActivity)
                adapter.addAll(listOf(detail.coverUrl))
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(this@CallWorkDetailActivity)
                recyclerView.adapter = adapter
            }
        }

    }

    private fun focus() {
        mDetail?.apply {
            showProgressDialog()
            mViewModel.focus(userId, "2")
        }
    }

    /**
     * Only the value "1" counts as followed. Any other string, including an empty one, gets the
     * follow style. Both branches reuse the existing background drawable and give the same colour
     * for all four states passed to createColorStateList.
     */
    private fun handleFocus(focus: String) {
        var drawable: QMUIRoundButtonDrawable = findViewById<QMUIRoundButton>(R.id.bt_focus).background as QMUIRoundButtonDrawable
        if ("1" == focus) {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "已关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.parseColor("#AAAAAA"))
            drawable.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA")))
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_focus).text = "+关注"
            findViewById<QMUIRoundButton>(R.id.bt_focus).setTextColor(Color.WHITE)
            drawable.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#6243E7"), Color.parseColor("#6243E7"), Color.parseColor("#6243E7"), Color.parseColor("#6243E7")))
        }
        findViewById<QMUIRoundButton>(R.id.bt_focus).background = drawable

        // A followed button is disabled, so it cannot send a second follow request.
        findViewById<QMUIRoundButton>(R.id.bt_focus).isEnabled = "1" != focus
    }

    /**
     * The dialog is created once, from the detail current at the first call. Later detail changes
     * do not update it.
     */
    private fun share() {
        mDetail?.apply {
            if (mShareDialog == null) {
                val photoUrl = if (headPhoto.isEmpty()) "" else headPhoto
                mShareDialog = ShareDialog(this@CallWorkDetailActivity, "123", null, false)
                    .title(title).content(contentInfo).imageUrl(StringUtils.getPhoto(photoUrl)).url(forwardUrl).with()
            }
            mShareDialog?.show()
        }
    }

    /**
     * Each return to the foreground hides the share dialog's progress indicator and dismisses the
     * dialog. The instance is kept, so share can show it again.
     */
    override fun onResume() {
        super.onResume()
        mShareDialog?.apply {
            hideProgressDialog()
            dismiss()
        }
    }

    override fun getContentView(): Int = R.layout.activity_crowd_sourcing_project_detail

    override fun providerVMClass(): Class<CallWorksListViewModel> = CallWorksListViewModel::class.java
}
