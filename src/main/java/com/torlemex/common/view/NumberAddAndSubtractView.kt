/*
 * A quantity stepper that inflates a layout holding minus and plus buttons around a number text
 * and keeps that number between mMineNumber and mMaxNumber. Every change goes through the number
 * setter, which clamps the value, swaps each button's icon to its grey version when that bound is
 * reached, stores mNumber and shows the value. The click handlers step mNumber by one through that
 * setter and then call the listener, which reads the updated number back.
 */
package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.common.R

class NumberAddAndSubtractView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {


    private val mMineNumber = 1
    private var mNumber: Int = 1
    private val minusSignIv: AppCompatImageView//减号
    private val plusIv: AppCompatImageView//加号
    private val numberText: AppCompatTextView//加号和减号之间的数字
    private var _listener: OnNumberAddAndSubtractListener? = null
    //传入进来的 购物车的最大数量
    private var mMaxNumber: Int = 999

    var number: Int
        get() = numberText.text.toString().trim().toInt()//当前输入的数量
        set(value) {
            // For example, with the default maximum of 999, a value of 0 becomes 1 and 1200
            // becomes 999.
            var number = if (value < mMineNumber) mMineNumber else if (value > mMaxNumber) mMaxNumber else value
            val minusSignRes = if (number == mMineNumber) R.mipmap.iv_minus_sign_979797 else R.mipmap.iv_minus_sign_454545
            val plusRes = if (number == mMaxNumber) R.mipmap.iv_plus_979797 else R.mipmap.iv_plus_454545
            minusSignIv.setImageResource(minusSignRes)
            plusIv.setImageResource(plusRes)
            mNumber = number
            numberText.text = number.toString()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_number_add_and_subtract, this, true)
        minusSignIv = findViewById(R.id.iv_view_number_add_and_subtract_minus_sign)
        plusIv = findViewById(R.id.iv_view_number_add_and_subtract_plus)
        numberText = findViewById(R.id.tv_view_number_add_and_subtract_number)
        initEvent()
        // Runs after the views are found, so the icons start in their minimum-state look.
        number = mMineNumber
    }

    private fun initEvent() {
        findViewById<View>(R.id.btn_view_number_add_and_subtract_minus_sign).setOnClickListener {
            // At the lower bound the setter clamps the value back, so the number stays put, but
            // the listener is still called.
            number = mNumber - 1
            _listener?.onClickUpdateNumber()
        }
        findViewById<View>(R.id.btn_view_number_add_and_subtract_plus).setOnClickListener {
            number = mNumber + 1
            _listener?.onClickUpdateNumber()
        }
    }

    fun setOnNumberAddAndSubtractListener(listener: (Int) -> Unit) {
        // The lambda gets the number as it is when the click happens, after the step has been
        // applied.
        this._listener = object : OnNumberAddAndSubtractListener {
            override fun onClickUpdateNumber() {
                listener(number)
            }
        }
    }

    interface OnNumberAddAndSubtractListener {
        fun onClickUpdateNumber()
    }


    //最大数量 默认是999，设置数量时会按这个最大值限制
    fun setMaxNumber(@IntRange(from = 1) maxNumber: Int) {
        // The current value is not clamped again here, so the new bound takes effect on the next
        // set.
        this.mMaxNumber = maxNumber
    }

    //设置按钮启用禁用，传入false 就 不可点击了
    fun setBtnEnabled(isEnabled:Boolean){
        findViewById<View>(R.id.btn_view_number_add_and_subtract_minus_sign).isEnabled = isEnabled
        findViewById<View>(R.id.btn_view_number_add_and_subtract_plus).isEnabled = isEnabled
    }
}
