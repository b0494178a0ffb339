/*
 * Plain stand-in for the chat SDK's HyphenateException (com.hyphenate), whose SDK can't run here:
 * a checked exception.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
