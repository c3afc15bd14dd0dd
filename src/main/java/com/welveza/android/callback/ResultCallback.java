/*
 * Single-method callback that hands back one result of type T.
 */
package com.welveza.android.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
