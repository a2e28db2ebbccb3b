/*
 * Binds each CallWorksListBean to a row inflated from item_list_teambuild, showing a round
 * portrait loaded through GlideUtitls, the title, labelled type and subject ids, a description and
 * the author. The ViewHolder keeps no view references, so every bind looks each child up by id
 * again.
 */
package com.milavel.wanzhongfilm.ui.play.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.play.bean.CallWorksListBean

import de.hdodenhof.circleimageview.CircleImageView

class CallWorkListAdapter(context: Context) :
    BaseRecyclerAdapter<CallWorksListBean>(context, 2) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_teambuild,
                parent, false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder?,
        item: CallWorksListBean,
        position: Int
    ) {
        // The cast accepts only holders made by onCreateDefaultViewHolder, and a null holder
        // throws here even though the parameter type is nullable.
        val itemView = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(
            mContext,
            itemView.findViewById<CircleImageView>(R.id.iv_portrait),
            item.photoUrl,
            false
        )

        itemView.findViewById<TextView>(R.id.tv_title).text = item.title

        // The raw typeId is appended to a fixed label, and nothing here turns the id into a name.
        itemView.findViewById<TextView>(R.id.tv_date).text = "类型 : " + item.typeId

        itemView.findViewById<TextView>(R.id.tv_location).text = "题材 : " + item.tcId

        // An empty productInfo is replaced by fixed placeholder text, so the row never shows a
        // blank description.
        itemView.findViewById<TextView>(R.id.tv_content).text =
            if (item.productInfo.isEmpty()) "暂无简介..." else item.productInfo

        itemView.findViewById<TextView>(R.id.tv_nick).text = item.author
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
