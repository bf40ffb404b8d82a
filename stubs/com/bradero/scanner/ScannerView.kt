// Stand-in for the bank card scanner view (com.bradero.scanner, not served): the camera and the card
// recognition are not rebuilt. The view shows only its viewfinder; what the camera would read is
// handed to it through ScannerView.seen (a test's own call), and a resumed scanner reports it to its
// callback.
package com.bradero.scanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var callback: Callback? = null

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
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
    fun restartPreviewAfterDelay(delayMillis: Long) {}
    fun onResume() {
        resumed.add(this)
    }
    fun onPause() {
        resumed.remove(this)
    }

    companion object {
        private val resumed = LinkedHashSet<ScannerView>()

        /** The camera of each resumed scanner reads this text, e.g. a card's number. */
        @JvmStatic
        fun seen(text: String) {
            resumed.toList().forEach { it.callback?.result(ScanResult(text)) }
        }
    }
}

fun interface Callback {
    fun result(result: ScanResult)
}

/** A recognised code; data is its text, e.g. the card number. */
class ScanResult(val data: String)
