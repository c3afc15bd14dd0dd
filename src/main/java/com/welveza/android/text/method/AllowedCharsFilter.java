/*
 * Input filter that removes every character rejected by isAllowed from inserted text, and keeps
 * spans when the source has them.
 */
package com.welveza.android.text.method;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Input filter that keeps only the characters accepted by {@link #isAllowed(char)}.
 */
public abstract class AllowedCharsFilter implements InputFilter {

    /**
     * A character passes if it occurs in chars; for example, ofChars("0123456789") keeps only
     * digits.
     */
    public static AllowedCharsFilter ofChars(final String chars) {
        return new AllowedCharsFilter() {
            @Override
            protected boolean isAllowed(char c) {
                return chars.contains(String.valueOf(c));
            }
        };
    }

    protected abstract boolean isAllowed(char c);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder(end - start);
        boolean valid = true;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isAllowed(c)) {
                sb.append(c);
            } else {
                valid = false;
            }
        }

        // Returning null tells the framework to accept the source text unchanged.
        if (valid) {
            return null;
        }

        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(sb);
            // Spans over the first sb.length() characters of the source range are copied onto the
            // filtered text starting at offset 0.
            TextUtils.copySpansFrom((Spanned) source, start, start + sb.length(), null, sp, 0);
            return sp;
        } else {
            return sb;
        }
    }
}
