package com.torlemex.common.video.videolist;

/**
 * Description: [VideoSource类型]
 */
public enum VideoSourceType {

    /**
     * URL资源类型
     */
    TYPE_URL,
    /**
     * STS资源类型
     */
    TYPE_STS,
    /**
     * 直播资源类型
     */
    TYPE_LIVE,
    /**
     * 资源播放失败，不显示任何页面
     */
    TYPE_ERROR_NOT_SHOW


}
