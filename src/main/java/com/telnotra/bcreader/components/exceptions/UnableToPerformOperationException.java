/*
 * Checked exception that carries only a message describing the failed operation.
 */
package com.telnotra.bcreader.components.exceptions;

public class UnableToPerformOperationException extends Exception {
    public UnableToPerformOperationException(String message) {
        super(message);
    }
}
