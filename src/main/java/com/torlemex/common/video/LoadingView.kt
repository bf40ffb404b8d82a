package com.torlemex.common.video

import android.content.Context
import com.torlemex.common.view.TikTokBufferBar

/**
 * The loading line over a video list: [start] shows it while a video loads, [cancle] hides it.
 */
class LoadingView(context: Context) : TikTokBufferBar(context) {

    init {
        visibility = GONE
    }

    fun start() {
        visibility = VISIBLE
    }

    fun cancle() {
        visibility = GONE
    }
}
