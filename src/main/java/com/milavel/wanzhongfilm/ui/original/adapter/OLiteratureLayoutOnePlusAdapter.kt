package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.activity.MusicUploadActivity
import com.milavel.wanzhongfilm.ui.original.activity.LiteratureSaleActivity
import com.milavel.wanzhongfilm.ui.original.activity.VideoChannelActivity
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType
import com.milavel.wanzhongfilm.ui.video.activity.UpAuthorActivity

class OLiteratureLayoutOnePlusAdapter(context: Context, helper: LayoutHelper)
    : BaseVLayoutRecyclerAdapter<String>(context, helper, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_list_vlayout_original_literature_one_plus, parent,false))
        return holder
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: String,
        pos: Int
    ) {
        // The cast always succeeds, because onCreateDefaultViewHolder only ever creates this
        // adapter's ViewHolder; a holder from elsewhere would throw ClassCastException.
        var mHolder: OLiteratureLayoutOnePlusAdapter.ViewHolder = holder as OLiteratureLayoutOnePlusAdapter.ViewHolder
        mHolder.itemView.apply {
            // These four ids must exist in the inflated layout, because a missing id yields null
            // and the setOnClickListener call below would then throw a NullPointerException.
            val tv_00 = this.findViewById<TextView>(R.id.tv_type_00)
            val tv_01 = this.findViewById<TextView>(R.id.tv_type_01)
            val tv_02 = this.findViewById<TextView>(R.id.tv_type_02)
            val tv_03 = this.findViewById<TextView>(R.id.tv_type_03)
            //up主认证
            tv_00.setOnClickListener {
                mContext.startActivity(Intent(mContext, UpAuthorActivity::class.java).putExtra("param", OriginalType.LITERATURE))
            }
            //作家频道
            tv_01.setOnClickListener {
                // The video channel screen is reused here and receives the literature type under
                // the same "param" key.
                mContext.startActivity(Intent(mContext, VideoChannelActivity::class.java).putExtra("param", OriginalType.LITERATURE))
            }
            //原创发布
            tv_02.setOnClickListener {
                // The upload screen from the music package is started with the literature type,
                // not a music type.
                mContext.startActivity(Intent(mContext, MusicUploadActivity::class.java).putExtra("param", OriginalType.LITERATURE))
            }
            //版权转售
            tv_03.setOnClickListener {
                // Unlike the three entries above, this Intent carries no "param" extra.
                mContext.startActivity(Intent(mContext,LiteratureSaleActivity::class.java))
            }
        }
    }

    /**
     * Every position reports the same constant view type, and onCreateDefaultViewHolder ignores
     * viewType anyway.
     */
    override fun getItemViewType(position: Int): Int {
        return 3
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
