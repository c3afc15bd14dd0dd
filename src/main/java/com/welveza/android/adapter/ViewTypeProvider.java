/*
 * Reports the item view types an adapter can create, for conflict checks.
 */
package com.welveza.android.adapter;

import java.util.Set;

interface ViewTypeProvider {
    Set<Integer> getViewTypes();
}
