/*
 * Binds talent entries into the same row layout that BusinessListAdapter uses, with photoUrl and
 * realName in place of the company logo and name. Follow handling works the same way: a tap sets
 * isFocus to "1", shows the followed icon and passes the bean to the optional callback from
 * setCallback.
 */
package com.milavel.wanzhongfilm.ui.actor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseCallBack
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.actor.bean.TalentListBean

class TalentListAdapter(context: Context) : BaseRecyclerAdapter<TalentListBean>(
    context,
    2
) {

    /**
     * Stays null until setCallback is called; taps before that change only the bean and the icon.
     */
    private var mCallback: BaseCallBack<TalentListBean>? = null

    fun setCallback(callback: BaseCallBack<TalentListBean>) {
        mCallback = callback
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, viewtype: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_crwod_sourcing_company_layout, parent, false))

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: TalentListBean, position: Int) {
        val itemView = (holder as ViewHolder).itemView
        item.apply {
            GlideUtitls.loadPhoto(mContext, itemView.findViewById<View>(R.id.headImg) as ImageView, photoUrl, false)
            itemView.findViewById<TextView>(R.id.nickName).text = realName

            // The follow icon is chosen on every bind because rows are recycled; only "1" means
            // followed.
            if (isFocus == "1") {
                itemView.findViewById<AppCompatImageView>(R.id.addFriend).setImageResource(R.mipmap.ic_dynamic_friend)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.addFriend).setImageResource(R.mipmap.ic_dynamic_addfriend)
            }
            // Writing isFocus back into the bean keeps the icon correct after scrolling. Repeat
            // taps call the callback each time.
            itemView.findViewById<AppCompatImageView>(R.id.addFriend).setOnClickListener {
                item.isFocus = "1"
                it.findViewById<AppCompatImageView>(R.id.addFriend).setImageResource(R.mipmap.ic_dynamic_friend)
                mCallback?.onCall(item)
            }

            // City and professionId (the professions' names) share one field, separated by a space; a
            // null value prints as "null".
            itemView.findViewById<TextView>(R.id.cityTv).text = "$city ${this.professionId}"
            // Placeholder text replaces an empty description. The counts go through %s, so a null
            // count shows as "null".
            itemView.findViewById<TextView>(R.id.descriptionInfo).text = if (info.isEmpty()) "暂无简介..." else info
            itemView.findViewById<TextView>(R.id.fansCount).text = String.format("(粉丝 %s)", likesCount)
            itemView.findViewById<TextView>(R.id.worksCount).text = String.format("(作品 %s)", worksCount)
            itemView.findViewById<TextView>(R.id.needCount).text = String.format("(需求 %s)", releaseCount)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
