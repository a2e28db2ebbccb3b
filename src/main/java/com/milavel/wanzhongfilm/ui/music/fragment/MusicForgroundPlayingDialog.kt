/*
 * Shows the player's current queue in a bottom sheet. The constructor inflates the layout, wires
 * the close and delete buttons and builds the list once. show() refreshes the track count and
 * refills the adapter from MusicPlayer each time the sheet opens. Tapping a row moves playback to
 * that queue position and closes the sheet. The delete button empties the queue, stops playback,
 * removes a cached playlist file and posts FinishMusicPlayEvent.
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
import com.milavel.wanzhongfilm.ui.music.adapter.MusicForgroundPlayingListAdapter
import com.milavel.wanzhongfilm.ui.music.bean.FinishMusicPlayEvent
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer

import java.io.File

import org.greenrobot.eventbus.EventBus

class MusicForgroundPlayingDialog(context: Context, isTranslucentStatus: Boolean) : BottomDialog(context, isTranslucentStatus), View.OnClickListener {

    /**
     * Created in init and left public so callers can reach the list after the dialog is built.
     */
    lateinit var adapter: MusicForgroundPlayingListAdapter
    private lateinit var mTvCount: TextView

    init {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_music_forground_play_list, null)
        dialogView.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener(this)
        mTvCount = dialogView.findViewById(R.id.tv_count)
        // This first count is written again in show(), because the queue can change between
        // openings.
        mTvCount.text = "播放列表（" + MusicPlayer.getQueueSize() + "首）"
        dialogView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = MusicForgroundPlayingListAdapter(context)
        dialogView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        dialogView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The row position the adapter reports is used directly as the queue index, so the list
        // order has to match the queue order.
        adapter.setOnItemClickListener { position, _ ->
            MusicPlayer.setQueuePosition(position)
            adapter.notifyDataSetChanged()
            dismiss()
        }
        MusicPlayer.getQueue()
        setContentView(dialogView)
    }

    /**
     * The refresh runs after super.show(), so each opening reflects the queue at that moment. The
     * values of getPlayinfos() are copied, in the map's iteration order, into a new list that
     * resetItem puts in place of the adapter's contents.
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
     * The player is emptied and stopped before the list is cleared and the sheet closed.
     * FinishMusicPlayEvent is posted last, so subscribers see a player that is already empty.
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
