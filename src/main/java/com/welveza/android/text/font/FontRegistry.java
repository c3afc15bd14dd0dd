package com.welveza.android.text.font;

import java.util.Collection;

/**
 * entryForStyle(-1) gives the default font; callers handle a null entries().
 */
public interface FontRegistry {
    FontEntry entryForStyle(int style);

    Collection<FontEntry> entries();
}
