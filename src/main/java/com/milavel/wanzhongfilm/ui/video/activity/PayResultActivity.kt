/*
 * Shows the payment outcome for the Param passed under "param". On failure it sets a failure
 * title, icon and label and shows a "pay again" button. On success it shows a success title, icon
 * and label and a "view order" button. In both cases the button opens OrderDetailActivity with
 * "tradeNo|<order number>" and closes this screen.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.user.activity.OrderDetailActivity

class PayResultActivity : BaseActivity() {

    private lateinit var mParam:Param
    override fun getContentView(): Int {
        return R.layout.activity_pay_result
    }
    override fun initBundle(extras: Bundle?): Boolean {
        // The caller must supply a Param under "param". A null value fails this cast.
        mParam = extras?.getSerializable("param") as Param
        return super.initBundle(extras)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<QMUITopBarLayout>(R.id.topbar).let {
            // The title starts blank, and the branch below replaces it with success or failure
            // text.
            it.setTitle("")
            val backBtn = it.addLeftBackImageButton()
            DrawableCompat.setTint(backBtn.drawable, Color.parseColor("#555555"))
            backBtn.setOnClickListener { finish() }
        }
        if (!mParam.sucess){
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("支付失败")
            findViewById<ImageView>(R.id.iv_pay_state).setImageResource(R.mipmap.ic_pay_failure)
            findViewById<TextView>(R.id.tv_pay_state).setText("支付失败")
            findViewById<QMUIRoundButton>(R.id.bt_handle).setText("重新支付")
        }else{
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("支付成功")
            findViewById<TextView>(R.id.tv_pay_state).setText("支付成功")
            findViewById<ImageView>(R.id.iv_pay_state).setImageResource(R.mipmap.ic_pay_success)
            findViewById<QMUIRoundButton>(R.id.bt_handle).setText("查看订单")
        }
        findViewById<QMUIRoundButton>(R.id.bt_handle).setOnClickListener {
            // For order number "123" this builds "tradeNo|123", a type prefix and a value joined
            // by "|".
            val param = "tradeNo|${mParam.no}"
            val intent = Intent(this, OrderDetailActivity::class.java)
            intent.putExtra("param",param)
           startActivity(intent)
            // Closing here means going back from the order detail does not return to this result
            // screen.
            finish()
        }
    }


}
