/*
 * Maps a verification result code, passed in as a string, to a Chinese message for the user.
 */
package com.torlemex.common.utils

object RPVerifyUtil {
	
	fun codeToErrorString(code: String?): String {
		// A null or non-numeric code becomes null, matches no branch and yields an empty string.
		val codeInt = code?.toIntOrNull()
		return when {
			codeInt == 1 -> {
				"认证通过"
			}
			
			// Kotlin ranges include both ends, so every code from 2 to 12 gets this message.
			codeInt in (2..12) -> {
				"认证不通过"
			}
			
			codeInt == -1 -> {
				"认证取消"
			}
			
			codeInt == -10 -> {
				"当前设备无法使用摄像头"
			}
			
			codeInt == -20 -> {
				"认证失败，请联系客服"
			}
			
			codeInt == -30 -> {
				"网络链接错误"
			}
			
			codeInt == -40 -> {
				"认证失败，请联系客服"
			}
			
			codeInt == -50 -> {
				"认证失败，请联系客服"
			}
			
			codeInt == -10000 -> {
				"认证失败，请联系客服"
			}
			
			codeInt == 3001 -> {
				"认证超时，请重新认证"
			}
			
			codeInt == 3101 -> {
				"认证失败，用户姓名身份证实名校验不匹配"
			}
			
			// Codes 3102 and 3103 share this message.
			codeInt in (3102..3103) -> {
				"认证失败，实名校验身份证号不存在"
			}
			
			codeInt == 3104 -> {
				"认证已通过，请勿重复提交"
			}
			
			codeInt == 3203 -> {
				"认证失败，当前设备不支持刷脸"
			}
			
			codeInt == 3204 -> {
				"认证失败，非本人操作"
			}
			
			codeInt == 3206 -> {
				"认证失败，非本人操作"
			}
			
			else -> {
				"" //其他情况
			}
		}
	}
	
}
