package com.torlemex.common.utils

import android.os.Build
import java.text.Normalizer

/**
 * 汉字转拼音
 *
 * Each run of Chinese characters becomes its pinyin without tones and without spaces between the
 * syllables ("洗鞋" -> "xixie", "运动鞋A" -> "yundongxieA"); every other character is kept as it
 * is. The transliteration is the platform ICU "Han-Latin" one: android.icu from Android 10, the
 * hidden libcore one on older devices; where neither can be reached the Chinese characters are
 * kept unchanged.
 */
object PinyinUtils {

    private const val HAN_LATIN = "Han-Latin"

    private val transliterate: ((String) -> String)? by lazy { createTransliterator() }

    /**
     * 获取汉字的拼音（小写、无声调），null 返回 ""
     */
    fun getPingYin(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val out = StringBuilder(text.length * 3)
        var i = 0
        while (i < text.length) {
            if (!isHan(text[i])) {
                out.append(text[i])
                i++
                continue
            }
            var end = i
            while (end < text.length && isHan(text[end])) end++
            out.append(toPinyin(text.substring(i, end)))
            i = end
        }
        return out.toString()
    }

    private fun toPinyin(han: String): String {
        val latin = transliterate?.let { fn ->
            try {
                fn(han)
            } catch (e: RuntimeException) {
                null
            }
        } ?: return han
        // Decomposing splits each toned vowel into the vowel and its combining mark, which is
        // then dropped together with the spaces between syllables: "xǐ xié" -> "xixie".
        return Normalizer.normalize(latin, Normalizer.Form.NFD)
            .replace(COMBINING_MARKS, "")
            .replace(WHITESPACE, "")
    }

    private fun isHan(c: Char): Boolean {
        val block = Character.UnicodeBlock.of(c)
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
            block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
            block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
    }

    private fun createTransliterator(): ((String) -> String)? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val transliterator = android.icu.text.Transliterator.getInstance(HAN_LATIN)
            return { s -> transliterator.transliterate(s) }
        }
        return try {
            val type = Class.forName("libcore.icu.Transliterator")
            val instance = type.getConstructor(String::class.java).newInstance(HAN_LATIN)
            val method = type.getMethod("transliterate", String::class.java)
            val fn: (String) -> String = { s -> method.invoke(instance, s) as String }
            fn
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    private val COMBINING_MARKS = Regex("\\p{Mn}+")
    private val WHITESPACE = Regex("\\s+")
}
