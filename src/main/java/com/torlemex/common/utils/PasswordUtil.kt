/*
 * Returns true only if the string contains at least one digit and at least one letter; other
 * characters are allowed, and an empty string returns false.
 */
package com.torlemex.common.utils

object PasswordUtil {
	
	fun isLetterDigit(str: String): Boolean {
		var isDigit = false//定义一个boolean值，用来表示是否包含数字
		var isLetter = false//定义一个boolean值，用来表示是否包含字母
		for (i in str.indices) {   //循环遍历字符串
			if (Character.isDigit(str[i])) {     //用char包装类中的判断数字的方法判断每一个字符
				isDigit = true
			}
			if (Character.isLetter(str[i])) {   //用char包装类中的判断字母的方法判断每一个字符
				isLetter = true
			}
		}
		return isDigit && isLetter
	}
}
