/*
 * Describes one playable video for the list player: its source type, a URL or VidSts source, an
 * identifier and a preset first-frame image.
 */
package com.torlemex.common.video.videolist;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

/**
 * Description: [视频资源
 * 使用时，自行抽象类实现此接口，传递视频资源类]
 */
public interface IVideoSourceModel {

    VideoSourceType getSourceType();

    UrlSource getUrlSource();

    VidSts getVidStsSource();

    /**
     * 返回播放对象
     */
    String getUUID();

    /**
     * [预设的第一帧图片]
     */
    String getFirstFrame();

}
