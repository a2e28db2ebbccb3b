/*
 * Shows one order's details and lets the user act on it according to its state. initBundle stores
 * the "param" extra, then initData calls refresh, which asks OrderDetailViewModel for the detail;
 * the observers in startObserve send each result back to the screen. detailData goes to handleUi,
 * which fills the texts and the step list and relabels the bottom buttons. Clicks on those buttons
 * are dispatched on their label through handle, which opens a confirm dialog or requests payment;
 * a successful action refreshes the screen or finishes it. Payment runs through WeChatPay, and the
 * saved order number turns a later PayResultEvent into a PayResultActivity launch.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.bean.PayResultEvent
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.SimplexToast
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.pay.WeChatPay
import com.milavel.wanzhongfilm.ui.original.bean.OrderResult
import com.milavel.wanzhongfilm.ui.user.adapter.OrderStepAdapter
import com.milavel.wanzhongfilm.ui.user.bean.OrderDetail
import com.milavel.wanzhongfilm.ui.user.viewmodel.OrderDetailViewModel
import com.milavel.wanzhongfilm.ui.video.activity.Param
import com.milavel.wanzhongfilm.ui.video.activity.PayResultActivity
import okhttp3.MultipartBody
import org.greenrobot.eventbus.Subscribe

class OrderDetailActivity : BaseVMActivity<OrderDetailViewModel>() {
    /**
     * Expected in the form "key|value"; initBundle sets it before refresh splits it.
     */
    private lateinit var mParam: String
    /**
     * Order number from the last pay response; it stays empty until payData delivers, and
     * onPayResultEvent only opens the result screen when it is non-empty.
     */
    private var no = ""
    /**
     * Rejects a missing or empty "param" with a toast and returns false without calling the base
     * class, so mParam stays uninitialized on that path.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        val s = bundle?.getString("param")
        if (s.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mParam = s
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_detail
    }

    override fun providerVMClass(): Class<OrderDetailViewModel>? {
        return OrderDetailViewModel::class.java
    }

    /**
     * Last scroll offset, clamped so it is never negative.
     */
    private var mDistance = 0
    private lateinit var mLeftBt: QMUIAlphaImageButton
    /**
     * Latest loaded detail; it is null until detailData first arrives, so button clicks before
     * then do nothing.
     */
    private var mDetail: OrderDetail? = null
    private lateinit var mAdapter: OrderStepAdapter
    override fun initWidget() {
        super.initWidget()
        var topBar = findViewById<QMUITopBarLayout>(R.id.topbar)!!
        val leftBackImageButton = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(leftBackImageButton.drawable, Color.WHITE)
        leftBackImageButton.setOnClickListener {
            finish()
        }
        mLeftBt = leftBackImageButton
        topBar.setBottomDividerAlpha(0)
        var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = OrderStepAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Both buttons share one handler that acts on the button's current text, because
        // handleBottom relabels them per state: the left button can mean pay, confirm completion
        // or delete.
        findViewById<QMUIRoundButton>(R.id.bt_left).setOnClickListener {
            mDetail?.run {
                handle((it as QMUIRoundButton).text.toString())
            }
        }
        findViewById<QMUIRoundButton>(R.id.bt_right).setOnClickListener {
            mDetail?.run {
                handle((it as QMUIRoundButton).text.toString())
            }
        }
        var scrollView = findViewById<QMUIObservableScrollView>(R.id.scrollView)!!
        scrollView.addOnScrollChangedListener(object : QMUIObservableScrollView.OnScrollChangedListener {
            override fun onScrollChanged(
                scrollView: QMUIObservableScrollView?,
                x: Int,
                y: Int,
                px: Int,
                py: Int
            ) {
                // The fade completes over 120dp of scroll. For example, if 120dp is 360px, y = 180
                // gives ratio 0.5, which still counts as the transparent half because setEvaluate
                // tests for > 0.5; y ≥ 360 gives 1.
                var distanceFull = TDevice.dipToPx(resources, 120f)
                mDistance = y
                // Overscroll can report a negative y; it is treated as 0 so the ratio never drops
                // below zero.
                if (y < 0) mDistance = 0
                var ratio = mDistance.toFloat() / distanceFull.toFloat()
                if (ratio >= 1) ratio = 1f
                if (ratio <= 0) ratio = 0f

                setEvaluate(ratio)

            }

        })
        findViewById<QMUIRoundButton>(R.id.bt_service).setOnClickListener {
            this.chat()
        }
    }

    /**
     * Past halfway the bar shows the title and a dark back icon; below that the title is cleared
     * and the icon is white. The background color is interpolated by ratio between transparent and
     * bar_color_ed.
     */
    private fun setEvaluate(ratio: Float) {
        if (ratio > 0.5f) {
            findViewById<QMUITopBarLayout>(R.id.topbar)?.setTitle("订单详情")
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar)?.setTitle("")
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#FFFFFF"))
        }
        findViewById<QMUITopBarLayout>(R.id.topbar)?.run {
            setBackgroundColor(
                ColorUtil.getNewColorByStartEndColor(
                    this@OrderDetailActivity,
                    ratio,
                    R.color.transparent,
                    R.color.bar_color_ed
                )
            )
        }
    }

    override fun initData() {
        super.initData()
        refresh()
    }

    private fun refresh() {
        // Each observer below dismisses this progress dialog when its result arrives.
        showProgressDialog()
        // The key picks the argument slot: "id|42" calls getOrderDetail("42", ""), while any other
        // key, such as "x|42", calls getOrderDetail("", "42").
        val split = mParam.split("|")
        if ("id" == split[0]) {
            mViewModel.getOrderDetail(split[1], "")
        } else {
            mViewModel.getOrderDetail("", split[1])
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            detailData.observe(this@OrderDetailActivity) {
                dismissProgressDialog()
                handleUi(it)
            }
            // Completion or cancellation succeeded; reloading brings the new state in, so the
            // buttons change with it.
            handleData.observe(this@OrderDetailActivity) {
                dismissProgressDialog()
                ToastUtil.show("操作成功")
                refresh()
            }
            deleteData.observe(this@OrderDetailActivity) {
                dismissProgressDialog()
                ToastUtil.show("删除成功")
                finish()
            }
            // The order number is stored before WeChat Pay starts so that the later result event
            // can refer to it.
            payData.observe(this@OrderDetailActivity) {
                dismissProgressDialog()
                no = it.orderNum
                wxPay(it)
            }
        }

    }

    private fun handleUi(it: OrderDetail) {
        mDetail = it
        // State codes map to awaiting payment, in progress, completed and closed; any other value
        // leaves the label blank.
        findViewById<TextView>(R.id.tv_state).text = when (it.state) {
            "0" -> "待付款"
            "1" -> "进行中"
            "2" -> "已完成"
            "3" -> "交易关闭"
            else -> ""
        }
        val builder = StringBuilder()
        // Flag "1" shows the title and budget under a demand-details heading; any other flag shows
        // the authorization fields and the order amount.
        if ("1" == it.flag) {
            findViewById<TextView>(R.id.tv_demand_title).text = "需求详情"
            builder.append(it.title)
                .append("\n")
                .append("需求预算：" + it.totalPrice + "元")
        } else {
            findViewById<TextView>(R.id.tv_demand_title).text = "授权信息"
            builder.append("购买用途：" + it.useType)
                .append("\n")
                .append("使用方式：" + it.useStyle)
                .append("\n")
                .append("授权地域：" + it.powerArea)
                .append("\n")
                .append("授权期限：" + it.powerTime)
                .append("\n")
                .append("订单金额：" + it.totalPrice + "元")
        }
        findViewById<TextView>(R.id.tv_demand).text = builder.toString()
        // Replaces the progress-step list with the steps of this detail.
        mAdapter.resetItem(it.stateList)
        handleBottom(it.state)
    }

    /**
     * State "0" shows both buttons: pay on the left, highlighted purple, and cancel on the right,
     * in grey. State "1" shows only confirm-completion, "2" and "3" show only delete, and any
     * other state hides both. The labels set here must match the strings compared in handle.
     */
    private fun handleBottom(state: String) {
        if ("0" == state) {
            findViewById<QMUIRoundButton>(R.id.bt_left).visibily()
            findViewById<QMUIRoundButton>(R.id.bt_right).visibily()
            handleFocus(findViewById<QMUIRoundButton>(R.id.bt_left), "立即付款", "#ffffff", "#6243E7")
            handleFocus(findViewById<QMUIRoundButton>(R.id.bt_right), "取消订单", "#555555", "#EAEAEA")
        } else if ("1" == state) {
            findViewById<QMUIRoundButton>(R.id.bt_left).visibily()
            findViewById<QMUIRoundButton>(R.id.bt_right).gone()
            handleFocus(findViewById<QMUIRoundButton>(R.id.bt_left), "确认完成", "#ffffff", "#6243E7")
        } else if ("2" == state || "3" == state) {
            findViewById<QMUIRoundButton>(R.id.bt_left).visibily()
            findViewById<QMUIRoundButton>(R.id.bt_right).gone()
            handleFocus(findViewById<QMUIRoundButton>(R.id.bt_left), "删除订单", "#555555", "#EAEAEA")
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_left).gone()
            findViewById<QMUIRoundButton>(R.id.bt_right).gone()
        }

    }

    /**
     * The cast requires the button background to be a QMUIRoundButtonDrawable. The same color is
     * passed for all four entries of the state list, so the fill does not vary by button state.
     */
    private fun handleFocus(bt: QMUIRoundButton, text: String, color: String, color2: String) {
        val qmuiRoundButtonDrawable = bt.background as QMUIRoundButtonDrawable
        bt.text = text
        bt.setTextColor(Color.parseColor(color))
        qmuiRoundButtonDrawable.run {
            setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor(color2),
                    Color.parseColor(color2),
                    Color.parseColor(color2),
                    Color.parseColor(color2),
                )
            )
        }
        bt.background = qmuiRoundButtonDrawable
    }

    /**
     * Dispatches on exact label text; a label that is not listed here does nothing.
     */
    private fun handle(text: String) {
        if ("确认完成" == text) {
            confirmDialog()
        } else if ("删除订单" == text) {
            deleteDialog()
        } else if ("取消订单" == text) {
            cancelDialog()
        } else if ("立即付款" == text) {
            // Requests a payment for this order id; the response arrives through payData, which
            // then starts wxPay.
            mDetail?.run {
                showProgressDialog()
                mViewModel.pay(this.id)
            }
        }
    }

    /**
     * "否" only dismisses the dialog. "是" posts a multipart form with the order id and status "2",
     * the same code that handleUi shows as completed; handleData then refreshes the screen.
     */
    private fun confirmDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("请您确认服务是否已完成？？")
            .addAction("否", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog!!.dismiss()
                }

            })
            .addAction(0, "是", 2, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    this@OrderDetailActivity.showProgressDialog()
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    // mDetail is non-null here because handle is only reached from inside
                    // mDetail?.run, and mDetail is only ever reassigned to loaded details.
                    builder.addFormDataPart("id", mDetail!!.id)
                        .addFormDataPart("status", "2")
                    mViewModel.handle(builder.build())
                    dialog!!.dismiss()
                }

            })
            .create(currentDialogStyle).show()
    }
    private fun deleteDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("请您确认删除该订单吗？")
            .addAction("否", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog!!.dismiss()
                }

            })
            .addAction(0, "是", 2, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    this@OrderDetailActivity.showProgressDialog()
                    // Deletes by order id; deleteData then shows a toast and closes this screen.
                    mViewModel.delete(mDetail!!.id)
                    dialog!!.dismiss()
                }

            })
            .create(currentDialogStyle).show()
    }
    private fun cancelDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("请您确认取消该订单吗？")
            .addAction("否", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog!!.dismiss()
                }

            })
            .addAction(0, "是", 2, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    this@OrderDetailActivity.showProgressDialog()
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    builder.addFormDataPart("id", mDetail!!.id)
                        .addFormDataPart("status", "3")
                    mViewModel.handle(builder.build())
                    dialog!!.dismiss()
                }

            })
            .create(currentDialogStyle).show()
    }

    private fun chat() {

    }

    /**
     * Without the WeChat app installed it shows a toast and returns without paying; otherwise the
     * order result is handed to WeChatPay.
     */
    private fun wxPay(it: OrderResult) {
        no = it.orderNum
        val weChatPay = WeChatPay(this)
        if (!weChatPay.isWxAppInstalled) {
            SimplexToast.show("请安装微信")
            return
        }
        weChatPay.pay(it)
    }

    /**
     * Handles a PayResultEvent from EventBus: when an order number is known it opens
     * PayResultActivity with Param(no, event.result). This screen finishes in either case.
     */
    @Subscribe
    fun onPayResultEvent(event: PayResultEvent) {
        if (no.isNotEmpty()) {
            val param = Param(no, event.result)
            val intent = Intent(this, PayResultActivity::class.java)
            intent.putExtra("param", param)
            startActivity(intent)

        }
        finish()
    }
}
