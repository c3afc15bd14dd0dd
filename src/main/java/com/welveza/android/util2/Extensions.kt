/*
 * Kotlin extension wrappers that pass the receiver as the first argument to the static ViewUtils
 * and StringUtils helpers, adding no logic of their own.
 */
package com.welveza.android.util2

import android.text.style.CharacterStyle
import android.view.View

fun View.setMarginTop(top: Int) = ViewUtils.setMarginTop(this, top)

fun View.setVerticalMargin(vertical: Int) = ViewUtils.setVerticalMargin(this, vertical)

fun CharSequence.applySpanToMatches(match: String, caseSensitive: Boolean, style: CharacterStyle): CharSequence =
    StringUtils.applySpanToMatches(this, match, caseSensitive, style)
