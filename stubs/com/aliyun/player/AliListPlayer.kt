// Stand-in for the Aliyun list player (com.aliyun.sdk.android:AliyunPlayer, not served): video decoding
// and playback are not rebuilt. The player keeps the list of sources and which one is current, and
// reports to its listeners, on the main thread, what a player reports for the current source: moving
// to a source loads and prepares it at once (its URL is never read, so nothing is fetched or drawn),
// start() starts it and its first frame "renders", pause() and stop() pause and stop it. It has no
// tracks and no duration.
package com.aliyun.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.StsInfo

/**
 * Imitates the Aliyun list player without decoding: a source's url is never read, the player keeps
 * only uids and a current index, and moving to a source posts loading, prepared and state
 * callbacks on the main looper.
 */
object AliPlayerFactory {
    @JvmStatic
    fun createAliListPlayer(context: Context): AliListPlayer = AliListPlayer()
}

interface IPlayer {
    enum class ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }

    fun interface OnInfoListener { fun onInfo(infoBean: InfoBean) }
    fun interface OnPreparedListener { fun onPrepared() }
    fun interface OnRenderingStartListener { fun onRenderingStart() }
    fun interface OnErrorListener { fun onError(errorInfo: ErrorInfo) }
    fun interface OnStateChangedListener { fun onStateChanged(newState: Int) }

    interface OnLoadingStatusListener {
        fun onLoadingBegin()
        fun onLoadingEnd()
        fun onLoadingProgress(percent: Int, netSpeed: Float)
    }
}

class AliListPlayer internal constructor() : IPlayer {
    private val uids = mutableListOf<String>()
    private var current = -1
    private var config = PlayerConfig()
    private val main = Handler(Looper.getMainLooper())
    private var state = IDLE
    private var rendered = false

    private var infoListener: IPlayer.OnInfoListener? = null
    private var loadingListener: IPlayer.OnLoadingStatusListener? = null
    private var preparedListener: IPlayer.OnPreparedListener? = null
    private var renderingStartListener: IPlayer.OnRenderingStartListener? = null
    private var stateListener: IPlayer.OnStateChangedListener? = null

    fun addUrl(url: String?, uid: String?) {
        if (uid != null && uid !in uids) uids.add(uid)
    }

    fun removeSource(uid: String?) {
        val index = uids.indexOf(uid)
        if (index < 0) return
        uids.removeAt(index)
        if (index < current) current-- else if (index == current) {
            current = -1
            state = IDLE
        }
    }

    fun clear() {
        uids.clear()
        current = -1
        state = IDLE
    }

    fun moveTo(uid: String?) = select(uids.indexOf(uid))

    fun moveTo(uid: String?, stsInfo: StsInfo?) = moveTo(uid)

    fun moveToNext() = select(if (current + 1 < uids.size) current + 1 else current)

    fun moveToPrev() = select(if (current > 0) current - 1 else current)

    fun getCurrentUid(): String = uids.getOrNull(current) ?: ""

    fun getConfig(): PlayerConfig = config

    fun setConfig(config: PlayerConfig) {
        this.config = config
    }

    /** Nothing is decoded, so there are no tracks. */
    fun getMediaInfo(): MediaInfo = MediaInfo(emptyList())

    /**
     * Always 0 here, unlike the real player, which gives the loaded media's duration.
     */
    fun getDuration(): Long = 0

    fun setCacheConfig(cacheConfig: CacheConfig?) {}
    fun setPreloadCount(count: Int) {}
    /**
     * These setters do nothing here, whereas the real player loops, starts once prepared when
     * autoplay is set, and draws onto the given surface.
     */
    fun setLoop(loop: Boolean) {}
    fun setAutoPlay(autoPlay: Boolean) {}
    fun enableHardwareDecoder(enable: Boolean) {}
    fun setDefinition(definition: String?) {}
    fun setScaleMode(scaleMode: IPlayer.ScaleMode) {}
    fun setSurface(surface: Surface?) {}
    fun redraw() {}

    fun start() {
        if (state != PREPARED && state != PAUSED) return
        report(STARTED)
        if (!rendered) {
            rendered = true
            main.post {
                renderingStartListener?.onRenderingStart()
                infoListener?.onInfo(InfoBean(InfoCode.CurrentPosition, 0))
            }
        }
    }

    fun pause() {
        if (state == STARTED) report(PAUSED)
    }

    fun stop() {
        if (state != IDLE && state != STOPPED) report(STOPPED)
    }

    fun release() {
        clear()
        main.removeCallbacksAndMessages(null)
        infoListener = null
        loadingListener = null
        preparedListener = null
        renderingStartListener = null
        stateListener = null
    }

    fun setOnInfoListener(listener: IPlayer.OnInfoListener?) { infoListener = listener }
    fun setOnLoadingStatusListener(listener: IPlayer.OnLoadingStatusListener?) { loadingListener = listener }
    fun setOnPreparedListener(listener: IPlayer.OnPreparedListener?) { preparedListener = listener }
    fun setOnRenderingStartListener(listener: IPlayer.OnRenderingStartListener?) { renderingStartListener = listener }
    /**
     * The listener is dropped, so errors are never reported here, unlike the real player.
     */
    fun setOnErrorListener(listener: IPlayer.OnErrorListener?) {}
    fun setOnStateChangedListener(listener: IPlayer.OnStateChangedListener?) { stateListener = listener }

    /** Makes the source at [index] current: it loads and is prepared. */
    private fun select(index: Int) {
        if (index !in uids.indices) return
        current = index
        rendered = false
        state = INITIALIZED
        main.post {
            if (current != index || state != INITIALIZED) return@post
            loadingListener?.onLoadingBegin()
            loadingListener?.onLoadingEnd()
            state = PREPARED
            stateListener?.onStateChanged(PREPARED)
            preparedListener?.onPrepared()
        }
    }

    private fun report(newState: Int) {
        state = newState
        main.post { stateListener?.onStateChanged(newState) }
    }

    private companion object {
        const val IDLE = 0
        const val INITIALIZED = 1
        const val PREPARED = 2
        const val STARTED = 3
        const val PAUSED = 4
        const val STOPPED = 5
    }
}
