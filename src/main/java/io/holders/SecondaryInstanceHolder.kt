/*
 * Declares a second empty singleton object in package io.holders, with no members.
 */
package io.holders

object SecondaryInstanceHolder {
}
