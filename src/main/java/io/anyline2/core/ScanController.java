/*
 * Java handle on the native scan engine. The constructor hands the core the JSON config, the asset
 * and schema paths, and the native addresses of the callback and network objects. process, cancel
 * and the ROI methods forward to JNI with swigCPtr.
 */
package io.anyline2.core;

import io.anyline2.reporting.NetworkImplementation;

public class ScanController {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public ScanController(String config, String assetPath, String schemaPath, PluginCallback pluginCallback, NetworkImplementation networkImplementation) throws PluginException {
        // A null callback or network object passes address 0.
        swigCPtr = scan_controllerJNI.new_ScanController(config, assetPath, schemaPath, PluginCallback.getCPtr(pluginCallback), NetworkImplementation.getCPtr(networkImplementation));
        swigCMemOwn = true;
    }

    /**
     * Idempotent: after the first call the address is 0 and nothing is freed again.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                scan_controllerJNI.delete_ScanController(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void addReportingValues(String reportingValues) {
        scan_controllerJNI.ScanController_addReportingValues(swigCPtr, this, reportingValues);
    }

    public void process(AnylineImage image, boolean async) throws AnylineException {
        scan_controllerJNI.ScanController_process(swigCPtr, this, AnylineImage.getCPtr(image), async);
    }

    public ROI getROI() {
        return new ROI(scan_controllerJNI.ScanController_getROI(swigCPtr, this), true);
    }

    public void setROI(ROI roi) {
        scan_controllerJNI.ScanController_setROI(swigCPtr, this, ROI.getCPtr(roi), roi);
    }

    public void cancel() {
        scan_controllerJNI.ScanController_cancel(swigCPtr, this);
    }

    public PluginType getPluginType() {
        // A core value with no constant, such as 2, throws ArrayIndexOutOfBoundsException.
        return PluginType.values()[scan_controllerJNI.ScanController_getPluginType(swigCPtr, this)];
    }

    // Ordinals are the core's values.
    public enum PluginType {
        OCR,
        ID
    }
}
