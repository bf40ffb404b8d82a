// Stand-in for Android-PickerView's builders (com.contrarywind:Android-PickerView, not served): collect the
// look and the range of a date picker or of an options picker and build it.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.PickerOptions
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

@Suppress("UNCHECKED_CAST")
abstract class BasePickerBuilder<B : BasePickerBuilder<B>> internal constructor(context: Context) {
    internal val options = PickerOptions(context)
    private fun self(block: PickerOptions.() -> Unit): B = apply { options.block() } as B

    fun setCancelText(text: String): B = self { cancelText = text }
    fun setSubmitText(text: String): B = self { submitText = text }
    fun setCancelColor(color: Int): B = self { cancelColor = color }
    fun setSubmitColor(color: Int): B = self { submitColor = color }
    fun setTitleColor(color: Int): B = self { titleColor = color }
    fun setTitleSize(sp: Int): B = self { titleSize = sp }
    fun setContentTextSize(sp: Int): B = self { contentTextSize = sp }
    fun setSubCalSize(sp: Int): B = self { subCalSize = sp }
    /** Accepted for the callers; the platform wheel keeps its own row height. */
    fun setLineSpacingMultiplier(multiplier: Float): B = self {}
    /** Accepted for the callers; the platform wheel shows three rows. */
    fun setItemVisibleCount(count: Int): B = self {}
    fun setOutSideCancelable(cancelable: Boolean): B = self { outSideCancelable = cancelable }
    fun isDialog(dialog: Boolean): B = self { isDialog = dialog }
    fun setDecorView(decorView: ViewGroup?): B = self { this.decorView = decorView }
}

class TimePickerBuilder(context: Context, private val listener: OnTimeSelectListener) :
    BasePickerBuilder<TimePickerBuilder>(context) {
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var date: Calendar? = null
    private var cyclic = false

    /** Which of year, month, day, hour, minute and second are shown. */
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { start = startDate; end = endDate }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun isCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    fun setDividerColor(color: Int) = apply { options.dividerColor = color }
    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }
    /** Accepted for the callers; the platform wheel draws every row in the centre colour. */
    fun setTextColorOut(color: Int) = this

    fun build() = TimePickerView(options, type, start, end, date, cyclic, listener)
}

class OptionsPickerBuilder(context: Context, private val listener: OnOptionsSelectListener) :
    BasePickerBuilder<OptionsPickerBuilder>(context) {
    fun build() = OptionsPickerView(options, listener)
}
