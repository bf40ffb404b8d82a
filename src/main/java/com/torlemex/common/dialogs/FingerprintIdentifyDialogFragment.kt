/*
 * Shows a fingerprint prompt and reports a single result through a listener. show() turns a
 * (result, message) lambda into OnFingerprintIdentifyDialogListener: success becomes (true, "")
 * and each failure becomes (false, message). When the layout is ready, the FingerprintIdentify
 * helper is created lazily, and an initialisation exception, missing hardware or no enrolled
 * fingerprint each end the dialog. Otherwise identification starts, and mIdentifyListener updates
 * the hint or reports and dismisses. Identification is cancelled when the view is destroyed.
 */
package com.torlemex.common.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

/**************************************
 * 说明:    指纹识别弹窗
 **************************************/
class FingerprintIdentifyDialogFragment : BaseDialogFragment() {

    interface OnFingerprintIdentifyDialogListener {
        fun onSuccess()
        fun onFailed(str: String)
    }

    companion object {

        /**
         * 显示指纹识别弹窗，listener 回调识别结果和失败信息
         */
        fun show(fm: FragmentManager, listener: (result: Boolean, errorMessage: String) -> Unit) {
            FingerprintIdentifyDialogFragment().also { it.show(fm, it.javaClass.name).also { _ ->
                it.mListener = object : OnFingerprintIdentifyDialogListener {
                    override fun onSuccess() = listener.invoke(true, "")
                    override fun onFailed(str: String) = listener.invoke(false, str)
                }
            } }
        }
    }

    private var mListener: OnFingerprintIdentifyDialogListener? = null

    /**
     * Set only by the helper's exception listener and checked straight after the helper is first
     * touched in afterLayout().
     */
    private var mInitFailed = false

    /**
     * Created on first access; if init() reports an exception, the dialog is dismissed and one
     * failure is sent to the listener.
     */
    private val _fingerprintIdentify by lazy {
        FingerprintIdentify(context)
            .apply {
                setSupportAndroidL(true)
                setExceptionListener {
                    mInitFailed = true
                    dismiss()
                    mListener?.onFailed("指纹识别初始化异常")
                }
            }
            .apply { init() }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_120).toInt()
    }

    override fun settingWidth(): Int {
        // Screen width minus a dp_40 margin on each side.
        return resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_40).toInt() * 2
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_fingerprint_identify
    }

    override fun afterLayout(view: View) {
        // Each early exit reports a single failure and closes the dialog before any identification
        // starts; the hardware and enrolment checks also show a toast.
        _fingerprintIdentify.also { if (mInitFailed) return }
        if (!_fingerprintIdentify.isHardwareEnable()) {
            mListener?.onFailed("指纹硬件不支持")
            showToast("您的设备不支持指纹识别")
            dismiss()
            return
        }
        if (!_fingerprintIdentify.isRegisteredFingerprint()) {
            mListener?.onFailed("未录入指纹")
            showToast("您的设备还未录入指纹")
            dismiss()
            return
        }
        setHintText("请将手指放入识别区")
        setHintTextColor()
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_fingerprint_identify_root)
            .apply { post { _fingerprintIdentify.startIdentify(3, mIdentifyListener) } }
    }

    private fun setHintText(str: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify).text = str
    }

    /**
     * Called with no argument for the normal hint colour and with true for the error colour.
     */
    private fun setHintTextColor(isError: Boolean = false) {
        val color = if (isError) R.color.color_text_F14849 else R.color.color_text_333333
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify)
            .apply { setTextColor(ContextCompat.getColor(context, color)) }
    }

    /**
     *   指纹识别监听器
     */
    private val mIdentifyListener = object : BaseFingerprint.IdentifyListener {
        override fun onSucceed() {
            // The listener hears of success before the dialog closes.
            mListener?.onSuccess()
            dismiss()
        }

        // A mismatch only changes the hint; the dialog stays open, no callback fires, and
        // availableTimes is not used.
        override fun onNotMatch(availableTimes: Int) = setHintText("请重新验证").also { setHintTextColor(true) }

        override fun onFailed(isDeviceLocked: Boolean) {
            // Whether the device is locked makes no difference here; the same failure text is
            // reported and the dialog closes.
            mListener?.onFailed("指纹验证失败")
            dismiss()
        }

        override fun onStartFailedByDeviceLocked() =
            setHintText("设备被锁定，请稍后再试").also { setHintTextColor(true) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops identification whenever the view goes away, whichever path dismissed the dialog.
        _fingerprintIdentify.cancelIdentify()
    }

}
