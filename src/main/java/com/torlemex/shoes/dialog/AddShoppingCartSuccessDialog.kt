/*
 * Shows the add-to-cart success layout in a small centred window that closes itself. afterLayout
 * removes the dim behind the window and starts a CountDownTimer, whose onFinish dismisses the
 * dialog after about two seconds. onDestroyView finishes and cancels the timer, then clears it so
 * that a later view starts with a new one.
 */
package com.torlemex.shoes.dialog

import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.shoes.R

/**
 *  incise : 添加到购物车成功
 */
class AddShoppingCartSuccessDialog: BaseDialogFragment() {

    companion object {
        /**
         * The timer runs for 2000 ms in steps of 1000 ms. onTick is empty, so only the two-second
         * total matters.
         */
        private const val countDownInterval = 1000L
        private const val millisInFuture = 2000L
        fun show(fm: FragmentManager) {
            AddShoppingCartSuccessDialog().show(fm, "javaClass")
        }
    }

    private var mTimeDownTimer: CountDownTimer? = null

    override fun settingWidth(): Int {
        return resources.getDimension(R.dimen.dp_150).toInt()
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_110).toInt()
    }

    override fun settingGravity() = Gravity.CENTER

    override fun settingAnimation() = R.style.dialog_fade_animation

    override fun afterLayoutRes() = R.layout.dialog_add_shopping_cart_success

    override fun afterLayout(view: View) {
        dialog?.let {
            //防止遮罩层出现
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            //设置遮罩层的透明度  0.0f为完全透明
            it.window?.setDimAmount(0.0f)
        }
        startCountdown()
    }

    private fun startCountdown() {
        // The timer is built once per view and reused if startCountdown runs again. onDestroyView
        // sets it to null, so the next view builds a new one.
        if(mTimeDownTimer == null){
            mTimeDownTimer = object: CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() {
                    dismiss()
                }

                override fun onTick(millisUntilFinished: Long) {

                }
            }
        }
        mTimeDownTimer?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calling onFinish directly runs dismiss() before cancel stops the timer, unless state is already saved.
        if (!isStateSaved) mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

}
