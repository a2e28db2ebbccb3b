/*
 * Binds SearchUser entries into item_list_new_focus rows for a vlayout list: avatar, name, time
 * and a follow button whose look and enabled state come from the entry's isFocus value. Tapping a
 * row opens UserMainActivity with the user id as param. Tapping the follow button hands the id to
 * the Callback set through setCallback.
 */
package com.milavel.wanzhongfilm.ui.search.adapter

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
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import com.milavel.wanzhongfilm.ui.original.adapter.Callback
import com.milavel.wanzhongfilm.ui.search.bean.SearchUser

import de.hdodenhof.circleimageview.CircleImageView

/**
 * @describe 用户
 */
class VlayoutUserAdapter(context: Context, helper: LayoutHelper) :
    BaseVLayoutRecyclerAdapter<SearchUser>(context, helper, 0) {
    /**
     * Optional. While it is null, a follow tap does nothing.
     */
    private var mCallback: Callback? = null
    /**
     * Replaces any earlier callback; the adapter keeps a single one.
     */
    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_new_focus, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: SearchUser, position: Int) {
        holder as ViewHolder
        // Hides the divider under the last row only. With four items, position 3 hides it and
        // positions 0 to 2 show it.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.line).gone()
        } else {
            holder.itemView.findViewById<View>(R.id.line).visibily()
        }
        // The avatar view is cast to CircleImageView, so the layout must use that type for this
        // id.
        GlideUtitls.loadPhoto(
            mContext,
            holder.itemView.findViewById<View>(R.id.iv_portrait) as CircleImageView,
            item.headPhoto,
            false
        )
        holder.itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = item.addTime

        /**
         * 关注
         */
        handleFocus(item.isFocus, holder.itemView.findViewById(R.id.bt_focus))

        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, UserMainActivity::class.java)
            intent.putExtra("param", item.id)
            mContext.startActivity(intent)
        }
        // The callback marks the item followed once the follow succeeds, so the next bind of this
        // row draws it as followed.
        holder.itemView.findViewById<QMUIRoundButton>(R.id.bt_focus)
            .setOnClickListener {
                // handleFocus disables the button for a followed user, and a disabled view takes
                // no click, so only unfollowed rows reach addFocus.
                mCallback?.addFocus(item.id)
            }
    }

    /**
     * Restyles the button in place. "1" gives the 已关注 label with one fixed text color and one
     * fixed background for every state. Any other value gives the +关注 label with white text on
     * another fixed background. The background must already be a QMUIRoundButtonDrawable or the
     * cast throws.
     */
    private fun handleFocus(focus: String, button: QMUIRoundButton) {
        val bg: QMUIRoundButtonDrawable =
            button.background as QMUIRoundButtonDrawable
        if ("1" == focus) {
            button.text = "已关注"
            button.setTextColor(Color.parseColor("#AAAAAA"))
            bg.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA"), Color.parseColor("#EAEAEA"),
                    Color.parseColor("#EAEAEA")
                )
            )
        } else {
            button.text = "+关注"
            button.setTextColor(Color.WHITE)
            bg.setBgData(
                BitmapUtils.createColorStateList(
                    Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7"), Color.parseColor("#6243E7"),
                    Color.parseColor("#6243E7")
                )
            )
        }
        button.background = bg
        // Disables the button exactly when the user is followed, matching the style chosen above.
        button.isEnabled = "1" != focus
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
