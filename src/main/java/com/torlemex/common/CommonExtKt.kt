/*
 * Extension functions give the app's pickerview time and option picker builders a shared look:
 * "取消"/"确定" buttons, gray and red colors, large text, five visible rows and tap-outside dismissal.
 * Each builder function returns the builder, so callers can keep chaining. The file also sets the
 * SwipeRefreshLayout spinner colors and adds an EditText watcher that keeps typed text in a money
 * format. That watcher rewrites the field inside onTextChanged, and each setText fires the watcher
 * again on the new text.
 */
package com.torlemex.common

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.torlemex.baselib.utils.TimeUtils
import java.util.Calendar

//设置时间选择器的默认样式（从1970年1月1日开始）
fun TimePickerBuilder.setupDefault(): TimePickerBuilder {
    // This calendar is both the end of the range and the first selection, so nothing later than it
    // can be picked.
    val timeCalender = TimeUtils.getTimeCalender(System.currentTimeMillis())
    val startDate = Calendar.getInstance()
    // Calendar months are zero-based, so 0 is January.
    startDate.set(1970, 0, 1)
    return setCancelText("取消")
        .setSubmitText("确定")
        .setCancelColor(Color.parseColor("#666666"))
        .setSubmitColor(Color.parseColor("#D5462B"))
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(20)
        .setContentTextSize(20)
        .setSubCalSize(20)
        .isCyclic(false)
        .setLineSpacingMultiplier(1.8f)
        .setOutSideCancelable(true)
        .isDialog(false)
        .setItemVisibleCount(5)
        .setRangDate(startDate, timeCalender)
        .setDate(timeCalender)
}

//设置选项选择器的默认样式
fun OptionsPickerBuilder.setupDefault(): OptionsPickerBuilder {
    // Uses the same styling as the time picker, but with no date range and no cyclic setting.
    return setCancelText("取消")
        .setSubmitText("确定")
        .setCancelColor(Color.parseColor("#666666"))
        .setSubmitColor(Color.parseColor("#D5462B"))
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(20)
        .setContentTextSize(20)
        .setSubCalSize(20)
        .setLineSpacingMultiplier(1.8f)
        .setOutSideCancelable(true)
        .isDialog(false)
        .setItemVisibleCount(5)
}

//设置时间选择器的默认样式
fun TimePickerBuilder.setupDefault(start: Int, end: Int): TimePickerBuilder {
    val timeCalender = TimeUtils.getTimeCalender(System.currentTimeMillis())

    val startDate = Calendar.getInstance()
    // start and end are year offsets from the current year Y. The range runs from January 1 of
    // Y-start to December 31 of Y+end, so start=10 and end=5 span 16 calendar years.
    startDate.set(timeCalender.get(Calendar.YEAR) - start, 0, 1)

    val endDate = Calendar.getInstance()
    endDate.set(timeCalender.get(Calendar.YEAR) + end, Calendar.DECEMBER, 31)

    // Text sizes here are 18, where the other time picker uses 20.
    return setCancelText("取消")
        .setSubmitText("确定")
        .setCancelColor(Color.parseColor("#666666"))
        .setSubmitColor(Color.parseColor("#D5462B"))
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(18)
        .setContentTextSize(18)
        .setSubCalSize(18)
        .isCyclic(false)
        .setLineSpacingMultiplier(1.8f)
        .setOutSideCancelable(true)
        .isDialog(false)
        .setItemVisibleCount(5)
        .setRangDate(startDate, endDate)
        .setDate(timeCalender)
}

fun SwipeRefreshLayout.setupDefaultColors() {
    // The spinner cycles through these three resource colors.
    setColorSchemeColors(
        ContextCompat.getColor(context, R.color.color_F14849),
        ContextCompat.getColor(context, R.color.color_F3C2C3),
        ContextCompat.getColor(context, R.color.color_FFD0D1)
    )
}


fun EditText.inputMoneyTextWatcher() {
    addTextChangedListener(object : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val s = text?.toString()!!.trim()
            // More than one dot resets the whole field to "0" instead of dropping the extra dot.
            if (!TextUtils.isEmpty(s) && s.indexOf(".") != s.lastIndexOf(".")) {
                //出现多个小数点时重置为0
                setText("0")
                // setText moves the cursor, so after each rewrite the selection is placed at the
                // end.
                setSelection(text!!.length)
                return
            }
            if (!TextUtils.isEmpty(s) && s == "00") {
                setText("0")
                setSelection(text!!.length)
                return
            }
            // A leading zero not followed by a dot is dropped, so "05" becomes "5" while "0.5"
            // stays.
            if (!TextUtils.isEmpty(s) && s.length >= 2 && s.indexOf("0") == 0
                && s.indexOf(".") != 1
            ) {
                //首字母为0，第二个字母为非“.”时，将第一个0去掉
                val text1 = s.substring(1, s.length)
                setText(text1)
                setSelection(text!!.length)
                return
            }
            val index = text?.indexOf(".")!!
            // Keeps at most two decimals. For "12.345" the dot is at 2, and 2 < 6-3, so the text
            // is cut to subSequence(0, 5), which is "12.34".
            if (index > 0 && index < text!!.length - 3) {  //小数点后只能输入两位
                val newText = text.toString().trim().indexOf(".").let {
                    text.subSequence(0, it + 3).toString()
                }
                setText(newText)
                setSelection(text!!.length)
            }
            // A leading dot gets a zero in front, so ".5" becomes "0.5".
            if (index == 0) { //不让第一个为点
                val newText = "0" + text
                setText(newText)
                setSelection(text!!.length)
            }
            val editortext = text.toString()
            TextUtils.isEmpty(editortext.trim())
        }

        override fun afterTextChanged(s: Editable?) {

        }

    })
}
