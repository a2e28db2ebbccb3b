/*
 * Binds one row per UPAuthor with an avatar, a nickname and a follow button whose label, colours
 * and enabled state come from the author's isFocus string. Tapping the row opens the user page for
 * the author's id. Tapping the button passes the id to a Callback registered through setCallback,
 * and it does nothing if none is set. The button is restyled on every bind, so a recycled holder
 * always shows the current author's follow state.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.BitmapUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.video.bean.UPAuthor

import de.hdodenhof.circleimageview.CircleImageView

class OVideoLayoutFourAdapter(context: Context, helper: LayoutHelper): BaseVLayoutRecyclerAdapter<UPAuthor>(context, helper, 0) {
    /**
     * This is null until setCallback is called, and the click lambda reads it at click time, so a
     * callback set after binding still takes effect.
     */
    private var mCallback: Callback? = null

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_original_video_four, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: UPAuthor, position: Int) {
        // Despite its name, this holds the row's itemView, not the holder.
        val viewHolder = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(mContext, viewHolder.findViewById<CircleImageView>(R.id.iv_portrait), item.imgUrl, false)
        viewHolder.findViewById<TextView>(R.id.tv_nick).text = item.userName
        handleFocus(viewHolder.findViewById(R.id.bt_focus), item.isFocus)
        // Listeners are replaced on each bind, so a recycled row never opens or follows the author
        // it showed before.
        viewHolder.setOnClickListener {
            val intent = Intent(mContext, UserMainActivity::class.java)
            intent.putExtra("param", item.id)
            mContext.startActivity(intent)
        }
        viewHolder.findViewById<QMUIRoundButton>(R.id.bt_focus).setOnClickListener {
            mCallback?.addFocus(item.id)
        }
    }

    /**
     * Only the exact string "1" counts as followed. Any other value, including an empty string,
     * gets the follow style and an enabled button. The button's background must already be a
     * QMUIRoundButtonDrawable, because it is cast and changed in place. Each colour list receives
     * the same colour for all four arguments, so the look does not change between its cases.
     */
    private fun handleFocus(view: QMUIRoundButton, focus: String){
        val drawable = (view.background as QMUIRoundButtonDrawable)
        if ("1" == focus){
            view.text = "已关注"
            view.setTextColor(Color.parseColor("#AAAAAA"))
            drawable.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA")))
            drawable.setStrokeColors(BitmapUtils.createColorStateList(Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA"),
                Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA")))
        }
        else{
            view.text = "+关注"
            view.setTextColor(Color.WHITE)
            drawable.setBgData(BitmapUtils.createColorStateList(Color.parseColor("#6243E7"), Color.parseColor("#6243E7"),
                Color.parseColor("#6243E7"), Color.parseColor("#6243E7")))
            drawable.setStrokeColors(BitmapUtils.createColorStateList(Color.parseColor("#6243E7"), Color.parseColor("#6243E7"),
                Color.parseColor("#6243E7"), Color.parseColor("#6243E7")))
        }
        view.background = drawable
        // A followed author's button is disabled, so taps do not reach its click listener, and
        // addFocus is only requested for authors not yet followed.
        view.isEnabled = "1" != focus
    }

    override fun getItemViewType(position: Int): Int {
        return 4
    }

    /**
     * Replaces any earlier callback.
     */
    fun setCallback(callback: Callback){
        mCallback = callback
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
