/*
 * Lets the user choose how a bought music item will be used and then pays for it through WeChat.
 * The OriginSeriveDetail passed as "param" supplies the price and the id sent as sid. On pay, the
 * four answers go into a multipart form that is sent through the view model. The payData observer
 * then starts WeChat payment and stores the order number in no, and a later PayResultEvent uses
 * that number to open the result screen.
 */
package com.milavel.wanzhongfilm.ui.music.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.bean.PayResultEvent
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.SimplexToast
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.pay.WeChatPay
import com.milavel.wanzhongfilm.ui.music.adapter.MusicSelectUseAdapter
import com.milavel.wanzhongfilm.ui.music.bean.MusicUse
import com.milavel.wanzhongfilm.ui.original.bean.OrderResult
import com.milavel.wanzhongfilm.ui.video.activity.Param
import com.milavel.wanzhongfilm.ui.video.activity.PayResultActivity
import com.milavel.wanzhongfilm.ui.video.bean.OriginSeriveDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.BuyVideoServiceViewModel
import okhttp3.MultipartBody
import org.greenrobot.eventbus.Subscribe

class MusicSelectUseActivity : BaseVMActivity<BuyVideoServiceViewModel>() {

    private lateinit var mDetail: OriginSeriveDetail

    private lateinit var mAdapter:MusicSelectUseAdapter

    /**
     * Stays empty until an order arrives; onPayResultEvent treats empty as "no order was created"
     * and skips the result screen.
     */
    private var no = ""
    override fun initBundle(bundle: Bundle?): Boolean {
        // The caller must put an OriginSeriveDetail under "param"; if the bundle is null or the
        // value is missing, casting null to this non-null type throws.
        mDetail = bundle?.getSerializable("param") as OriginSeriveDetail
        return super.initBundle(bundle)
    }
    override fun initWidget() {
        super.initWidget()
        findViewById<TextView>(R.id.tv_sum).text = "¥${mDetail.price}"

        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setTitle("选择用途和范围")
            val left: ImageButton = addLeftBackImageButton()
            DrawableCompat.setTint(left.drawable, Color.parseColor("#555555"))
            left.setOnClickListener {
                finish()
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@MusicSelectUseActivity)
            mAdapter = MusicSelectUseAdapter(this@MusicSelectUseActivity)
            // The four groups are listed in the same order as the keys 0 to 3 that commit turns
            // into useType, useStyle, powerArea and powerTime.
            mAdapter.addAll(listOf(
                MusicUse(0, "购买用途", listOf("连续剧/动画/综艺", "电影/微电影", "商业广告/宣传片", "网络短视频", "游戏/APP内置音乐", "线下/活动/硬件", "家庭/学校/公开课")),
                MusicUse(0, "使用方式", listOf("电视", "网络", "全渠道")),
                MusicUse(0, "授权地域", listOf("中国", "全球")),
                MusicUse(0, "授权期限", listOf("一年", "永久"))
            ))
            adapter = mAdapter
        }

        findViewById<QMUIRoundButton>(R.id.bt_pay).setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        val _selected = mAdapter.getSelected()
        // All four groups must have an answer; for example, answers only for keys 0 and 2 give
        // size 2, so a toast is shown and nothing is sent.
        if (_selected.size < 4) {
            ToastUtil.show("请选择选项")
            return
        }
        MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("sid", mDetail.id)
            .apply {
                _selected.forEach {
                    // Keys outside 0 to 3 fall through the when and add no form part.
                    when (it.key) {
                        0    -> addFormDataPart("useType", it.value)
                        1    -> addFormDataPart("useStyle", it.value)
                        2    -> addFormDataPart("powerArea", it.value)
                        3    -> addFormDataPart("powerTime", it.value)
                    }
                }
            }.apply {
                //提交
                showProgressDialog()
                // build() runs on the builder that holds sid plus the chosen fields; the progress
                // dialog shown before it is closed in the payData observer.
                mViewModel.pay(build())
            }
    }


    override fun startObserve() {
        super.startObserve()
        // Each OrderResult delivered here closes the progress dialog and starts WeChat payment
        // with that order.
        mViewModel.payData.observe(this){
            dismissProgressDialog()
            wxPay(it)
        }
    }

    private fun wxPay(it: OrderResult) {
        // The order number is saved before the install check, so it is kept even when WeChat is
        // missing and payment never starts.
        no = it.orderNum

        val hasPayWay = WeChatPay(this)
        if (!hasPayWay.isWxAppInstalled) {
            SimplexToast.show("请安装微信")
            return
        }

        hasPayWay.pay(it)
    }

    @Subscribe
    fun onPayResultEvent(event: PayResultEvent) {
        // With an order number, the number and the event's result are sent to PayResultActivity as
        // "param"; in both cases this screen then closes.
        if (no.isNotEmpty()) {
            val param = Param(no, event.getResult())
            val intent = Intent(this, PayResultActivity::class.java)
            intent.putExtra("param", param)
            startActivity(intent)
        }
        finish()
    }
    /**
     * 子类重写, activity的layoutID
     */
    override fun getContentView(): Int {
        return R.layout.activity_music_select_use
    }

    override fun providerVMClass(): Class<BuyVideoServiceViewModel>? {
        return BuyVideoServiceViewModel::class.java
    }


}
