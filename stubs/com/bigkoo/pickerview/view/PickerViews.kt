// Stand-in for Android-PickerView's picker views (com.contrarywind:Android-PickerView, not served): a
// panel with cancel, title and confirm over platform NumberPicker wheels, shown over the decor view (or in
// a dialog). Confirm passes the picked date or option index to the listener; cancel, or a tap outside when
// allowed, only closes it.
package com.bigkoo.pickerview.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnDismissListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar
import java.util.GregorianCalendar

internal class PickerOptions(val context: Context) {
    var cancelText = "Cancel"
    var submitText = "OK"
    var cancelColor = Color.parseColor("#057DFF")
    var submitColor = Color.parseColor("#057DFF")
    var titleColor = Color.BLACK
    var titleSize = 18
    var contentTextSize = 18
    var subCalSize = 18
    var dividerColor = Color.parseColor("#D5D5D5")
    var textColorCenter = Color.parseColor("#2A2A2A")
    var outSideCancelable = true
    var isDialog = false
    var decorView: ViewGroup? = null
}

abstract class BasePickerView internal constructor(internal val options: PickerOptions) {
    protected val context: Context = options.context
    private val titleView = TextView(context)
    private var onDismissListener: OnDismissListener? = null
    private var overlay: FrameLayout? = null
    private var dialog: Dialog? = null

    /** Holds the panel: its first child is the vertical layout of the title bar and the wheels. */
    val dialogContainerLayout: ViewGroup = FrameLayout(context)
    protected val wheels = LinearLayout(context).apply { gravity = Gravity.CENTER }

    init {
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.parseColor("#F5F5F5"))
            addView(button(options.cancelText, options.cancelColor) { dismiss() })
            addView(titleView.apply {
                gravity = Gravity.CENTER
                setTextColor(options.titleColor)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize.toFloat())
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(button(options.submitText, options.submitColor) { onSubmit(it); dismiss() })
        }
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)))
            addView(View(context).apply { setBackgroundColor(options.dividerColor) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            addView(wheels, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        dialogContainerLayout.addView(panel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Called with the confirm button when the user confirms. */
    protected abstract fun onSubmit(button: View)

    fun setTitleText(text: String?) {
        titleView.text = text
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        onDismissListener = listener
    }

    fun show(withAnim: Boolean) {
        if (overlay != null || dialog != null) return
        (dialogContainerLayout.parent as? ViewGroup)?.removeView(dialogContainerLayout)
        val decor = options.decorView ?: (context as? Activity)?.findViewById(android.R.id.content)
        if (options.isDialog || decor == null) {
            dialog = Dialog(context).apply {
                setContentView(dialogContainerLayout)
                setCanceledOnTouchOutside(options.outSideCancelable)
                setOnDismissListener { closed() }
                show()
            }
            return
        }
        overlay = FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#60000000"))
            setOnClickListener { if (options.outSideCancelable) dismiss() }
            addView(dialogContainerLayout, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        if (withAnim) dialogContainerLayout.startAnimation(TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f).apply { duration = 250 })
    }

    /**
     * Closes at once, without the slide-out animation that the library plays before it removes the
     * panel.
     */
    fun dismiss() {
        dialog?.let { dialog = null; it.dismiss(); return }
        val shown = overlay ?: return
        overlay = null
        shown.removeView(dialogContainerLayout)
        (shown.parent as? ViewGroup)?.removeView(shown)
        closed()
    }

    private fun closed() {
        dialog = null
        onDismissListener?.onDismiss(this)
    }

    protected fun wheel(): NumberPicker = NumberPicker(context).apply {
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Below Android 10 the platform wheel keeps its own text size and colour, so
        // contentTextSize and textColorCenter take effect only from API 29. The library's own
        // wheel draws with them on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize.toFloat(), resources.displayMetrics)
            setTextColor(options.textColorCenter)
        }
    }

    protected fun label(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(options.textColorCenter)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, options.subCalSize.toFloat())
    }

    private fun button(text: String, color: Int, onClick: (View) -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        gravity = Gravity.CENTER
        setPadding(dp(16), 0, dp(16), 0)
        setOnClickListener(onClick)
    }

    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).toInt()
}

/** Picks a date and time between the range's ends; only the columns that the type turns on are shown. */
class TimePickerView internal constructor(
    options: PickerOptions,
    type: BooleanArray,
    start: Calendar?,
    end: Calendar?,
    date: Calendar?,
    private val cyclic: Boolean,
    private val listener: OnTimeSelectListener
) : BasePickerView(options) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val start = start ?: GregorianCalendar(1900, Calendar.JANUARY, 1, 0, 0, 0)
    private val end = end ?: GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59, 59)
    private val values = (date ?: Calendar.getInstance()).let { d -> IntArray(fields.size) { d.get(fields[it]) } }
    private val pickers = arrayOfNulls<NumberPicker>(fields.size)

    init {
        val units = arrayOf("年", "月", "日", "时", "分", "秒")
        for (i in fields.indices) {
            if (!type.getOrElse(i) { false }) continue
            val picker = wheel().apply {
                if (i == 1) setFormatter { (it + 1).toString() }
                setOnValueChangedListener { _, _, value -> values[i] = value; normalise() }
            }
            pickers[i] = picker
            wheels.addView(picker)
            wheels.addView(label(units[i]))
        }
        normalise()
    }

    /** Keeps every column inside the range, given the columns before it. */
    private fun normalise() {
        var atStart = true
        var atEnd = true
        for (i in fields.indices) {
            val naturalMax = when (i) {
                0 -> 9999
                1 -> 11
                2 -> GregorianCalendar(values[0], values[1], 1).getActualMaximum(Calendar.DAY_OF_MONTH)
                3 -> 23
                else -> 59
            }
            val min = if (atStart) start.get(fields[i]) else if (i == 2) 1 else 0
            val max = maxOf(min, if (atEnd) end.get(fields[i]) else naturalMax)
            values[i] = values[i].coerceIn(min, max)
            atStart = atStart && values[i] == start.get(fields[i])
            atEnd = atEnd && values[i] == end.get(fields[i])
            pickers[i]?.apply {
                minValue = 0
                maxValue = max
                minValue = min
                value = values[i]
                wrapSelectorWheel = cyclic
            }
        }
    }

    override fun onSubmit(button: View) {
        val picked = Calendar.getInstance().apply {
            clear()
            set(values[0], values[1], values[2], values[3], values[4], values[5])
        }
        listener.onTimeSelect(picked.time, button)
    }
}

/** Picks one of the given options; the listener gets its index. */
class OptionsPickerView internal constructor(options: PickerOptions, private val listener: OnOptionsSelectListener) :
    BasePickerView(options) {
    private val picker = wheel().also { wheels.addView(it) }
    private var count = 0

    fun setPicker(items: List<*>?) {
        val labels = items.orEmpty().map { it.toString() }.toTypedArray()
        count = labels.size
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = maxOf(0, labels.size - 1)
        picker.displayedValues = if (labels.isEmpty()) null else labels
        picker.value = 0
        picker.wrapSelectorWheel = false
    }

    override fun onSubmit(button: View) {
        // options2 and options3 are always 0 because this stub shows a single column. The
        // library's picker can show up to three linked lists and reports the index picked in each.
        if (count > 0) listener.onOptionsSelect(picker.value, 0, 0, button)
    }
}
