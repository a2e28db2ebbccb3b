/*
 * Lists a work's chapters by title; a tap looks up the Character at the tapped position and starts
 * WebActivity with its title and detailWebUrl.
 */
package com.milavel.wanzhongfilm.ui.literature.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.main.WebActivity
import com.milavel.wanzhongfilm.ui.video.bean.Character

/**
 * 文学作品的章节目录; 点一章在网页中打开它的正文。
 */
class LiteratureTableAdapter(context: Context) : BaseRecyclerAdapter<Character>(context, NEITHER) {

    init {
        // The listener is set once in init, so every row shares it and reads the item afresh by
        // position at tap time.
        setOnItemClickListener { position, _ ->
            val item = getItem(position)
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("param", WebActivity.Params(item.title, item.detailWebUrl))
            mContext.startActivity(intent)
        }
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_list_literature_table, parent, false)
        return ViewHolder(v)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Character, position: Int) {
        // The ViewHolder keeps no view references, so tv_title is looked up on every bind; it is
        // the only field shown.
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
