/*
 * Checked exception for core failures; reason() returns the same text as getMessage().
 */
package io.anyline2.core;

/**
 * An error of the native core. Reasons from the core are JSON text.
 */
public class AnylineException extends Exception {
    public AnylineException(String reason) {
        super(reason);
    }

    public String reason() {
        return getMessage();
    }
}
