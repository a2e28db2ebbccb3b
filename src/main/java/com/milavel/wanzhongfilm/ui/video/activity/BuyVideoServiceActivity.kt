/*
 * Runs the purchase screen for one video service passed in the extras under "param". It checks the
 * need description and the completion cycle, then sends them as a multipart form through the view
 * model with a progress dialog showing. The order the view model emits starts a WeChat payment,
 * and its order number is kept in `no`. When a PayResultEvent arrives, the screen opens
 * PayResultActivity with that order number and the result, then closes. initBundle must fill
 * mDetail before initData reads it, and wxPay must set `no` before a result event can open the
 * result screen.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.bean.PayResultEvent
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.BottomLineEditText
import com.milavel.base.view.SimplexToast
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.pay.WeChatPay
import com.milavel.wanzhongfilm.ui.original.bean.OrderResult
import com.milavel.wanzhongfilm.ui.video.bean.OriginSeriveDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.BuyVideoServiceViewModel
import okhttp3.MultipartBody
import org.greenrobot.eventbus.Subscribe

class BuyVideoServiceActivity : BaseVMActivity<BuyVideoServiceViewModel>() {

    /**
     * Order number of the last order sent to WeChat. It stays empty until wxPay runs, and
     * onPayResultEvent opens the result screen only when it is not empty.
     */
    private var no = ""
    private lateinit var mDetail: OriginSeriveDetail
    override fun initBundle(extras: Bundle?): Boolean {
        // The caller must put an OriginSeriveDetail under "param". A null or missing value fails
        // this cast to a non-null type.
        mDetail = extras?.getSerializable("param") as OriginSeriveDetail
        return super.initBundle(extras)
    }
    override fun getContentView(): Int {
        return R.layout.activity_buy_video_service
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("购买服务")
        val backBtn = topBar.addLeftBackImageButton()
        backBtn.setOnClickListener {
            finish()
        }
        DrawableCompat.setTint(backBtn.drawable, Color.parseColor("#555555"))

        findViewById<QMUIRoundButton>(R.id.bt_buy).let {

            it.setOnClickListener {
                startActivity(Intent(this,PayResultActivity::class.java))
            }
        }

        // Tapping buy checks the input and sends the order request through pay().
        findViewById<QMUIRoundButton>(R.id.bt_buy).setOnClickListener {
            pay()
        }
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_classify).setText(mDetail.typeName)
        findViewById<TextView>(R.id.tv_phone).setText(mDetail.linkPhone)
        findViewById<TextView>(R.id.tv_money).setText(mDetail.price)
        // Shows the unit price with a yuan sign, so a price of "99" reads "¥99". The entered cycle
        // does not change the total.
        findViewById<TextView>(R.id.tv_sum).setText("¥${mDetail.price}")
    }

    override fun providerVMClass(): Class<BuyVideoServiceViewModel> {
        return BuyVideoServiceViewModel::class.java
    }



     /**
      * 请求支付
      */
     private fun pay() {
         // Both inputs are trimmed, so text made only of spaces counts as empty and is rejected
         // below.
         val content = findViewById<BottomLineEditText>(R.id.et_content).text.toString().trim()
         val day = findViewById<AppCompatEditText>(R.id.et_count).text.toString().trim()
         if (content.isEmpty()){
             ToastUtil.show("请描述您的需求")
             findViewById<BottomLineEditText>(R.id.et_content).requestFocus()
             return
         }
         if (day.isEmpty()){
             ToastUtil.show("请输入完成周期")
             findViewById<AppCompatEditText>(R.id.et_count).requestFocus()
             return
         }
         // Form fields: sid is the service id, title is the need description, and dayTime is the
         // cycle text as typed.
         val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
             .addFormDataPart("sid", mDetail.id)
             .addFormDataPart("title", content)
             .addFormDataPart("dayTime", day)
         // The dialog shown here is dismissed in the payData observer when an order comes back.
         showProgressDialog()
         mViewModel.pay(bodyBuilder.build())
     }

    override fun startObserve() {
        super.startObserve()
        mViewModel.payData.observe(this) {
            dismissProgressDialog()
            wxPay(it)
            }
    }
    private fun wxPay(order: OrderResult) {
        // The order number is stored before payment starts so the later result event can be tied
        // to this order.
        no = order.orderNum
        val weChatPay = WeChatPay(this)
        // Without WeChat installed, only a toast appears and no payment starts, but `no` keeps the
        // order number.
        if (weChatPay.isWxAppInstalled) {
            weChatPay.pay(order)
        } else {
            SimplexToast.show("请安装微信")
        }

    }

    /**
     * 支付结果返回
     */
    @Subscribe
    fun onPayResultEvent(event: PayResultEvent) {
       // With no stored order, the event shows no result screen. finish() below still closes this
       // screen in both cases.
       if (no.isNotEmpty()){
           val param = Param(no,event.result)
           val intent = Intent(this, PayResultActivity::class.java)
           intent.putExtra("param",param)
           startActivity(intent)
       }

        finish()
    }
}
