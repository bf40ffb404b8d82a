/*
 * Callback for when the temporary STS token has expired.
 */
package com.torlemex.common.video.videolist;

/**
 * Description: [STS提供的临时Token过期了时回调]
 */
public interface OnTimeExpiredErrorListener {

    void onTimeExpiredError();

}
