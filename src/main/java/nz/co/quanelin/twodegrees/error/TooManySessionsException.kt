/*
 * Exception reporting that too many sessions are open.
 */
package nz.co.quanelin.twodegrees.error

class TooManySessionsException : Exception("Too many sessions open - Log out of these sessions and try again")
