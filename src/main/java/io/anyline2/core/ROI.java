/*
 * A rectangle held in native memory: each getter and setter reads or writes one field through JNI
 * at swigCPtr, so no value is cached on the Java side.
 */
package io.anyline2.core;

public class ROI {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * cMemoryOwn records ownership; ScanController.getROI passes true for the ROI it returns.
     */
    public ROI(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Allocates a fresh native ROI that this wrapper owns.
     */
    public ROI() {
        this(scan_controllerJNI.new_ROI(), true);
    }

    public static long getCPtr(ROI obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void setX(int value) {
        scan_controllerJNI.ROI_x_set(swigCPtr, this, value);
    }

    public int getX() {
        return scan_controllerJNI.ROI_x_get(swigCPtr, this);
    }

    public void setY(int value) {
        scan_controllerJNI.ROI_y_set(swigCPtr, this, value);
    }

    public int getY() {
        return scan_controllerJNI.ROI_y_get(swigCPtr, this);
    }

    public void setWidth(int value) {
        scan_controllerJNI.ROI_width_set(swigCPtr, this, value);
    }

    public int getWidth() {
        return scan_controllerJNI.ROI_width_get(swigCPtr, this);
    }

    public void setHeight(int value) {
        scan_controllerJNI.ROI_height_set(swigCPtr, this, value);
    }

    public int getHeight() {
        return scan_controllerJNI.ROI_height_get(swigCPtr, this);
    }
}
