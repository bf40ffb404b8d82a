/*
 * Shown after an envelope is opened, displaying the amount with the currency label and a
 * background chosen by the remaining lottery count. show passes the money and the count through
 * arguments, which setArguments copies into fields, and it attaches the share callback directly.
 * When at most one chance remains, the first close button fires the share callback before
 * dismissing. The second close button only dismisses.
 */
package com.torlemex.activitylib.invite.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.activitylib.R
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.utils.ValueUtil

/**
 * 拆红包时弹出
 *
 */
class InvitePoliteRedEnvelopeDialog : BaseDialogFragment() {
  /**
   * This is a raw integer that is converted for display by ValueUtil.money_points_transition.
   */
  private var _money = 0
  private var _lotterySurplusNumber = 0
  private val _moneyUnit by lazy { resources.getString(R.string.money_unit_label) }
  private var clickShareListener: (() -> Unit)? = null

  companion object {
    private const val parameter_money = "parameter_money"
    private const val parameter_lottery_surplus_number = "parameter_lottery_surplus_number"

    /**
     * Null arguments become 0, so a missing remaining count leads to the share background and the
     * share-on-close behaviour.
     */
    fun show(fm: FragmentManager, money: Int?, lotterySurplusNumber: Int?, clickShare: (() -> Unit)) {
      InvitePoliteRedEnvelopeDialog().apply {
        arguments = Bundle().apply {
          putInt(parameter_money, money ?: 0)
          putInt(parameter_lottery_surplus_number, lotterySurplusNumber ?: 0)
        }
        show(fm, "javaClass")
        // The callback is read only when the first close button is clicked, so setting it after
        // show still reaches that handler.
        clickShareListener = clickShare
      }
    }
  }

  override fun settingWidth(): Int = resources.displayMetrics.widthPixels

  override fun settingAnimation(): Int = R.style.dialog_fade_animation

  override fun settingGravity(): Int = Gravity.CENTER

  override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

  override fun afterLayout(view: View) {
    getView()?.findViewById<AppCompatTextView>(R.id.tv_dialog_invite_polite_red_envelope_money)?.text = _moneyUnit + ValueUtil.money_points_transition(_money)
    // For example, a count of 2 uses the first background, while 1 or 0 uses the share background.
    getView()?.findViewById<AppCompatImageView>(R.id.iv_dialog_invite_polite_red_envelope_bg)?.setImageResource(if (_lotterySurplusNumber > 1) R.mipmap.iv_dialog_invite_polite_red_envelope_bg else R.mipmap.iv_dialog_invite_polite_red_envelope_share_bg)
    getView()?.findViewById<AppCompatImageView>(R.id.btn_dialog_invite_polite_red_envelope_close)?.setOnClickListener {
      // The same threshold as the background applies here, so the share background and the
      // share-on-close behaviour always appear together.
      if (_lotterySurplusNumber <= 1) {
        // 如果没有剩余中奖机会了触发分享事件
        clickShareListener?.invoke()
      }
      dismiss()
    }
    getView()?.findViewById<View>(R.id.btn_dialog_invite_polite_red_envelope_close_2)?.setOnClickListener {
      dismiss()
    }
  }

  override fun afterLayoutRes(): Int = R.layout.dialog_invite_polite_red_envelope

  override fun setArguments(args: Bundle?) {
    super.setArguments(args)
    _money = args?.getInt(parameter_money, 0) ?: 0
    _lotterySurplusNumber = args?.getInt(parameter_lottery_surplus_number, 0) ?: 0
  }
}
