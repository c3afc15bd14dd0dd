/*
 * Extension that is true when the string has at least one character.
 */
@file:JvmName("StringKt")

package nz.co.quanelin.twodegrees.utils

fun String.isNotEmpty(): Boolean {
  return isEmpty().not()
}
