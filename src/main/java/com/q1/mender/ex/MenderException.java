/*
 * Unchecked, so mender failures propagate without throws clauses.
 */
package com.q1.mender.ex;

public class MenderException extends RuntimeException {

    public MenderException(String message) {
        super(message);
    }
}
