/*
 * Shows a centered, fade-animated dialog with a fixed title and text explaining that refunds
 * deduct fees for services already performed; its close icon dismisses it.
 */
package com.torlemex.shoes.ui.refund.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.shoes.R

class ShoesRefundRuleDialog : BaseDialogFragment() {

	companion object{
		fun show(fm: FragmentManager) = ShoesRefundRuleDialog().show(fm,"javaClass")
	}

	override fun settingGravity(): Int = Gravity.CENTER
	
	/**
	 * Leaves a dp_28 margin on each side, e.g. a 1080px screen with 84px for dp_28 gives 1080 -
	 * 168 = 912px.
	 */
	override fun settingWidth(): Int {
		val screenWidth = resources.displayMetrics.widthPixels
		val hPadding = resources.getDimension(R.dimen.dp_28) * 2
		return (screenWidth - hPadding).toInt()
	}
	
	/**
	 * Height follows the content so the whole rule text fits.
	 */
	override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
	
	override fun settingAnimation(): Int = R.style.dialog_fade_animation
	
	override fun afterLayoutRes(): Int = R.layout.dialog_shoes_refund_rule
	
	/**
	 * Looks up views through this.view, the fragment's root, rather than through the passed
	 * parameter.
	 */
	override fun afterLayout(view: View) {
		this.view?.findViewById<AppCompatTextView>(R.id.tv_dialog_refund_rule_title)?.text = "退款规则"
		this.view?.findViewById<AppCompatTextView>(R.id.tv_dialog_refund_rule_content)?.text = "服务过程中选择退款，系统将会根据订单已发生的服务项目进行扣款，" +
				"退款会由服务商判定后扣除例如：配送费、洗涤费、保养费、维修费等已进行服务的项目费用，退还剩余订单金额。"

		this.view?.findViewById<AppCompatImageView>(R.id.btn_dialog_refund_rule_close)?.setOnClickListener {
			dismiss()
		}
	}

}
