/*
 * Exception carrying a fixed generic "Unknown exception" message.
 */
package nz.co.quanelin.twodegrees.error

class UnknownException : Exception("Unknown exception")
