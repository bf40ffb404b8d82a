/*
 * Holds a technician work video's counters and profile text, and supplies it to the video list
 * player as a URL source and to other components as a Parcelable. The encrypted playList string is
 * decoded with SecurityUtil.fromDes, parsed by GsonUtils into Play entries, and the mp4 entry's
 * playURL is put into a cached UrlSource. The Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.torlemex.user.ui.main.fragment.video.bean

import android.os.Parcel
import android.os.Parcelable
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.encrypt.SecurityUtil
import com.torlemex.common.video.videolist.IVideoSourceModel
import com.torlemex.common.video.videolist.VideoSourceType

/**
 *      @description:    技师作品视频
 */
data class UserHomeTechVideoStyleBean(
    var commentNum: Int,
    var likeNum: Int,
    val playNum: Int,
    var shareNum: Int,
    val techId: Int,
    val ticketNum: Int,
    var isLike: Int,
    var isFollow: Int,
    val address: String?,
    val cityName: String?,
    val description: String?,
    val districtName: String?,
    val headImg: String?,
    val catalogFirstName: String?,
    val catalogSecondName: String?,
    val nickName: String?,
    val photoUrl: String?,
    val playList: String?,
    val provinceName: String?,
    val techName: String?,
    val videoId: String?,
    val selectedMusicName: String?
) : IVideoSourceModel, Parcelable {

    /**
     * One parsed playList entry; only format and playURL are read in this class.
     */
    data class Play(
        val bitrate: String?,
        val creationTime: String?,
        val definition: String?,
        val duration: String?,
        val encrypt: Int?,
        val format: String?,
        val fps: String?,
        val height: Int?,
        val jobId: String?,
        val modificationTime: String?,
        val narrowBandType: String?,
        val playURL: String?,
        val preprocessStatus: String?,
        val size: Int?,
        val specification: String?,
        val status: String?,
        val streamType: String?,
        val width: Int?
    )


    /**
     * Reads eight ints, then fourteen strings, in writeToParcel's order; moving one field on
     * either side shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * Created on first getUrlSource call and reused afterwards; it is not parcelled, so it is null
     * again after unparcelling.
     */
    var mUrlSource: UrlSource? = null

    // playList 是 DES 加密后的 JSON 列表
    private fun getTransferredPlayList(): List<Play>? {
        // Null or empty input returns null before any decoding; getUrlSource treats that as an
        // empty list.
        if (playList.isNullOrEmpty()) {
            return null
        }
        return try {
            GsonUtils.stringToListJson(
                SecurityUtil.fromDes(playList),
                Play::class.java
            )
        } catch (e: Exception) {
            // Any decode or parse failure gives null, so the item plays with no URL instead of
            // throwing.
            null
        }

    }

    override fun getSourceType(): VideoSourceType {
        // Always URL-based, which is why getVidStsSource returns null.
        return VideoSourceType.TYPE_URL
    }

    override fun getUUID(): String {
        // A missing videoId maps to an empty string, so such items all share the same id.
        return videoId ?: ""
    }

    override fun getVidStsSource(): VidSts? {
        return null
    }

    // 使用 mp4 格式的播放地址
    override fun getUrlSource(): UrlSource? {
        if (mUrlSource == null) {
            mUrlSource = UrlSource()
        }
        // The list is decoded again on each call. For formats "m3u8", "mp4", "MP4", the uri is set
        // twice and the last match wins, since the match ignores case. With no match, the uri
        // keeps its earlier value.
        val transferredPlayList = getTransferredPlayList() ?: arrayListOf()
        for (i in 0 until transferredPlayList.size) {
            val play = transferredPlayList[i]
            if (play.format?.contains("mp4", true) == true) {
                mUrlSource?.uri = play.playURL
            }
        }
        return mUrlSource
    }

    override fun getFirstFrame(): String {
        // Returns an empty string when there is no cover photo.
        return photoUrl ?: ""
    }

    /**
     * Order must match the Parcel constructor: counters and flags first, then the strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(commentNum)
        writeInt(likeNum)
        writeInt(playNum)
        writeInt(shareNum)
        writeInt(techId)
        writeInt(ticketNum)
        writeInt(isLike)
        writeInt(isFollow)
        writeString(address)
        writeString(cityName)
        writeString(description)
        writeString(districtName)
        writeString(headImg)
        writeString(catalogFirstName)
        writeString(catalogSecondName)
        writeString(nickName)
        writeString(photoUrl)
        writeString(playList)
        writeString(provinceName)
        writeString(techName)
        writeString(videoId)
        writeString(selectedMusicName)
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserHomeTechVideoStyleBean> =
            object : Parcelable.Creator<UserHomeTechVideoStyleBean> {
                override fun createFromParcel(source: Parcel): UserHomeTechVideoStyleBean =
                    UserHomeTechVideoStyleBean(source)

                override fun newArray(size: Int): Array<UserHomeTechVideoStyleBean?> = arrayOfNulls(size)
            }
    }
}
