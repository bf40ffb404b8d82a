/*
 * Adapts one video list entry into the source model the video list player reads. It always reports
 * a URL-type source and never a VidSts one. The UrlSource and first-frame image are plain mutable
 * fields that other code must set before the player asks for them. The playList string is
 * encrypted JSON that getTransferredPlayList decrypts and parses into PlayListItem records.
 */
package com.torlemex.user.ui.video.bean

import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.encrypt.SecurityUtil
import com.torlemex.common.video.videolist.IVideoSourceModel
import com.torlemex.common.video.videolist.VideoSourceType

data class TechVideoListBean(
    val description: String,
    val likeNum: Int,
    val photoUrl: String,
    val playList: String,
    val techId: Int,
    val videoId: String
) : IVideoSourceModel {
    /**
     * The player keys entries by videoId, so two entries with the same videoId share one identity.
     */
    override fun getUUID(): String = videoId

    var _urlSource: UrlSource? = null
    /**
     * Returns null until other code sets _urlSource.
     */
    override fun getUrlSource(): UrlSource? = _urlSource

    var videoDetailsBean: CJVideoDetailsBean? = null

    // First frame image, assigned from outside and exposed through firstFrame
    var _firstFrame: String = ""
    override fun getFirstFrame(): String = _firstFrame

    override fun getSourceType(): VideoSourceType = VideoSourceType.TYPE_URL

    /**
     * Always null, because getSourceType fixes the type to URL.
     */
    override fun getVidStsSource(): VidSts? = null

    /**
     * Returns null both for an empty playList and when decryption or parsing throws, so callers
     * cannot tell the two cases apart; the exception is only printed.
     */
    fun getTransferredPlayList(): List<PlayListItem>? {
        return if (this.playList.isEmpty()) {
            null
        } else {
            try {
                GsonUtils.stringToListJson(SecurityUtil.fromDes(this.playList), PlayListItem::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Parsing fills these properties only where the decrypted JSON keys match their names.
     */
    data class PlayListItem(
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
        val narrowBandType: String,
        val playURL: String,
        val preprocessStatus: String,
        val size: Int,
        val specification: String,
        val status: String,
        val streamType: String,
        val width: Int
    )
}
