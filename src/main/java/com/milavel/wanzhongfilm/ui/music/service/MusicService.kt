/*
 * Plays a queue of audio addresses with a single MediaPlayer and exposes control through the AIDL
 * binder. mQueue holds the addresses in play order, mPlayinfos maps each address to its MusicInfo,
 * mPlayPos points into mQueue, and mHistory records visited positions for going back during
 * shuffle. Most track changes go through openCurrentAndPlay, which resets the player and prepares
 * the current address asynchronously. onPrepared then starts playback only if mPlaying was
 * requested, and onCompletion picks the next track by repeat and shuffle mode. Most binder methods
 * and player callbacks synchronize on the service instance, and state changes are announced as
 * broadcasts limited to this package.
 */
package com.milavel.wanzhongfilm.ui.music.service

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.milavel.base.bean.EMPTY_LIST
import com.milavel.base.bean.PACKAGE
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager
import com.milavel.wanzhongfilm.ui.music.aidl.MusicTrack
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import java.io.File
import java.util.Random

/**
 * 音乐播放服务: 用 MediaPlayer 依次播放队列, 队列的每一项是歌曲的音频地址。
 * 歌曲、播放状态或队列变化时发出广播, MusicBaseActivity 接收后通知页面。
 */
class MusicService : Service(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    companion object {
        /** 当前歌曲变化 */
        const val META_CHANGED = "$PACKAGE.metachanged"
        /** 播放/暂停 */
        const val PLAYSTATE_CHANGED = "$PACKAGE.playstatechanged"
        /** 队列变化 */
        const val QUEUE_CHANGED = "$PACKAGE.queuechanged"
        /** 进度跳转 */
        const val POSITION_CHANGED = "$PACKAGE.positionchanged"
        /** 缓冲进度, extra "percent" */
        const val BUFFER_UP = "$PACKAGE.bufferup"
        /** 加载中, extra "isloading" */
        const val MUSIC_LOADING = "$PACKAGE.loading"
        /** 当前歌曲无法播放 */
        const val TRACK_ERROR = "$PACKAGE.trackerror"

        const val SHUFFLE_NONE = 0
        const val SHUFFLE_NORMAL = 1
        const val REPEAT_NONE = 0
        const val REPEAT_CURRENT = 1
        const val REPEAT_ALL = 2

        /** enqueue 的方式: 立即播放 / 下一首播放 / 加到末尾 */
        const val NOW = 1
        const val NEXT = 2
        const val LAST = 3
    }

    /**
     * Created in onCreate, released in onDestroy, and reset before each new data source.
     */
    private lateinit var mPlayer: MediaPlayer
    /**
     * Main-looper handler that only runs the delayed stop of the sleep timer; its callbacks are
     * cleared in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mQueue = ArrayList<String>()
    /**
     * Keyed by audio address. An entry is removed only once no copy of that address remains in
     * mQueue, and the whole map is cleared by open.
     */
    private val mPlayinfos = HashMap<String, MusicInfo>()
    /**
     * Queue positions in the order they were played, without consecutive repeats. open, removals
     * and moves clear it, because those invalidate the stored indices.
     */
    private val mHistory = ArrayList<Int>()
    private val mRandom = Random()
    /**
     * -1 means there is no current track, and currentId then returns null.
     */
    private var mPlayPos = -1
    /**
     * True only between onPrepared and the next reset; duration, position and seek return 0 or -1
     * while it is false.
     */
    private var mPrepared = false
    /**
     * True while prepareAsync is pending. Calling play during this time only sets mPlaying, and
     * onPrepared then starts the track.
     */
    private var mLoading = false
    /** 用户要求播放(准备完成后即开始) */
    private var mPlaying = false
    private var mShuffleMode = SHUFFLE_NONE
    private var mRepeatMode = REPEAT_ALL
    private var mShowAlbumArtOnLockscreen = true
    /**
     * Armed by timing() as the sleep timer. binder.stop also removes any pending copy of this
     * runnable.
     */
    private val mStopRunnable: Runnable = Runnable { binder.stop() }

    override fun onCreate() {
        super.onCreate()
        mPlayer = MediaPlayer()
        mPlayer.setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        )
        mPlayer.setOnPreparedListener(this)
        mPlayer.setOnCompletionListener(this)
        mPlayer.setOnErrorListener(this)
        mPlayer.setOnBufferingUpdateListener(this)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Not sticky, so the system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        mPlayer.release()
        super.onDestroy()
    }

    private fun notifyChange(action: String, block: (Intent.() -> Unit)? = null) {
        // setPackage limits delivery to this app's own receivers.
        val intent = Intent(action).setPackage(packageName)
        block?.invoke(intent)
        sendBroadcast(intent)
    }

    /**
     * getOrNull makes both -1 and an index past the end read as no current track.
     */
    private fun currentId(): String? = mQueue.getOrNull(mPlayPos)

    private fun currentInfo(): MusicInfo? = currentId()?.let { mPlayinfos[it] }

    /** 准备并播放当前位置的歌曲; 位置无效时停止 */
    private fun openCurrentAndPlay(play: Boolean) {
        // reset first, so setDataSource is valid from any player state. mPrepared is cleared so
        // queries return 0 until onPrepared.
        mPlayer.reset()
        mPrepared = false
        val id = currentId()
        if (id == null) {
            mPlaying = false
            mLoading = false
        } else {
            mPlaying = play
            // Reopening the same position, as play does after a stop, adds only one history entry.
            if (mHistory.lastOrNull() != mPlayPos) mHistory.add(mPlayPos)
            try {
                // The data source is whatever StringUtils.getPhoto returns for the queued address.
                mPlayer.setDataSource(StringUtils.getPhoto(id))
                mPlayer.prepareAsync()
                mLoading = true
                notifyChange(MUSIC_LOADING) { putExtra("isloading", true) }
            } catch (e: Exception) {
                // Any exception from setDataSource or prepareAsync is reported here instead of
                // leaving the service stuck in a loading state.
                trackError()
            }
        }
        // Sent on every path, including the empty-queue stop, so pages refresh either way.
        notifyChange(META_CHANGED)
        notifyChange(PLAYSTATE_CHANGED)
    }

    private fun trackError() {
        // Does not skip to the next track; playback stays stopped on the failed position until
        // play, next or another call.
        mPlayer.reset()
        mPrepared = false
        mPlaying = false
        mLoading = false
        ToastUtil.show("歌曲无法播放")
        notifyChange(MUSIC_LOADING) { putExtra("isloading", false) }
        notifyChange(TRACK_ERROR)
        notifyChange(PLAYSTATE_CHANGED)
    }

    override fun onPrepared(mp: MediaPlayer) {
        synchronized(this) {
            mPrepared = true
            mLoading = false
            // Starts only if play is still wanted, so a pause during loading leaves the prepared
            // track paused.
            if (mPlaying) mPlayer.start()
        }
        notifyChange(MUSIC_LOADING) { putExtra("isloading", false) }
        notifyChange(PLAYSTATE_CHANGED)
    }

    override fun onCompletion(mp: MediaPlayer) {
        synchronized(this) {
            when {
                // Repeat-one replays without a reset, so the prepared state and history stay as
                // they are.
                mRepeatMode == REPEAT_CURRENT -> {
                    mPlayer.seekTo(0)
                    mPlayer.start()
                }
                // Example: in a 3-track queue at position 2, with no shuffle and no repeat,
                // playback stops and rewinds instead of wrapping to 0.
                mShuffleMode == SHUFFLE_NONE && mRepeatMode == REPEAT_NONE && mPlayPos >= mQueue.size - 1 -> {
                    // 最后一首放完: 停在开头
                    mPlaying = false
                    mPlayer.seekTo(0)
                    notifyChange(PLAYSTATE_CHANGED)
                }
                else -> {
                    // Every other case wraps or shuffles, so any repeat value besides these two
                    // behaves as wrap-around.
                    mPlayPos = nextPosition()
                    openCurrentAndPlay(true)
                }
            }
        }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        synchronized(this) { trackError() }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        notifyChange(BUFFER_UP) { putExtra("percent", percent) }
    }

    private fun nextPosition(): Int {
        if (mQueue.isEmpty()) return -1
        // Example: a 4-item queue at position 1 keeps drawing from 0..3 until the result differs
        // from 1. A 1-item queue skips this loop, which could never end, and replays index 0.
        if (mShuffleMode != SHUFFLE_NONE && mQueue.size > 1) {
            var pos: Int
            do {
                pos = mRandom.nextInt(mQueue.size)
            } while (pos == mPlayPos)
            return pos
        }
        // From the last index 3 of 4 this gives (3+1)%4 = 0; from -1 it gives 0.
        return (mPlayPos + 1) % mQueue.size
    }

    private fun previousPosition(): Int {
        if (mQueue.isEmpty()) return -1
        // Pops the current position, then the one before it; openCurrentAndPlay pushes that one
        // again. Example: history [2,5,1] returns 5 and leaves [2], which becomes [2,5].
        if (mShuffleMode != SHUFFLE_NONE && mHistory.size > 1) {
            mHistory.removeAt(mHistory.size - 1)
            return mHistory.removeAt(mHistory.size - 1)
        }
        // Adding size keeps the result non-negative: from 0 in a queue of 4, (0-1+4)%4 = 3.
        return (mPlayPos - 1 + mQueue.size) % mQueue.size
    }

    /** 删除队列中 [first, last] 的歌曲, 返回删除的数量 */
    private fun removeRange(first: Int, last: Int): Int {
        // Bounds are clamped, so removeRange(-2, 10) on a 5-item queue removes 0..4, and an empty
        // queue gives from 0 and to -1, which removes nothing.
        val from = first.coerceAtLeast(0)
        val to = last.coerceAtMost(mQueue.size - 1)
        if (from > to) return 0
        val removedCurrent = mPlayPos in from..to
        for (i in to downTo from) {
            val id = mQueue.removeAt(i)
            if (!mQueue.contains(id)) mPlayinfos.remove(id)
        }
        val count = to - from + 1
        // Stored history indices no longer match the queue after a removal.
        mHistory.clear()
        if (mQueue.isEmpty()) {
            mPlayPos = -1
            // With mPlayPos at -1 this resets the player and broadcasts the stopped state.
            openCurrentAndPlay(false)
            notifyChange(EMPTY_LIST)
        } else if (removedCurrent) {
            // 当前歌曲被删除: 播放原位置上的下一首
            mPlayPos = if (from >= mQueue.size) 0 else from
            openCurrentAndPlay(mPlaying)
        } else if (mPlayPos > to) {
            // The current track comes after the block: playing 7 and removing 2..4 (count 3)
            // leaves it at 4.
            mPlayPos -= count
        }
        notifyChange(QUEUE_CHANGED)
        return count
    }

    private fun addToQueue(ids: Array<String>, infos: Map<*, *>?, at: Int) {
        // Caller-supplied infos overwrite existing entries; pairs whose key is not a String or
        // whose value is not a MusicInfo are skipped.
        infos?.forEach { (key, value) ->
            if (key is String && value is MusicInfo) mPlayinfos[key] = value
        }
        // Any address without info gets a placeholder whose artist holds the address, so looking
        // up the current id never misses.
        ids.forEach { if (!mPlayinfos.containsKey(it)) mPlayinfos[it] = MusicInfo().apply { artist = it } }
        // Inserts before the item at index at; passing the queue size appends.
        mQueue.addAll(at, ids.toList())
    }

    private val binder: IMusicManager.Stub = object : IMusicManager.Stub() {

        override fun openFile(path: String) {
            val info = MusicInfo().apply {
                artist = path
                musicName = File(path).name
            }
            // Makes a single-item queue for a path and uses the file name as the title.
            open(mapOf(path to info), arrayOf(path), 0)
        }

        override fun open(playinfos: Map<*, *>?, audioIds: Array<String?>?, start: Int) {
            synchronized(this@MusicService) {
                // Null entries are dropped first, so start is checked against the filtered array,
                // for example -1 or an index past the end becomes 0.
                val ids = audioIds?.filterNotNull()?.toTypedArray() ?: emptyArray()
                val position = if (start in ids.indices) start else 0
                // 同一队列、同一首且已在播放队列中: 只继续播放
                if (ids.toList() == mQueue && position == mPlayPos && (mPrepared || mLoading)) {
                    play()
                    return
                }
                mQueue.clear()
                // Infos are cleared as well, so only this call's map and placeholders describe the
                // new queue.
                mPlayinfos.clear()
                mHistory.clear()
                addToQueue(ids, playinfos, 0)
                mPlayPos = if (ids.isEmpty()) -1 else position
                // A negative start under shuffle picks a random first track.
                if (mShuffleMode != SHUFFLE_NONE && start < 0 && ids.isNotEmpty()) {
                    mPlayPos = mRandom.nextInt(ids.size)
                }
                openCurrentAndPlay(true)
                notifyChange(QUEUE_CHANGED)
            }
        }

        override fun stop() {
            synchronized(this@MusicService) {
                mHandler.removeCallbacks(mStopRunnable)
                // MediaPlayer.stop is only valid on a prepared player; reset then returns the
                // player to idle from any state.
                if (mPrepared) mPlayer.stop()
                mPlayer.reset()
                mPrepared = false
                mLoading = false
                mPlaying = false
            }
            notifyChange(PLAYSTATE_CHANGED)
        }

        override fun pause() {
            synchronized(this@MusicService) {
                // A pause during loading only clears mPlaying, so onPrepared will not start the
                // track.
                if (mPrepared && mPlayer.isPlaying) mPlayer.pause()
                mPlaying = false
            }
            notifyChange(PLAYSTATE_CHANGED)
        }

        override fun play() {
            synchronized(this@MusicService) {
                // With no current track nothing happens and no broadcast is sent.
                if (currentId() == null) return
                when {
                    mPrepared -> {
                        mPlayer.start()
                        mPlaying = true
                    }
                    mLoading -> mPlaying = true
                    else -> {
                        // 停止或出错后重新加载
                        openCurrentAndPlay(true)
                        // Returns here without a second broadcast, because openCurrentAndPlay
                        // already sent PLAYSTATE_CHANGED.
                        return
                    }
                }
            }
            notifyChange(PLAYSTATE_CHANGED)
        }

        override fun prev(forcePrevious: Boolean) {
            synchronized(this@MusicService) {
                if (mQueue.isEmpty()) return
                // 播放超过 3 秒时回到开头, 除非强制上一首
                if (!forcePrevious && position() > 3000) {
                    seek(0)
                    return
                }
                mPlayPos = previousPosition()
                openCurrentAndPlay(true)
            }
        }

        override fun next() {
            synchronized(this@MusicService) {
                if (mQueue.isEmpty()) return
                // Repeat mode is not checked here, so a manual next from the last track wraps to 0
                // when shuffle is off.
                mPlayPos = nextPosition()
                openCurrentAndPlay(true)
            }
        }

        override fun enqueue(audioIds: Array<String?>?, playinfos: Map<*, *>?, action: Int) {
            synchronized(this@MusicService) {
                // A null array returns quietly, and null entries are dropped.
                val ids = audioIds?.filterNotNull()?.toTypedArray() ?: return
                if (ids.isEmpty()) return
                val wasEmpty = mQueue.isEmpty()
                when {
                    // An empty queue always appends, so NEXT on an empty queue behaves like LAST.
                    action == LAST || wasEmpty -> addToQueue(ids, playinfos, mQueue.size)
                    else -> addToQueue(ids, playinfos, mPlayPos + 1)
                }
                notifyChange(QUEUE_CHANGED)
                if (wasEmpty) {
                    mPlayPos = 0
                    // The first items in an empty queue become current, but they start playing
                    // only for NOW; otherwise they load paused.
                    openCurrentAndPlay(action == NOW)
                } else if (action == NOW) {
                    // NOW inserts the tracks right after the current one, so +1 lands on the first
                    // inserted. Example: playing 2, a NOW insert goes to 3 onward and 3 plays.
                    mPlayPos += 1
                    openCurrentAndPlay(true)
                }
            }
        }

        override fun getPlayinfos(): Map<*, *> {
            synchronized(this@MusicService) {
                // 按队列顺序, 与 getQueue 的下标对应
                val map = LinkedHashMap<String, MusicInfo>()
                // Addresses missing from mPlayinfos are skipped, and a repeated address keeps its
                // first slot, so the map can be smaller than the queue.
                mQueue.forEach { id -> mPlayinfos[id]?.let { map[id] = it } }
                return map
            }
        }

        override fun setQueuePosition(index: Int) {
            synchronized(this@MusicService) {
                // An out-of-range index is ignored; a valid one reloads that track from the start,
                // even if it is the current one.
                if (index !in mQueue.indices) return
                mPlayPos = index
                openCurrentAndPlay(true)
            }
        }

        override fun setShuffleMode(shufflemode: Int) {
            // Stored as given; nextPosition, previousPosition and open treat any non-zero value as
            // shuffle.
            synchronized(this@MusicService) { mShuffleMode = shufflemode }
        }

        override fun setRepeatMode(repeatmode: Int) {
            synchronized(this@MusicService) { mRepeatMode = repeatmode }
        }

        override fun moveQueueItem(from: Int, to: Int) {
            synchronized(this@MusicService) {
                if (from !in mQueue.indices || to !in mQueue.indices || from == to) return
                // Remove then insert, so the items between the two positions shift by one toward
                // from.
                mQueue.add(to, mQueue.removeAt(from))
                // Example: playing 3, moving 1 to 5 makes the current track 2; moving 5 to 1 makes
                // it 4.
                mPlayPos = when {
                    mPlayPos == from -> to
                    from < mPlayPos && to >= mPlayPos -> mPlayPos - 1
                    from > mPlayPos && to <= mPlayPos -> mPlayPos + 1
                    else -> mPlayPos
                }
                mHistory.clear()
            }
            notifyChange(QUEUE_CHANGED)
        }

        override fun refresh() {
            notifyChange(META_CHANGED)
            notifyChange(QUEUE_CHANGED)
        }

        override fun playlistChanged() {
            notifyChange(QUEUE_CHANGED)
        }

        // This is the requested state, so it is true while a track is still loading.
        override fun isPlaying(): Boolean = mPlaying

        override fun getQueue(): Array<String> = synchronized(this@MusicService) { mQueue.toTypedArray() }

        override fun getQueueItemAtPosition(position: Int): String? =
            synchronized(this@MusicService) { mQueue.getOrNull(position) }

        override fun getQueueSize(): Int = synchronized(this@MusicService) { mQueue.size }

        override fun getQueuePosition(): Int = mPlayPos

        // Returns -1 for an index outside the history.
        override fun getQueueHistoryPosition(index: Int): Int =
            synchronized(this@MusicService) { mHistory.getOrElse(index) { -1 } }

        override fun getQueueHistorySize(): Int = synchronized(this@MusicService) { mHistory.size }

        override fun getQueueHistoryList(): IntArray = synchronized(this@MusicService) { mHistory.toIntArray() }

        override fun duration(): Long = synchronized(this@MusicService) {
            if (mPrepared) mPlayer.duration.toLong() else 0L
        }

        override fun position(): Long = synchronized(this@MusicService) {
            if (mPrepared) mPlayer.currentPosition.toLong() else 0L
        }

        // Whole seconds, truncated: 2999 ms gives 2.
        override fun secondPosition(): Int = (position() / 1000).toInt()

        override fun seek(position: Long): Long {
            synchronized(this@MusicService) {
                // Returns -1 and sends no broadcast while the track is not prepared.
                if (!mPrepared) return -1
                // Clamped to the track length: seekRelative(-10000) at 4000 ms seeks to 0.
                val pos = position.coerceIn(0, mPlayer.duration.toLong())
                mPlayer.seekTo(pos.toInt())
                notifyChange(POSITION_CHANGED)
                return pos
            }
        }

        override fun seekRelative(deltaInMs: Long) {
            seek(position() + deltaInMs)
        }

        override fun getAudioId(): String? = synchronized(this@MusicService) { currentId() }

        override fun getCurrentTrack(): MusicTrack? = getTrack(mPlayPos)

        override fun getTrack(index: Int): MusicTrack? =
            synchronized(this@MusicService) { mQueue.getOrNull(index)?.let { MusicTrack(it, index) } }

        override fun getNextAudioId(): String? = synchronized(this@MusicService) {
            // Plain wrap-around neighbours that ignore shuffle; with mPlayPos at -1 the next one
            // is index 0.
            if (mQueue.isEmpty()) null else mQueue[(mPlayPos + 1) % mQueue.size]
        }

        override fun getPreviousAudioId(): String? = synchronized(this@MusicService) {
            if (mQueue.isEmpty()) null else mQueue[(mPlayPos - 1 + mQueue.size) % mQueue.size]
        }

        /** 歌曲没有歌手 id */
        override fun getArtistId(): Long = -1

        override fun getAlbumId(): Long = synchronized(this@MusicService) { currentInfo()?.albumId ?: -1 }

        override fun getArtistName(): String? = synchronized(this@MusicService) { currentInfo()?.artist }

        override fun getTrackName(): String? = synchronized(this@MusicService) { currentInfo()?.musicName }

        /** 专辑数据: 歌曲条目的 JSON, 页面由它显示封面和标题 */
        override fun getPhoto(): String? = synchronized(this@MusicService) { currentInfo()?.albumData }

        override fun isTrackLocal(): Boolean {
            val id = getAudioId() ?: return false
            // Only an absolute path or a file: URI counts as local.
            return id.startsWith("/") || id.startsWith("file:")
        }

        override fun getPath(): String? = getAudioId()?.let { StringUtils.getPhoto(it) }

        override fun removeTracks(first: Int, last: Int): Int =
            synchronized(this@MusicService) { removeRange(first, last) }

        override fun removeTrack(id: String?): Int {
            synchronized(this@MusicService) {
                var count = 0
                var i = mQueue.indexOf(id)
                // indexOf is read again after each removal because the indices shift; each pass
                // removes one copy.
                while (i >= 0) {
                    count += removeRange(i, i)
                    i = mQueue.indexOf(id)
                }
                return count
            }
        }

        override fun removeTrackAtPosition(id: String?, position: Int): Boolean {
            synchronized(this@MusicService) {
                // The id must still be at that position, so a stale index removes nothing.
                if (mQueue.getOrNull(position) != id) return false
                return removeRange(position, position) > 0
            }
        }

        override fun getRepeatMode(): Int = mRepeatMode

        /** 不监听存储挂载 */
        override fun getMediaMountedCount(): Int = 0

        override fun getAudioSessionId(): Int = mPlayer.audioSessionId

        override fun setLockscreenAlbumArt(enabled: Boolean) {
            mShowAlbumArtOnLockscreen = enabled
        }

        override fun exit() {
            stop()
            // stopSelf ends the started state; clients that are still bound keep the service alive
            // until they unbind.
            stopSelf()
        }

        /** 定时停止播放, time 毫秒后 */
        override fun timing(time: Int) {
            // A new timer replaces the old one, and a time of 0 or less only cancels it.
            mHandler.removeCallbacks(mStopRunnable)
            if (time > 0) mHandler.postDelayed(mStopRunnable, time.toLong())
        }
    }
}
