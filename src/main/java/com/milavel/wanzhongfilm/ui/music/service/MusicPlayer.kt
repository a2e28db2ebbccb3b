/*
 * Lets pages control the playback service through static calls. bindToService starts and binds
 * MusicService, and each ServiceBinder stores the bound IMusicManager in the shared mService when
 * the connection arrives. Every other call reads mService once and works through it. When no
 * service is bound, queries fall back to 0, false, an empty value or null, and commands do
 * nothing. Remote failures are swallowed the same way, so callers never see a RemoteException.
 * Bindings are kept per wrapped context, and mService is cleared when the last one is unbound or
 * when the service disconnects.
 */
package com.milavel.wanzhongfilm.ui.music.service

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.milavel.wanzhongfilm.ui.music.aidl.IMusicManager
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import java.util.WeakHashMap

/**
 * 播放服务的客户端: 页面绑定 MusicService 后通过这里控制播放; 未绑定时查询返回空值, 操作不执行
 */
object MusicPlayer {

    /** 已绑定的播放服务, 未绑定时为 null */
    @JvmField
    var mService: IMusicManager? = null

    /**
     * Keyed by the ContextWrapper that each token holds, so unbindFromService can find the
     * matching connection. The weak keys let an entry go once that wrapper is no longer referenced
     * anywhere.
     */
    private val mConnectionMap = WeakHashMap<Context, ServiceBinder>()

    /**
     * Handed to the page and passed back to unbindFromService; its wrapper is the key into
     * mConnectionMap.
     */
    class ServiceToken(val mWrappedContext: ContextWrapper)

    private class ServiceBinder(private val mCallback: ServiceConnection?) : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // All bindings share this field. The newest connection sets it before the page's own
            // callback runs, so that callback can already use MusicPlayer.
            mService = IMusicManager.Stub.asInterface(service)
            mCallback?.onServiceConnected(className, service)
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            mCallback?.onServiceDisconnected(className)
            // Cleared only after the page callback returns, so the callback still sees the old
            // reference.
            mService = null
        }
    }

    /** 启动并绑定播放服务, 返回解绑用的 token; 绑定失败返回 null */
    @JvmStatic
    fun bindToService(context: Context, callback: ServiceConnection?): ServiceToken? {
        val contextWrapper = ContextWrapper(context)
        val intent = Intent(contextWrapper, MusicService::class.java)
        // The service is started as well as bound, so it keeps running after the last unbind until
        // stopSelf is called.
        contextWrapper.startService(intent)
        val binder = ServiceBinder(callback)
        if (contextWrapper.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
            mConnectionMap[contextWrapper] = binder
            return ServiceToken(contextWrapper)
        }
        return null
    }

    @JvmStatic
    fun unbindFromService(token: ServiceToken?) {
        if (token == null) return
        // A token that was already unbound, or whose wrapper has been collected, is ignored.
        val binder = mConnectionMap.remove(token.mWrappedContext) ?: return
        token.mWrappedContext.unbindService(binder)
        // Only the last unbind drops the shared reference; pages that are still bound keep using
        // the service.
        if (mConnectionMap.isEmpty()) {
            mService = null
        }
    }

    /**
     * 用 list 的顺序替换播放队列并从 position 开始播放; infos 以音频地址为键
     */
    @JvmStatic
    fun playAll(infos: Map<String, MusicInfo?>, list: Array<out String?>, position: Int, forceShuffle: Boolean) {
        val service = mService ?: return
        if (list.isEmpty()) return
        try {
            // Shuffle mode is set before open because open reads it. With forceShuffle the start
            // is sent as -1, which open turns into a random index. Otherwise position is sent, and
            // open falls back to 0 if it is out of range.
            service.setShuffleMode(if (forceShuffle) MusicService.SHUFFLE_NORMAL else MusicService.SHUFFLE_NONE)
            service.open(HashMap(infos), list.map { it }.toTypedArray(), if (forceShuffle) -1 else position)
        } catch (ignored: RemoteException) {
        }
    }

    @JvmStatic
    fun playOrPause() {
        val service = mService ?: return
        try {
            // Toggles on the service's mPlaying flag, which is also true while a requested track
            // is still loading.
            if (service.isPlaying) service.pause() else service.play()
        } catch (ignored: RemoteException) {
        }
    }

    @JvmStatic
    fun next() {
        try {
            mService?.next()
        } catch (ignored: RemoteException) {
        }
    }

    @JvmStatic
    fun previous(context: Context, force: Boolean) {
        try {
            mService?.prev(force)
        } catch (ignored: RemoteException) {
        }
    }

    @JvmStatic
    fun setQueuePosition(position: Int) {
        try {
            mService?.setQueuePosition(position)
        } catch (ignored: RemoteException) {
        }
    }

    @JvmStatic
    fun stop() {
        try {
            mService?.stop()
        } catch (ignored: RemoteException) {
        }
    }

    /** 清空播放队列(当前歌曲随之停止) */
    @JvmStatic
    fun clearQueue() {
        val service = mService ?: return
        try {
            // Removes indices 0 through size-1. On an empty queue this is removeTracks(0, -1),
            // which the service clamps to nothing. Emptying the queue also stops the current
            // track.
            service.removeTracks(0, service.queueSize - 1)
        } catch (ignored: RemoteException) {
        }
    }

    @JvmStatic
    fun isPlaying(): Boolean = try {
        mService?.isPlaying ?: false
    } catch (ignored: RemoteException) {
        false
    }

    @JvmStatic
    fun getQueueSize(): Int = try {
        mService?.queueSize ?: 0
    } catch (ignored: RemoteException) {
        0
    }

    @JvmStatic
    fun getQueue(): Array<String>? = try {
        // Null both when unbound and when the call fails, so callers must handle null rather than
        // an empty array.
        mService?.queue
    } catch (ignored: RemoteException) {
        null
    }

    /** 队列中的歌曲, 按队列顺序 */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getPlayinfos(): Map<String, MusicInfo> = try {
        (mService?.playinfos as? Map<String, MusicInfo>) ?: emptyMap()
    } catch (ignored: RemoteException) {
        emptyMap()
    }

    /** 当前歌曲的音频地址, 没有时为空字符串 */
    @JvmStatic
    fun getCurrentAudioId(): String = try {
        // Returns an empty string, not null, both when unbound and when the queue has no current
        // item.
        mService?.audioId ?: ""
    } catch (ignored: RemoteException) {
        ""
    }

    /** 同 [getCurrentAudioId] */
    val currentAudioId: String
        /**
         * Exposed to Java as currentAudioId() through JvmName; each read makes a fresh remote
         * call.
         */
        @JvmName("currentAudioId") get() = getCurrentAudioId()

    /** 当前歌曲的专辑数据(歌曲条目的 JSON) */
    @JvmStatic
    fun getAlbumPath(): String? = try {
        mService?.photo
    } catch (ignored: RemoteException) {
        null
    }

    @JvmStatic
    fun duration(): Long = try {
        // Both values are in milliseconds and are 0 until the service has prepared the track.
        mService?.duration() ?: 0
    } catch (ignored: RemoteException) {
        0
    }

    @JvmStatic
    fun position(): Long = try {
        mService?.position() ?: 0
    } catch (ignored: RemoteException) {
        0
    }
}
