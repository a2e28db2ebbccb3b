/*
 * Shows a section title row in a vlayout list. A play button appears on the row only in music mode
 * and only for one specific title. The constructor flag music defaults to false, so video lists
 * never show the button. Tapping the button posts an AddAllMusicEvent on the default EventBus, and
 * subscribers registered elsewhere handle it; this adapter keeps no reference to them.
 */
package com.milavel.wanzhongfilm.ui.original.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.bean.AddAllMusicEvent

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class OVideoLayoutTwoAdapter(context: Context, helper: LayoutHelper, private var music:Boolean =false) :
    BaseVLayoutRecyclerAdapter<String>(context, helper, 0) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {

        return ViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_vlayout_original_video_two, parent, false))
    }


    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: String, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.tv_title).apply {
            text = item
        }
        // The button appears only when music is true and the bound title exactly equals this
        // literal. For example, music=false with the same title still takes the gone branch.
        if(music && "为你推荐"==item){
            holder.itemView.findViewById<QMUIRoundButton>(R.id.bt_play).visibily()

        }else{
            // The visibility is set in both branches so a recycled holder does not keep the
            // previous row's visible button.
            holder.itemView.findViewById<QMUIRoundButton>(R.id.bt_play).gone()

        }

        // The listener is attached even when the button is gone; a gone view receives no taps, so
        // it has no effect then.
        holder.itemView.findViewById<QMUIRoundButton>(R.id.bt_play).setOnClickListener {
            EventBus.getDefault().post(AddAllMusicEvent())
            Timber.e( "AddAllMusicEvent(")
        }
    }
    /**
     * Every position reports type 1, so all title rows share one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }
}
