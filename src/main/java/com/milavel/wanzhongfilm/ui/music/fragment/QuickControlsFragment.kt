/*
 * Drives the bottom playback bar. Its play button toggles playback through MusicPlayer after a
 * short delay, its playlist button opens a reusable dialog, and tapping the bar opens
 * MusicPlayActivity for the current item. The title and cover come from MusicPlayer's album path,
 * which is parsed as JSON into an OriginalVideo. That parse also stores the id that the
 * open-activity tap needs. Views are looked up with requireView on every call, so these methods
 * need the fragment's view to exist.
 */
package com.milavel.wanzhongfilm.ui.music.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.JsonSyntaxException
import com.milavel.base.basic.BaseApplication
import com.milavel.base.utils.AppOperator
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.activity.MusicPlayActivity
import com.milavel.wanzhongfilm.ui.music.handler.HandlerUtil
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo

import timber.log.Timber

/**
 * 底部播放栏fragment
 */
class QuickControlsFragment : MusicBaseFragment(){
    /**
     * Created on the first menu tap and reused afterwards, so later taps show the same dialog
     * instance.
     */
    private var mDialog: MusicForgroundPlayingDialog? = null

    /**
     * Id of the item shown in the card. It is set only when the album path parses, and while it is
     * empty openPlayingActivity does nothing.
     */
    private var mId=""

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<ImageView>(R.id.iv_play)
            .setOnClickListener {
                playOrPause()
            }
        requireView().findViewById<ImageView>(R.id.iv_playlist)
            .setOnClickListener {
                popMusicMenu()
            }
        requireView().findViewById<ConstraintLayout>(R.id.parentview)
            .setOnClickListener {
                openPlayingActivity()
            }
        MusicPlayer.getQueueSize()
    }

    var mUpdateProgress: Runnable = Runnable {
        MusicPlayer.position()
        MusicPlayer.isPlaying()
    }

    private fun playOrPause() {
        // Without a bound service, neither the icon nor playback changes.
        if (MusicPlayer.mService == null) {
            return
        }
        // The icon is chosen from the state read before the delayed toggle below runs: the pause
        // icon while playing, the play icon otherwise.
        if(MusicPlayer.isPlaying()){
            requireView().findViewById<ImageView>(R.id.iv_play)
                .setImageResource(R.mipmap.ic_music_bottom_pause)
        }else{
            requireView().findViewById<ImageView>(R.id.iv_play)
                .setImageResource(R.mipmap.ic_music_bottom_play)
        }
        // An empty queue shows a toast instead of toggling.
        if (MusicPlayer.getQueueSize() == 0) {
            ToastUtil.show("音乐列表为空")
        } else {
            // The toggle is posted 60 ms later on the handler obtained for the application
            // instance.
            HandlerUtil.getInstance(BaseApplication.mInstance)
                .postDelayed({
                    MusicPlayer.playOrPause()
                }, 60)
        }
    }

    /**
     * 弹出音乐菜单
     */
    private fun popMusicMenu() {
        if (mDialog == null) {
            mDialog =
                MusicForgroundPlayingDialog(requireContext(), true)
        }
        mDialog!!.show()
    }
    private fun openPlayingActivity(){
        // With an empty id, for example before any album path has parsed, the tap is ignored.
        if(mId.isNotEmpty()){
            requireContext().startActivity(
                Intent(requireContext(), MusicPlayActivity::class.java)
                    .putExtra("param",mId as CharSequence)
            )
        }
    }

    override fun updateTrackInfo() {
        // Runs the base update first, then refreshes both the card and the play icon.
        super.updateTrackInfo()
        updateNowplayingCard()
        updateState()
    }
    private fun updateState() {
        if (MusicPlayer.isPlaying()) {
            requireView().findViewById<ImageView>(R.id.iv_play)
                .setImageResource(R.mipmap.ic_music_bottom_pause)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_play)
                .setImageResource(R.mipmap.ic_music_bottom_play)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the card is refreshed here, not the play icon.
        updateNowplayingCard()
    }


    private fun updateNowplayingCard() {

        val albumPath = MusicPlayer.getAlbumPath()
        // A null or empty path leaves the card unchanged, and mId keeps its previous value.
        if (albumPath.isNullOrEmpty()) {
            return
        }
        var video: OriginalVideo?=null
        try{
            // Malformed JSON is caught and leaves video null, so the method returns below without
            // touching the views.
            video=AppOperator.getGson().fromJson(albumPath,OriginalVideo::class.java)
            mId=video.id
        }catch (e:JsonSyntaxException){
            e.printStackTrace()
        }
        Timber.e(video.toString())
        if(video==null){
            return
        }
        requireView().findViewById<TextView>(R.id.tv_name)
            .text=video.title+"-"+video.direct
        GlideUtitls.loadPhoto(requireContext(),requireView().findViewById(R.id.iv_portrait),video.coverUrl,false)
    }
    companion object{
        fun create(): QuickControlsFragment {
            return QuickControlsFragment()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_quick_controls
    }
}
