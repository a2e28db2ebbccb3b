/*
 * Presents the playing queue as a bottom-sheet list backed by MusicPlayingListAdapter. Views and
 * click handlers are set up once in the constructor, and show() reloads the count and rows from
 * MusicPlayer on every opening. Selecting a row jumps playback to that index and dismisses the
 * sheet. The delete icon clears and stops the player, deletes a cached playlist file, empties the
 * list and broadcasts FinishMusicPlayEvent.
 */
package com.milavel.wanzhongfilm.ui.music.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.base.view.BottomDialog
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.adapter.MusicPlayingListAdapter
import com.milavel.wanzhongfilm.ui.music.bean.FinishMusicPlayEvent
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer

import java.io.File

import org.greenrobot.eventbus.EventBus

class MusicPlayingDialog(context: Context, isTranslucentStatus: Boolean) : BottomDialog(context, isTranslucentStatus), View.OnClickListener {

    /**
     * Assigned in init; public so code holding the dialog can reach the list.
     */
    lateinit var adapter: MusicPlayingListAdapter
    private lateinit var mTvCount: TextView

    init {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_music_play_list, null)
        dialogView.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener(this)
        mTvCount = dialogView.findViewById(R.id.tv_count)
        // This initial text is replaced in show(), since tracks may be added or removed before the
        // sheet is shown.
        mTvCount.text = "播放列表（" + MusicPlayer.getQueueSize() + "首）"
        dialogView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = MusicPlayingListAdapter(context)
        dialogView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        dialogView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The clicked row's position goes straight to setQueuePosition, which relies on the rows
        // being in queue order.
        adapter.setOnItemClickListener { position, _ ->
            MusicPlayer.setQueuePosition(position)
            adapter.notifyDataSetChanged()
            dismiss()
        }
        MusicPlayer.getQueue()
        setContentView(dialogView)
    }

    /**
     * super.show() runs first, then the count and rows are rebuilt. The playinfo map's values are
     * collected into a fresh list that resetItem swaps in for the old data.
     */
    override fun show() {
        super.show()
        mTvCount.text = "播放列表（" + MusicPlayer.getQueueSize() + "首）"
        val data: MutableList<MusicInfo> = mutableListOf()
        MusicPlayer.getPlayinfos().values.forEach {
            data.add(it)
        }
        adapter.resetItem(data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.milavel.headquarters.wanzhongfilm.R.id.tv_dismiss -> {
                dismiss()
            }
            com.milavel.headquarters.wanzhongfilm.R.id.iv_delete -> {
                clearAll()
            }
        }
    }

    /**
     * Stops and clears the player before touching the UI. The finish event is posted after
     * dismiss, once the player is already empty.
     */
    private fun clearAll() {
        MusicPlayer.clearQueue()
        MusicPlayer.stop()
        val file = File(context.cacheDir.absolutePath + "playlist")
        if (file.exists()) {
            file.delete()
        }
        adapter.clear()
        dismiss()
        EventBus.getDefault().post(FinishMusicPlayEvent())
    }

}
