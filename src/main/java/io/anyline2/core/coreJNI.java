/*
 * Each new_ method returns a native address that the matching Java wrapper keeps in swigCPtr; the
 * accessors take that address plus the wrapper object, and delete_AnylineImage frees an image the
 * wrapper owns.
 */
package io.anyline2.core;

import io.anyline2.reporting.NetworkImplementation;

/**
 * Native entry points for AnylineImage, PluginCallback and NetworkImplementation.
 */
public class coreJNI {
  public final static native long new_AnylineImage(byte[] jarg1, long jarg2, long jarg3);
  public final static native void delete_AnylineImage(long jarg1);
  public final static native byte[] AnylineImage_getBuffer(long jarg1, AnylineImage jarg1_);
  public final static native long AnylineImage_getWidth(long jarg1, AnylineImage jarg1_);
  public final static native long AnylineImage_getHeight(long jarg1, AnylineImage jarg1_);
  /** Registers the Java object with the core, which calls it back; returns its address. */
  public final static native long new_PluginCallback(PluginCallback jarg1);
  public final static native long new_NetworkImplementation(NetworkImplementation jarg1);
}
