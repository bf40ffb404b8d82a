package com.torlemex.common.utils;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 输入过滤器：表情、特殊字符、中文
 * <p>
 * Each filter drops the characters it is about and lets everything else through. Text that has
 * nothing to drop is accepted as typed (the filter returns null); otherwise the rest of the typed
 * or pasted text is kept with its spans. The filters keep no state, so one shared instance is
 * handed out.
 * <p>
 * Written in Java so that Kotlin callers can read the filters both as properties
 * (emojiInputFilter) and through the getters (getEmojiInputFilter()).
 */
public final class InputFilters {

    private static final InputFilters INSTANCE = new InputFilters();

    private final InputFilter emojiInputFilter = new DropFilter() {
        @Override
        boolean isDropped(int codePoint) {
            return isEmoji(codePoint);
        }
    };

    private final InputFilter charInputFilter = new DropFilter() {
        @Override
        boolean isDropped(int codePoint) {
            return !Character.isLetterOrDigit(codePoint) && !Character.isWhitespace(codePoint);
        }
    };

    private final InputFilter chineseInputFilter = new DropFilter() {
        @Override
        boolean isDropped(int codePoint) {
            return isChinese(codePoint);
        }
    };

    private InputFilters() {
    }

    /**
     * 获取过滤器
     */
    public static InputFilters createInputFilters() {
        return INSTANCE;
    }

    /**
     * 过滤表情
     */
    public InputFilter getEmojiInputFilter() {
        return emojiInputFilter;
    }

    /**
     * 过滤特殊字符：只保留文字、数字和空白
     */
    public InputFilter getCharInputFilter() {
        return charInputFilter;
    }

    /**
     * 过滤中文（汉字）
     */
    public InputFilter getChineseInputFilter() {
        return chineseInputFilter;
    }

    /**
     * Emoji and the characters that build them: pictographs, dingbats and misc symbols, regional
     * indicators, variation selectors, the zero width joiner and the keycap mark.
     */
    static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                || codePoint >= 0x2600 && codePoint <= 0x27BF
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF
                || codePoint >= 0x2300 && codePoint <= 0x23FF
                || codePoint >= 0xFE00 && codePoint <= 0xFE0F
                || codePoint >= 0xE0020 && codePoint <= 0xE007F
                || codePoint == 0x200D
                || codePoint == 0x20E3;
    }

    static boolean isChinese(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
    }

    /**
     * Drops every code point that isDropped picks, keeping surrogate pairs together.
     */
    private abstract static class DropFilter implements InputFilter {

        abstract boolean isDropped(int codePoint);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            SpannableStringBuilder kept = null;
            int removed = 0;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isDropped(codePoint)) {
                    if (kept == null) {
                        kept = new SpannableStringBuilder(source, start, end);
                    }
                    int from = i - start - removed;
                    kept.delete(from, from + length);
                    removed += length;
                }
                i += length;
            }
            return kept;
        }
    }
}
