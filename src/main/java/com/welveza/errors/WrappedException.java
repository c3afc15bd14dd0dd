/*
 * A checked exception that wraps a throwable, taking its message from that cause.
 */
package com.welveza.errors;

public class WrappedException extends Exception {

    public WrappedException(Throwable e) {
        super(e);
    }
}
