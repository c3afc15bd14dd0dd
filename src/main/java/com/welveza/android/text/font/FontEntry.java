package com.welveza.android.text.font;

/**
 * Used as a cache key by identity, as it keeps Object equals and hashCode.
 */
public class FontEntry {
    public final String family;
    public final int style;
    public final String fileName;

    public FontEntry(String family, int style, String fileName) {
        this.family = family;
        this.style = style;
        this.fileName = fileName;
    }

}
