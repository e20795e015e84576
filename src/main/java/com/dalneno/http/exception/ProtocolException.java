/*
 * Checked exception carrying only a message, thrown by HttpClient's fetch().
 */
package com.dalneno.http.exception;

/** A server call that did not give a usable answer. */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
