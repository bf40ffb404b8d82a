// Stand-in for the Aliyun list player (com.aliyun.sdk.android:AliyunPlayer, not served): video decoding
// and playback are not rebuilt. The player keeps the list of sources and which one is current, and takes
// its settings, but it never prepares, renders or plays anything, so none of its listeners is called.
package com.aliyun.player

import android.content.Context
import android.view.Surface
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.StsInfo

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

    fun addUrl(url: String?, uid: String?) {
        if (uid != null && uid !in uids) uids.add(uid)
    }

    fun clear() {
        uids.clear()
        current = -1
    }

    fun moveTo(uid: String?) {
        current = uids.indexOf(uid)
    }

    fun moveTo(uid: String?, stsInfo: StsInfo?) = moveTo(uid)

    fun moveToNext() {
        if (current + 1 < uids.size) current++
    }

    fun moveToPrev() {
        if (current > 0) current--
    }

    fun getCurrentUid(): String = uids.getOrNull(current) ?: ""

    fun getConfig(): PlayerConfig = config

    fun setConfig(config: PlayerConfig) {
        this.config = config
    }

    /** Nothing is ever prepared, so there are no tracks. */
    fun getMediaInfo(): MediaInfo = MediaInfo(emptyList())

    fun getDuration(): Long = 0

    fun setCacheConfig(cacheConfig: CacheConfig?) {}
    fun setPreloadCount(count: Int) {}
    fun setLoop(loop: Boolean) {}
    fun setAutoPlay(autoPlay: Boolean) {}
    fun enableHardwareDecoder(enable: Boolean) {}
    fun setDefinition(definition: String?) {}
    fun setScaleMode(scaleMode: IPlayer.ScaleMode) {}
    fun setSurface(surface: Surface?) {}
    fun redraw() {}
    fun start() {}
    fun pause() {}
    fun stop() {}
    fun release() = clear()

    fun setOnInfoListener(listener: IPlayer.OnInfoListener?) {}
    fun setOnLoadingStatusListener(listener: IPlayer.OnLoadingStatusListener?) {}
    fun setOnPreparedListener(listener: IPlayer.OnPreparedListener?) {}
    fun setOnRenderingStartListener(listener: IPlayer.OnRenderingStartListener?) {}
    fun setOnErrorListener(listener: IPlayer.OnErrorListener?) {}
    fun setOnStateChangedListener(listener: IPlayer.OnStateChangedListener?) {}
}
