package com.welveza.android.util2;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Basic string utility methods.
 */
public class StringUtils {

    /**
     * Every byte conversion here uses this charset instead of the platform default.
     */
    public static Charset defaultCharset = Charset.forName("UTF-8");

    /**
     * Returns whether the string is null or zero length.
     * @param chars CharSequence to check.
     * @return The result of the check.
     */
    public static boolean isEmpty(CharSequence chars) {
        return (chars == null || chars.length() == 0);
    }

    /**
     * Returns whether the string is null or blank.
     * @param chars CharSequence to check.
     * @return The result of the check.
     */
    public static boolean isBlank(CharSequence chars) {
        // Blank means only characters that String.trim removes, i.e. code points up to U+0020.
        return (chars == null || chars.toString().trim().length() == 0);
    }

    /**
     * Returns whether the string is not null nor zero length.
     * @param chars CharSequence to check.
     * @return The result of the check.
     */
    public static boolean isNotEmpty(CharSequence chars) {
        return !StringUtils.isEmpty(chars);
    }

    /**
     * Returns whether the string is not null nor blank.
     * @param chars CharSequence to check.
     * @return The result of the check.
     */
    public static boolean isNotBlank(CharSequence chars) {
        return !StringUtils.isBlank(chars);
    }

    public static boolean equalsNullSafe(String value1, String value2) {
        if (value1 == null && value2 == null) return true;
        if (value1 == null || value2 == null) return false;

        return value1.equals(value2);
    }

    public static <O> String join(String relator, O... list) {
        return StringUtils.join(relator, true, true, list);
    }

    /**
     * Removes one leading relator from each item and one trailing relator, except on the last item
     * when endIsSigner is true. Null items become empty, and empty items are skipped when
     * ignoreEmpty is set. Example: join("/", "a/", "/b", "c/") gives "a/b/c/".
     */
    public static <O> String join(String relator, boolean ignoreEmpty, boolean endIsSigner, O... list) {
        StringBuilder str = new StringBuilder();

        for (int i = 0; i < list.length; i++) {
            String item = list[i] != null ? list[i].toString() : "";

            if (ignoreEmpty && item.length() == 0) continue;

            if (item.startsWith(relator))
                item = item.substring(relator.length());

            if (item.endsWith(relator)
                    && (!endIsSigner || i < list.length-1)) {
                item = item.substring(0, item.length()-relator.length());
            }

            // No separator goes before the first item or after text that already ends with the
            // relator. So an empty item never doubles the separator.
            if (str.length() > 0 && !str.toString().endsWith(relator))
                str.append(relator);

            str.append(item);
        }

        return str.toString();
    }

    public static CharSequence applySpanToMatches(CharSequence text, String match, boolean caseSensitive, CharacterStyle style) {
        // An existing SpannableStringBuilder is changed in place and returned. Any other text is
        // copied first.
        SpannableStringBuilder spannable = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        String str = text.toString();

        // Case folding uses Locale.ENGLISH so matching does not depend on the device locale.
        if (!caseSensitive) {
            str = str.toLowerCase(Locale.ENGLISH);
            match = match.toLowerCase(Locale.ENGLISH);
        }

        int len = match.length();

        boolean multiple = false;
        int i = -1;
        // The search restarts one character after the previous match start, so overlapping matches
        // are found: "aa" in "aaa" matches at 0 and 1. An empty match marks nothing.
        while (len > 0 && (i = str.indexOf(match, i+1)) != -1) {
            // A span object can be attached only once per Spannable, so every match after the
            // first gets a CharacterStyle.wrap copy.
            spannable.setSpan(multiple ? CharacterStyle.wrap(style) : style, i, i+len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            multiple = true;
        }

        return spannable;
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StringUtils.defaultCharset);
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StringUtils.defaultCharset);
    }
}
