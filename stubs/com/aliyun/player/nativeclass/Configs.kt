// Stand-in for the Aliyun player's settings and media description (com.aliyun.sdk.android:AliyunPlayer,
// not served).
package com.aliyun.player.nativeclass

class CacheConfig {
    @JvmField var mEnable = false
    @JvmField var mMaxDurationS = 0L
    @JvmField var mDir: String? = null
    @JvmField var mMaxSizeMB = 0
}

class PlayerConfig {
    @JvmField var mClearFrameWhenStop = false
    @JvmField var mNetworkTimeout = 15000
    @JvmField var mNetworkRetryCount = 2
    @JvmField var mMaxBufferDuration = 50000
    @JvmField var mHighBufferDuration = 3000
    @JvmField var mStartBufferDuration = 500
}

class MediaInfo(val trackInfos: List<TrackInfo>)

class TrackInfo(val vodDefinition: String, val videoWidth: Int, val videoHeight: Int)
