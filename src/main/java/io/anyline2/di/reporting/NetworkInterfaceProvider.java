/*
 * Each call makes a new NetworkImplementation, which registers itself with the core in its
 * constructor.
 */
package io.anyline2.di.reporting;

import io.anyline2.reporting.NetworkImplementation;

public class NetworkInterfaceProvider {
    public static final NetworkInterfaceProvider INSTANCE = new NetworkInterfaceProvider();

    public NetworkImplementation provideNetworkInterface() {
        return new NetworkImplementation();
    }
}
