/*
 * Runs the click callback only when ViewUtils.canClick() returns true.
 */
@file:JvmName("ViewsKt")

package nz.co.quanelin.twodegrees.utils

import android.view.View

import com.welveza.android.util2.ViewUtils

fun View.setDebouncedClickListener(cb: (View) -> Unit) {
  setOnClickListener {
    if (ViewUtils.canClick()) cb(it)
  }
}
