/*
 * Lists the video quality choices, each carrying a short code string that getValue returns.
 */
package com.torlemex.common.video.videolist;

public enum VideoQuality {
    DEFAULT("OD"),
    DOWNLOAD("LD"),
    PLAY("FD");
    
    private String mValue;
    
    VideoQuality(String value) {
        mValue = value;
    }
    
    public String getValue() {
        return mValue;
    }
    
}
