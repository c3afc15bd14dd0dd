package com.welveza.android.text.font;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A FontRegistry over a fixed list of entries, searched in the given order. The first entry is
 * the default font: entryForStyle gives the first entry of the asked style, else the first entry.
 */
public class SimpleFontRegistry implements FontRegistry {

    private final List<FontEntry> entries;

    public SimpleFontRegistry(FontEntry... entries) {
        this.entries = Collections.unmodifiableList(Arrays.asList(entries));
    }

    @Override
    public FontEntry entryForStyle(int style) {
        for (FontEntry entry : entries) {
            if (entry.style == style) {
                return entry;
            }
        }
        return entries.isEmpty() ? null : entries.get(0);
    }

    @Override
    public Collection<FontEntry> entries() {
        return entries;
    }
}
