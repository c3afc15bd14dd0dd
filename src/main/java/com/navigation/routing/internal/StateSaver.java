package com.navigation.routing.internal;

import android.os.Bundle;

/**
 * Hands out increasing indexes for the entries pushed on a router, so their push order is known
 * and survives a save and restore.
 */
public class StateSaver {
    private int lastIndex = -1;

    public int nextIndex() {
        return ++lastIndex;
    }

    public void saveState(Bundle outState) {
        outState.putInt("StateSaver.lastIndex", lastIndex);
    }

    public void restoreState(Bundle savedInstanceState) {
        lastIndex = savedInstanceState.getInt("StateSaver.lastIndex", lastIndex);
    }
}
