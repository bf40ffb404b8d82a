/*
 * Holds a video playback response: one VideoBase describing the video, plus a PlayInfo entry for
 * each playable stream, with no behaviour beyond data-class equality and copying.
 */
package com.torlemex.user.api

data class VideoPlayInfoBean(
    val playInfoList: List<PlayInfo>,
    val requestId: String,
    val videoBase: VideoBase
) {
    /**
     * Video-level metadata, including duration, kept as strings.
     */
    data class VideoBase(
        val coverURL: String,
        val creationTime: String,
        val duration: String,
        val mediaType: String,
        val outputType: String,
        val status: String,
        val title: String,
        val videoId: String
    )

    /**
     * Per-stream details: only dimensions, size and encrypt are Int; bitrate, fps and duration
     * stay strings.
     */
    data class PlayInfo(
        val bitrate: String,
        val creationTime: String,
        val definition: String,
        val duration: String,
        val encrypt: Int,
        val format: String,
        val fps: String,
        val height: Int,
        val jobId: String,
        val modificationTime: String,
        val playURL: String,
        val size: Int,
        val status: String,
        val streamType: String,
        val watermarkId: String,
        val width: Int
    )
}
