/*
 * Shows followed or following users in rows of item_list_new_focus, each with a portrait, name,
 * time and a focus button. handleFocus styles that button from the item's isFocus value and the
 * adapter-wide flag. Tapping the portrait opens UserMainActivity with userId under "param". A
 * follow-back tap is passed to the optional Callback, which is handed the bean.
 */
package com.milavel.wanzhongfilm.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.user.bean.FocusBean
import de.hdodenhof.circleimageview.CircleImageView

/**
 * flag is fixed for the adapter's lifetime and read only by handleFocus.
 */
class MyFocusLiteratureAdapter(context: Context,private val flag:String) : BaseRecyclerAdapter<FocusBean>(context, 2) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_new_focus,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: FocusBean, position: Int) {
        (holder as ViewHolder).apply {
            this.itemView.apply {
                val iv_item = findViewById<CircleImageView>(R.id.iv_portrait)
                GlideUtitls.loadPhoto(mContext, iv_item, item.headPhoto, false)
                findViewById<TextView>(R.id.tv_nick).text = item.realName
                findViewById<TextView>(R.id.tv_time).text = item.addTime
                var button = findViewById<QMUIRoundButton>(R.id.bt_focus)
                handleFocus(button,item.isFocus,flag)
                findViewById<CircleImageView>(R.id.iv_portrait).setOnClickListener {
                    var intent = Intent(mContext,UserMainActivity::class.java)
                    intent.putExtra("param",item.userId)
                    mContext.startActivity(intent)
                }
                // The tap is forwarded only if a callback is set and the button currently reads
                // "回粉", which handleFocus sets when isFocus is not "1" and flag is "1". The
                // bind-time position is written onto the bean first, so the receiver can locate
                // the row.
                findViewById<QMUIRoundButton>(R.id.bt_focus).setOnClickListener {
                    mCallback?.apply {
                        if ("回粉" == (it as QMUIRoundButton).text.toString()) {
                            item.position = position
                            focus(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * isFocus "1" gives "互相关注" in grey on #EAEAEA, whatever the flag. Otherwise, flag "1" gives
     * "回粉" in white on #FF8279ED, and anything else gives "已关注" in grey. The comparisons are
     * written as "1" == value, so null simply fails them: focus null with flag "1" yields "回粉".
     */
    private fun handleFocus(button:QMUIRoundButton,focus:String?,flag: String?) {
        // The cast requires the button's background to be a QMUIRoundButtonDrawable; any other
        // background throws ClassCastException on bind.
        val drawable = button?.background as QMUIRoundButtonDrawable
        if ("1" == focus) {
            button.text = "互相关注"
            button.setTextColor(Color.parseColor("#AAAAAA"))
            drawable.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
                )
            )
        } else {
            if ("1" == flag) {
                button.text = "回粉"
                button.setTextColor(Color.WHITE)
                drawable.setBgData(
                    BitmapUtils.createColorStateList(
                        Color.parseColor("#FF8279ED"),
                        Color.parseColor("#FF8279ED"),
                        Color.parseColor("#FF8279ED"),
                        Color.parseColor("#FF8279ED")
                    )
                )
            } else {
                button.text = "已关注"
                button.setTextColor(Color.parseColor("#AAAAAA"))
                drawable.setBgData(
                    BitmapUtils.createColorStateList(
                        Color.parseColor("#EAEAEA"),
                        Color.parseColor("#EAEAEA"),
                        Color.parseColor("#EAEAEA"),
                        Color.parseColor("#EAEAEA")
                    )
                )
            }
        }
        button.background = drawable
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * With no callback set, follow-back taps do nothing. setCallback replaces any earlier
     * callback.
     */
    private var mCallback: Callback? = null

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    interface Callback{
        fun focus(item : FocusBean)
    }
}
