/*
 * Addresses come from a counter starting at 1, not from native memory, so they mean nothing
 * outside this objects map, which ShadowScanControllerJNI shares along with allocate.
 */
package io.anyline2.core;

import io.anyline2.reporting.NetworkImplementation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native scan core, which these machines lack: a Robolectric shadow of coreJNI.
 * Native objects live in a map by address; images hold a copy of their pixels.
 */
@Implements(coreJNI.class)
public class ShadowCoreJNI {
    static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong nextAddress = new AtomicLong(1);

    record Image(byte[] buffer, long width, long height) {
    }

    static long allocate(Object object) {
        long address = nextAddress.getAndIncrement();
        objects.put(address, object);
        return address;
    }

    static Image image(long self) {
        return (Image) objects.get(self);
    }

    @Implementation
    protected static long new_AnylineImage(byte[] buffer, long width, long height) {
        return allocate(new Image(buffer.clone(), width, height));
    }

    @Implementation
    protected static void delete_AnylineImage(long self) {
        objects.remove(self);
    }

    @Implementation protected static byte[] AnylineImage_getBuffer(long self, AnylineImage proxy) { return image(self).buffer().clone(); }
    @Implementation protected static long AnylineImage_getWidth(long self, AnylineImage proxy) { return image(self).width(); }
    @Implementation protected static long AnylineImage_getHeight(long self, AnylineImage proxy) { return image(self).height(); }
    @Implementation protected static long new_PluginCallback(PluginCallback callback) { return allocate(callback); }
    @Implementation protected static long new_NetworkImplementation(NetworkImplementation network) { return allocate(network); }
}
