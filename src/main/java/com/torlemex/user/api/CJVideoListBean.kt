/*
 * Models one entry of a video list for the player's list component, giving a plain URL source,
 * cover and id through IVideoSourceModel, alongside server detail data and an encrypted
 * transcoding play list. The interface getters just return the mutable fields, so _urlSource,
 * _firstFrame and _videoId must be set before the player reads them. getTransferredPlayList turns
 * the encrypted playList string into PlayListItem objects on each call, with nothing cached.
 */
package com.torlemex.user.api

import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.encrypt.SecurityUtil
import com.torlemex.common.video.videolist.IVideoSourceModel
import com.torlemex.common.video.videolist.VideoSourceType

class CJVideoListBean : IVideoSourceModel {
    var _urlSource: UrlSource? = null
    var videoListDetails: CJVideoListVideoListBean? = null // 视频详情
    var isVideoPlay = false // 是否在播放
    var _firstFrame = ""
    var _videoId : String = ""

    // 地址
    override fun getUrlSource(): UrlSource? {
        return _urlSource
    }

    /**
     * Always null; getSourceType fixes the type to TYPE_URL, so only getUrlSource is expected to
     * carry a playable source.
     */
    override fun getVidStsSource(): VidSts? {
        return null
    }

    // 封面
    override fun getFirstFrame(): String {
        return _firstFrame
    }

    // 视频类型
    override fun getSourceType(): VideoSourceType {
        // Fixed for every instance, whatever _urlSource or playList hold.
        return VideoSourceType.TYPE_URL
    }

    // 视频ID
    override fun getUUID(): String {
        // Returns an empty string until _videoId is assigned.
        return _videoId
    }

    /**
     * DES-encrypted JSON text; an empty string means there is no transcoded list.
     */
    var playList: String = ""

    /**
    * 获取转码地址
    * */
    fun getTransferredPlayList(): List<PlayListItem>? {
        // An empty playList returns null without calling the decryptor, and any exception from
        // decryption or JSON parsing is printed and also gives null, so null covers both a missing
        // and an unreadable list.
        return if (playList.isEmpty()) null else try {
            val playListDESStr = SecurityUtil.fromDes(playList)
            GsonUtils.stringToListJson(playListDESStr, PlayListItem::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * One transcoded rendition, filled by Gson from the decrypted JSON by matching field names.
     */
    data class PlayListItem(val bitrate: String,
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
                            val width: Int)

    /**
     * Detail data for the video; the var counters and flags (commentNum, likeNum, isLike,
     * isFollow, shareNum) can be updated in place, and its playList is a separate field from the
     * outer playList.
     */
    data class CJVideoListVideoListBean(val photoUrl: String?,
                                        val photoPath: String?,
                                        val address: String?,
                                        val catalogFirstName: String?,
                                        val catalogSecondName: String?,
                                        val cityName: String?,
                                        var commentNum: Int?,
                                        val createTime: Int?,
                                        val description: String?,
                                        val distanceLevel: Int?,
                                        val districtName: String?,
                                        var likeNum: Int?,
                                        var isLike: Int?,
                                        var isFollow: Int?,
                                        val mediaType: Int?,
                                        val playList: String?,
                                        val playNum: Int?,
                                        val provinceName: String?,
                                        val reason: String?,
                                        var shareNum: Int?,
                                        val techId: Int?,
                                        val nickName: String?,
                                        val techName: String?,
                                        val selectedMusicName: String?,
                                        val videoId: String?,
                                        val videoType: Int?
    )
}
