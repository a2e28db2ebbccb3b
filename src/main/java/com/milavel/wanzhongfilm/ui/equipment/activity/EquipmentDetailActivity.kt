/*
 * Shows one equipment listing, fetched by the id in the launch bundle, and lets a logged-in user
 * follow its publisher. The id is read in initBundle and sent to the view model as a multipart
 * form in getData. The detail arrives through detailData, whose observer closes the progress
 * dialog and fills the views. A follow request uses the stored detail's userId, and when focusData
 * fires, the button switches to its followed state.
 */
package com.milavel.wanzhongfilm.ui.equipment.activity

import android.graphics.Color
import android.os.Bundle
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.equipment.adapter.DetailImageAdapter
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentDetail
import com.milavel.wanzhongfilm.ui.equipment.viewmodel.EquipmentDetailViewModel
import kotlinx.android.synthetic.main.activity_equipment_detail.*
import okhttp3.MultipartBody

/**
 * 设备场地包含详情
 */
class EquipmentDetailActivity: BaseVMActivity<EquipmentDetailViewModel>() {
    /**
     * Assigned only in initBundle; reading it earlier throws UninitializedPropertyAccessException,
     * so getData depends on initBundle having run first.
     */
    private lateinit var mId: String

    /**
     * Null until detailData delivers a result; focus() does nothing while it is null.
     */
    private var mDetail: EquipmentDetail? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        mId =  bundle?.getString("param","")?:""
        // A null bundle and a missing key both give an empty id here; the screen then shows a
        // toast and returns false instead of calling the base implementation.
        if(mId.isEmpty()){
            ToastUtil.show("缺少参数")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        topbar.setTitle("设备租赁详情")
        val leftBackImageButton = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(leftBackImageButton.drawable, Color.parseColor("#555555"))
        leftBackImageButton.setOnClickListener { finish() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        // Both buttons act only when checkLogin() returns true.
        bt_focus.setOnClickListener{
            if(checkLogin())
                focus()
        }
        bt_chat.setOnClickListener {
            if(checkLogin())
                chat()
        }
    }


    override fun initData() {
        super.initData()

        getData()
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.apply {
            detailData.observe(this@EquipmentDetailActivity){
                dismissProgressDialog()
                handleUI(it)
            }
            focusData.observe(this@EquipmentDetailActivity) {
                dismissProgressDialog()
                ToastUtil.show("关注成功！")
                // The button is updated locally with "1" rather than by fetching the detail again.
                handleFocus("1") //关注成功
            }
        }
    }

    private fun handleUI(detail: EquipmentDetail) {
        this.mDetail = detail
        val adapter = DetailImageAdapter(this)
        adapter.addAll(detail.teamPhoto)
        recyclerView.adapter = adapter
        tv_title.text = detail.title
        GlideUtitls.loadPhoto(this,iv_portrait,StringUtils.getPhoto(detail.headPhoto),false)
        tv_location.text = "区域 : ${detail.city}"
        tv_price.text = "价格 : ${detail.money}元"
        tv_content.text = detail.describesPhone
        tv_nick.text = detail.realName
        handleFocus(detail.isFocus)
    }

    private fun handleFocus(focus: String){
        // Assumes the button's background is a QMUIRoundButtonDrawable; any other background type
        // makes this cast throw ClassCastException.
        val drawable = bt_focus.background as QMUIRoundButtonDrawable
        // Only the exact string "1" counts as followed; any other value, including an empty
        // string, shows the purple "+关注" state.
        if("1"==focus){ //已关注
            bt_focus.text = "已关注"
            bt_focus.setTextColor(Color.parseColor("#AAAAAA"))
            // The same colour is passed for all four arguments.
            drawable.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#EAEAEA")
                ,Color.parseColor("#EAEAEA"),Color.parseColor("#EAEAEA"),Color.parseColor("#EAEAEA")))
        }else{
            bt_focus.text = "+关注"
            bt_focus.setTextColor(Color.WHITE)
            drawable.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#6243E7")
                ,Color.parseColor("#6243E7"),Color.parseColor("#6243E7"),Color.parseColor("#6243E7")))
        }
        bt_focus.background = drawable
        // Disabled once followed, so a second follow request can't be sent; for example,
        // handleFocus("1") after focusData greys out and disables the button.
        bt_focus.isEnabled = "1"!=focus
    }

    private fun getData(){
        showProgressDialog()
        ( MultipartBody.Builder().setType(MultipartBody.FORM) ).let {
            it.addFormDataPart("id",mId)
            if(isInitialized())
            mViewModel.getDetail(it.build())
        }

    }

    private fun focus(){
        if(mDetail != null){
            // The focusData observer dismisses this dialog once the follow succeeds.
            showProgressDialog()
            mViewModel.focus(mDetail!!.userId,"2")
        }
    }

    private fun chat(){
    }


    override fun getContentView(): Int {
        return R.layout.activity_equipment_detail
    }

    override fun providerVMClass(): Class<EquipmentDetailViewModel>? {
        return EquipmentDetailViewModel::class.java
    }
}
