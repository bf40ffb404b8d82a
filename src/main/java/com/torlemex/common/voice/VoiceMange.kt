/*
 * Plays short audio clips from app assets one after another through one shared MediaPlayer.
 * playWav queues an asset name and starts playback when idle. The completion listener then plays
 * the next queued name until the queue is empty, and releases the player after that. The error
 * listener also releases it, and the next playWav builds a new player.
 */
package com.torlemex.common.voice

import android.content.Context
import android.media.MediaPlayer

/**
 * Des：语音管理器
 **/
class VoiceMange {
    private var mMediaPlayer: MediaPlayer? = null
    private var mContext: Context? = null
    /**
     * FIFO of asset names; the head is removed only after its playback has started.
     */
    private var voiceFileNameList: MutableList<String> = mutableListOf()

    private val mOnErrorListener by lazy {
        MediaPlayer.OnErrorListener { _, _, _ ->
            release()
            false
        }
    }

    /**
     * 播放短语
     */
    fun playWav(context: Context?, fileName: String) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setOnErrorListener(mOnErrorListener)
            mMediaPlayer?.setOnCompletionListener {
                if (voiceFileNameList.isNotEmpty()
                ) startPlay() else release()
            }
        }
        // Keeps the application context for asset access; with a null context, startPlay gets no
        // descriptor and the name stays queued.
        mContext = context?.applicationContext
        voiceFileNameList.add(fileName)
        if (voiceFileNameList.isNotEmpty()) {
            startPlay()
        }
    }

    private fun startPlay() {
        // While a clip plays, the new name just waits in the queue for the completion listener.
        if (!isPlay()) {
            val assetFileDescriptor = mContext?.assets?.openFd(voiceFileNameList[0])

            if (assetFileDescriptor != null) {
                // Reset returns the player to idle so a new data source can be set.
                mMediaPlayer?.reset()
                try {
                    mMediaPlayer?.setDataSource(
                        assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length
                    )
                } finally {
                    assetFileDescriptor.close()
                }
                mMediaPlayer?.prepare()
                mMediaPlayer?.start()
                voiceFileNameList.removeAt(0)
            }
        }
    }

    private fun release() {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
        // After release, the next playWav must supply a context again.
        this.mContext = null
    }

    private fun isPlay() = mMediaPlayer?.isPlaying == true

    companion object {

        private var instance: VoiceMange? = null

        /**
         * Returns the one shared instance, creating it under a class lock on the first call.
         */
        fun createVoiceMange(): VoiceMange? {
            if (instance == null) {
                synchronized(VoiceMange::class.java) {
                    if (instance == null) {
                        instance = VoiceMange()
                    }
                }
            }
            return instance
        }
    }
}
