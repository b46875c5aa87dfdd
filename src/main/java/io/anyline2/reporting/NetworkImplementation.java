/*
 * Registers a new network handler with the core at construction and exposes its native address for
 * ScanController.
 */
package io.anyline2.reporting;

import io.anyline2.core.coreJNI;

public class NetworkImplementation {
    private transient long swigCPtr;

    public NetworkImplementation() {
        swigCPtr = coreJNI.new_NetworkImplementation(this);
    }

    public static long getCPtr(NetworkImplementation obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
