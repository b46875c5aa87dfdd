/*
 * A core error specific to plugins; catching AnylineException also catches it.
 */
package io.anyline2.core;

public class PluginException extends AnylineException {
    public PluginException(String reason) {
        super(reason);
    }
}
