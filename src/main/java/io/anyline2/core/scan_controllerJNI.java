/*
 * Declares the static native entry points behind the ROI and ScanController wrappers. Instance
 * methods take the native object's address as a long, followed by the matching Java wrapper
 * object. Each new_ method returns the address of a fresh native object, and the matching delete_
 * method frees it. The ROI accessors read and write four integer fields: x, y, width and height.
 */
package io.anyline2.core;

public class scan_controllerJNI {
  /**
   * Setters take the ROI address, its wrapper and the new int value. Getters take the same pair
   * and return the field.
   */
  public final static native void ROI_x_set(long jarg1, ROI jarg1_, int jarg2);
  public final static native int ROI_x_get(long jarg1, ROI jarg1_);
  public final static native void ROI_y_set(long jarg1, ROI jarg1_, int jarg2);
  public final static native int ROI_y_get(long jarg1, ROI jarg1_);
  public final static native void ROI_width_set(long jarg1, ROI jarg1_, int jarg2);
  public final static native int ROI_width_get(long jarg1, ROI jarg1_);
  public final static native void ROI_height_set(long jarg1, ROI jarg1_, int jarg2);
  public final static native int ROI_height_get(long jarg1, ROI jarg1_);
  /**
   * The returned address identifies the native ROI until delete_ROI is called with it.
   */
  public final static native long new_ROI();
  public final static native void delete_ROI(long jarg1);
  /**
   * Creates the native controller from three strings and two longs, and returns its address. A
   * PluginException raised here reaches the Java caller.
   */
  public final static native long new_ScanController(String jarg1, String jarg2, String jarg3, long jarg4, long jarg5) throws PluginException;
  public final static native void delete_ScanController(long jarg1);
  public final static native int ScanController_getPluginTypeForJsonConfig(String jarg1);
  public final static native void ScanController_setROI(long jarg1, ScanController jarg1_, long jarg2, ROI jarg2_);
  public final static native long ScanController_getROI(long jarg1, ScanController jarg1_);
  public final static native void ScanController_setAssetPath(long jarg1, ScanController jarg1_, String jarg2);
  public final static native void ScanController_addReportingValues(long jarg1, ScanController jarg1_, String jarg2);
  /**
   * Runs one native processing pass on the object at the second address. It can raise
   * AnylineException into Java.
   */
  public final static native void ScanController_process(long jarg1, ScanController jarg1_, long jarg2, boolean jarg3) throws AnylineException;
  public final static native boolean ScanController_isProcessing(long jarg1, ScanController jarg1_);
  public final static native void ScanController_cancel(long jarg1, ScanController jarg1_);
  public final static native String ScanController_getID(long jarg1, ScanController jarg1_);
  public final static native int ScanController_getPluginType(long jarg1, ScanController jarg1_);
  public final static native int ScanController_getResultType(long jarg1, ScanController jarg1_);
  /**
   * Returns the schema file name constants as strings, read per call through the controller
   * instance.
   */
  public final static native String ScanController_kPluginConfigSchemaFileName_get(long jarg1, ScanController jarg1_);
  public final static native String ScanController_kPluginResultSchemaFileName_get(long jarg1, ScanController jarg1_);
  public final static native void ScanController_validateJson(long jarg1, ScanController jarg1_, String jarg2, String jarg3, String jarg4);
}
