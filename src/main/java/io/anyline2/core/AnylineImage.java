/*
 * Java handle on a native image: swigCPtr holds its address and swigCMemOwn says whether delete
 * frees it; the getters read through JNI at that address.
 */
package io.anyline2.core;

public class AnylineImage {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public AnylineImage(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public AnylineImage(byte[] buffer, long width, long height) {
        this(coreJNI.new_AnylineImage(buffer, width, height), true);
    }

    public static long getCPtr(AnylineImage obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Synchronized and idempotent: the first call frees owned memory and zeroes the address, and
     * later calls do nothing; getCPtr then returns 0.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                coreJNI.delete_AnylineImage(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public byte[] getBuffer() {
        return coreJNI.AnylineImage_getBuffer(swigCPtr, this);
    }

    public long getWidth() {
        return coreJNI.AnylineImage_getWidth(swigCPtr, this);
    }

    public long getHeight() {
        return coreJNI.AnylineImage_getHeight(swigCPtr, this);
    }
}
