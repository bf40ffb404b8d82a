// Stand-in for the bank card scanner view (com.bradero.scanner, not served): the camera and the card
// recognition are not rebuilt. The view shows only its viewfinder and never reports a result.
package com.bradero.scanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setViewFinder(viewFinder: View) {
        removeAllViews()
        addView(viewFinder, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setSaveBmp(saveBmp: Boolean) {}
    fun setEnableZXing(enable: Boolean) {}
    fun setEnableZBar(enable: Boolean) {}
    fun setEnableQrcode(enable: Boolean) {}
    fun setEnableBarcode(enable: Boolean) {}
    fun setEnableBankCard(enable: Boolean) {}
    fun setEnableIdCard(enable: Boolean) {}
    fun setEnableIdCard2(enable: Boolean) {}
    fun setEnableLicensePlate(enable: Boolean) {}
    fun setEnableDrivingLicense(enable: Boolean) {}
    fun setCallback(callback: Callback?) {}
    fun restartPreviewAfterDelay(delayMillis: Long) {}
    fun onResume() {}
    fun onPause() {}
}

fun interface Callback {
    fun result(result: ScanResult)
}

/** A recognised code; data is its text, e.g. the card number. */
class ScanResult(val data: String)
