/*
 * Scans a bank card with the camera and returns the recognized text to whoever started this
 * screen. The base activity inflates the layout from afterLayoutRes and then calls afterLayout,
 * which configures the scanner and registers the callback. onResume and onPause forward to the
 * scanner so its preview follows the activity lifecycle. The first result is returned under
 * "bank_card_number" with RESULT_OK, and the screen then closes.
 */
package com.torlemex.app.user.scan

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.user.R
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.bradero.scanner.Callback
import com.bradero.scanner.ScannerView

/**
 * Callers reach this screen through this ARouter path and read the card number from the result
 * intent.
 */
@Route(path = "/app/activity/scanBankCard")
class BankCardScanActivity : BaseActivity(){

    private var mScannerView: ScannerView? = null
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_scan_bank_card
    }

    override fun afterLayout() {
        mScannerView = findViewById(R.id.scanner_scan_bank_card)
        mScannerView?.apply {
            setViewFinder(ScanViewFinderView(this@BankCardScanActivity))
            // Bitmap saving and every recognizer except the bank-card one are switched off, so
            // only card numbers reach the callback.
            setSaveBmp(false)
            setEnableZXing(false)
            setEnableZBar(false)
            setEnableQrcode(false)
            setEnableBarcode(false)
            setEnableBankCard(true)
            setEnableIdCard(false)
            setEnableLicensePlate(false)
            setEnableIdCard2(false)
            setEnableDrivingLicense(false)
            setCallback(mScannerCallBack)
        }
    }

    /**
     * Built lazily, on first access when afterLayout registers it with the scanner.
     */
    private val mScannerCallBack: Callback by lazy {
        Callback { result ->
            mScannerView?.restartPreviewAfterDelay(2000)
            resultData(result.data)
        }
    }

    /**
     * Delivers one result and finishes, so later scanner callbacks have no caller left to receive
     * them.
     */
    private fun resultData(data: String) {
        LogUtils.d("扫描结果：",data)
        val intent = Intent()
        intent.putExtra("bank_card_number", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    override fun onResume() {
        super.onResume()
        mScannerView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mScannerView?.onPause()
    }
}
