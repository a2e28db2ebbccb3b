/*
 * Binds each MusicInfo to a row of item_list_playing_list, decoding title and director from the
 * item's albumData JSON and flagging the row whose artist equals MusicPlayer's current audio id.
 * The binding steps match MusicForgroundPlayingListAdapter and differ only in the inflated layout,
 * so the two files need the same edits when either changes.
 */
package com.milavel.wanzhongfilm.ui.music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.AppOperator
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

class MusicPlayingListAdapter(context: Context) : BaseRecyclerAdapter<MusicInfo>(context, 0) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_list_playing_list, parent, false
            )
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: MusicInfo,
        position: Int
    ) {
        // The cast relies on onCreateDefaultViewHolder always returning this ViewHolder type.
        val itemView = (holder as ViewHolder).itemView

        val albumData = item.albumData

        var video: OriginalVideo? = null
        try {
            // Any exception while parsing albumData is caught and ignored and leaves video null,
            // so a malformed entry shows a blank row instead of stopping the bind.
            video = AppOperator.getGson().fromJson(albumData, OriginalVideo::class.java)
        } catch (e: Exception) {
        }

        // A row whose albumData does not parse has its title and director cleared.
        if (null == video) {
            itemView.findViewById<TextView>(R.id.tv_title).text = ""
            itemView.findViewById<TextView>(R.id.tv_director).text = ""
        } else {
            itemView.findViewById<TextView>(R.id.tv_title).text = video.title
            // The director is shown after a dash, so a direct of X appears as —X.
            itemView.findViewById<TextView>(R.id.tv_director).text = "—" + video.direct
        }

        // The match is against item.artist; iv_flag is set in both branches so a recycled row
        // never keeps the flag from its previous item.
        if (MusicPlayer.getCurrentAudioId() == item.artist) {
            itemView.findViewById<ImageView>(R.id.iv_flag).visibily()
        } else {
            itemView.findViewById<ImageView>(R.id.iv_flag).gone()
        }
    }

}
