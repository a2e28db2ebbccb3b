/*
 * Lists Play entries, each row showing the title, type, brief, author portrait and name, line and
 * actor counts, and a strip of video thumbnails in a FlexboxLayout. onBindDefaultViewHolder fills
 * in the text, then freshLocal rebuilds the strip by calling addItem once per Image in videoList.
 * The row's action button opens PublishPlayVideoActivity with the play's id under the extra key
 * "param".
 */
package com.milavel.wanzhongfilm.ui.play.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.equipment.bean.Image
import com.milavel.wanzhongfilm.ui.play.activity.PublishPlayVideoActivity
import com.milavel.wanzhongfilm.ui.play.bean.Play

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

class PlayAdapter(context: Context) :
    BaseRecyclerAdapter<Play>(context, 2) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_play,
                parent,
                false
            )
        )
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Play, position: Int) {
        val itemView = (holder as ViewHolder).itemView
        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_label).text = item.typeName
        itemView.findViewById<TextView>(R.id.tv_content).text = item.briefs
        GlideUtitls.loadPhoto(
            mContext, itemView.findViewById<CircleImageView>(R.id.iv_portrait)
            , item.headPhoto, false
        )
        itemView.findViewById<TextView>(R.id.tv_nick).text = item.realName
        itemView.findViewById<TextView>(R.id.tv_line).text = "台词${item.linesCount}句"
        itemView.findViewById<TextView>(R.id.tv_count).text = "已有${item.userCount}位演员拍摄"

        freshLocal(itemView.findViewById<FlexboxLayout>(R.id.flexlayout), item.videoList)

        // The listener captures this item, and rebinding a recycled row replaces the listener, so
        // a click always refers to the Play currently bound.
        itemView.findViewById<QMUIRoundButton>(R.id.bt_action).setOnClickListener {
            // Widening id to Any? lets the runtime type checks below pick a putExtra overload
            // whatever type Play declares for id.
            val id: Any? = item.id
            val intent = Intent(mContext, PublishPlayVideoActivity::class.java)
            // Pick the putExtra overload that matches the runtime type of the id
            if (id == null) {
                // A null id is still written as a null Serializable, so the key exists with no
                // value.
                intent.putExtra("param", id as Serializable?)
            } else if (id is Int) {
                intent.putExtra("param", id)
            } else if (id is Long) {
                intent.putExtra("param", id)
            } else if (id is CharSequence) {
                intent.putExtra("param", id)
            } else {
                // Any other id type must implement Serializable, or this cast throws when the
                // button is tapped.
                intent.putExtra("param", id as Serializable)
            }
            mContext.startActivity(intent)
        }
    }

    private fun freshLocal(flexboxLayout: FlexboxLayout, data: List<Image>) {
        // Clearing first is required because a recycled row still holds the previous item's
        // thumbnails, which would otherwise accumulate.
        flexboxLayout.removeAllViews()
        val marginLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        // Margins are left 0, top 5dp, right 10dp and bottom 5dp, so a videoList of three images
        // gives three thumbnails, each followed by a 10dp gap.
        marginLayoutParams.setMargins(
            0,
            TDevice.dipToPx(mContext.resources, 5f), TDevice.dipToPx(mContext.resources, 10f),
            TDevice.dipToPx(mContext.resources, 5f)
        )

        data.forEach {
            addItem(
                it,
                marginLayoutParams,
                flexboxLayout
            )
        }
    }

    private fun addItem(
        item: Image,
        layoutParams: ViewGroup.LayoutParams,
        flexboxLayout: FlexboxLayout
    ) {
        // Inflating against the FlexboxLayout without attaching turns the layout's own width and
        // height into FlexboxLayout params. The root element must be a QMUIRadiusImageView, or the
        // cast fails.
        val itemView = LayoutInflater.from(mContext).inflate(
            R.layout.item_list_play_actor,
            flexboxLayout,
            false
        ) as QMUIRadiusImageView

        GlideUtitls.loadPhoto(
            mContext,
            itemView,
            item.imgUrl,
            false
        )

        itemView.setOnClickListener {  }

        // The margins come from the shared params, the size from the inflated layout.
        val params = ViewGroup.MarginLayoutParams(layoutParams as ViewGroup.MarginLayoutParams)
        // Only the copy's size is overwritten, so the shared WRAP_CONTENT params used for the
        // other thumbnails stay unchanged.
        params.width = itemView.layoutParams.width
        params.height = itemView.layoutParams.height
        flexboxLayout.addView(itemView, params)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
