/*
 * Lists crowdsourcing companies, one row each, with a logo, name, city, description, three counts
 * and a follow icon. Tapping the icon switches it to the followed image at once and passes the
 * company to the callback registered through setCallback. The adapter never changes the bean's
 * isFocus, so if the row is bound again, the icon is drawn from the unchanged flag. The base
 * adapter's mode is fixed at 2.
 */
package com.milavel.wanzhongfilm.ui.crowd.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseCallBack
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.crowd.bean.CrowdSourcingCompanyBean

/**
 * 众包企业列表
 */
class CrowdSourcingCompanyAdapter(context: Context) : BaseRecyclerAdapter<CrowdSourcingCompanyBean>(context, 2) {

    /**
     * Null until setCallback is called; until then, a tap only changes the icon.
     */
    private var mCallback: BaseCallBack<CrowdSourcingCompanyBean>? = null

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_crwod_sourcing_company_layout, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: CrowdSourcingCompanyBean, position: Int) {
        (holder as ViewHolder).itemView.run {
            // An isFocus of "1" shows the followed icon; any other value shows the add icon.
            findViewById<AppCompatImageView>(R.id.addFriend).setImageResource(if (item.isFocus == "1") R.mipmap.ic_dynamic_friend else R.mipmap.ic_dynamic_addfriend)
            GlideUtitls.loadPhoto(mContext, findViewById(R.id.headImg), item.companyPic, false)
            findViewById<TextView>(R.id.nickName).text = item.companyName
            findViewById<AppCompatImageView>(R.id.addFriend).setOnClickListener {
                // it is the clicked icon itself, so this finds the same view and changes its image
                // before the callback runs.
                it.findViewById<AppCompatImageView>(R.id.addFriend).setImageResource(R.mipmap.ic_dynamic_friend)
                mCallback?.onCall(item)
            }
            findViewById<TextView>(R.id.cityTv).text = item.city
            findViewById<TextView>(R.id.descriptionInfo).text = if (item.info.isEmpty()) "暂无简介..." else item.info
            // The %s placeholder prints any count as its string form, for example 12 becomes "(粉丝
            // 12)".
            findViewById<TextView>(R.id.fansCount).text = "(粉丝 %s)".format(item.likesCount)
            findViewById<TextView>(R.id.worksCount).text = "(作品 %s)".format(item.worksCount)
            findViewById<TextView>(R.id.needCount).text = "(需求 %s)".format(item.releaseCount)
        }
    }

    fun setCallback(callback: BaseCallBack<CrowdSourcingCompanyBean>){
        mCallback = callback

    }

}
