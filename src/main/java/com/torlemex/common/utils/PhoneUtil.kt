/*
 * Formats phone numbers for display by splitting them into 3-4-4 groups or by masking the middle
 * digits.
 */
package com.torlemex.common.utils

import android.text.TextUtils

object PhoneUtil {
	
	/**
	 * 手机号带空格格式化(前三位，中四位，后四位)
	 */
	fun formatToSpace(phone: String): String {
		val phoneFormat = buildString {
			// Spaces go before indices 3 and 7 whatever the length, e.g. 12345678901 becomes "123
			// 4567 8901".
			phone.forEachIndexed { index, c ->
				if (index == 3 || index == 7) {
					this.append(" ")
				}
				this.append(c)
			}
		}
		return phoneFormat
	}
	
	fun phoneHideString(phoneStr: String): String {
		return if (!TextUtils.isEmpty(phoneStr) && phoneStr.length == 11) {
			// Masks indices 3 through 6, e.g. 12345678901 becomes 123****8901.
			phoneStr.replaceRange(3..6, "****").toString()
		} else {
			phoneStr
		}
	}
}
