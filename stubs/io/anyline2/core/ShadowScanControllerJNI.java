/*
 * Each handle indexes ShadowCoreJNI's shared objects map. An ROI is an int[4] of x, y, width and
 * height, and setROI and getROI each copy that array, so later edits to an ROI never reach a
 * controller. process clips the ROI to the frame and copies those rows of four-byte pixels. It
 * then calls the callback on the calling thread before returning, whatever async says. The cutout
 * image leaves the map as soon as onResult returns, so it can only be read inside that call.
 */
package io.anyline2.core;

import static io.anyline2.core.ShadowCoreJNI.allocate;
import static io.anyline2.core.ShadowCoreJNI.objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native scan core, which these machines lack: a Robolectric shadow of
 * scan_controllerJNI. A config needs an id and ocrConfig (OCR, 0), universalIdConfig or mrzConfig
 * (ID, 1). A run reads no text: it cuts the region of interest out of the frame and reports it.
 */
@Implements(scan_controllerJNI.class)
public class ShadowScanControllerJNI {
    private static final class Controller {
        String id;
        int pluginType;
        PluginCallback callback;
        int[] roi;
        JSONObject reportingValues = new JSONObject();
        volatile boolean cancelled;
    }

    private static String reason(String message) {
        return "{\"message\":" + JSONObject.quote(message) + "}";
    }

    private static int[] roi(long self) {
        return (int[]) objects.get(self);
    }

    private static Controller controller(long self) {
        return (Controller) objects.get(self);
    }

    @Implementation
    protected static long new_ROI() {
        return allocate(new int[4]);
    }

    @Implementation protected static void ROI_x_set(long self, ROI proxy, int value) { roi(self)[0] = value; }
    @Implementation protected static int ROI_x_get(long self, ROI proxy) { return roi(self)[0]; }
    @Implementation protected static void ROI_y_set(long self, ROI proxy, int value) { roi(self)[1] = value; }
    @Implementation protected static int ROI_y_get(long self, ROI proxy) { return roi(self)[1]; }
    @Implementation protected static void ROI_width_set(long self, ROI proxy, int value) { roi(self)[2] = value; }
    @Implementation protected static int ROI_width_get(long self, ROI proxy) { return roi(self)[2]; }
    @Implementation protected static void ROI_height_set(long self, ROI proxy, int value) { roi(self)[3] = value; }
    @Implementation protected static int ROI_height_get(long self, ROI proxy) { return roi(self)[3]; }

    @Implementation
    protected static long new_ScanController(String config, String assetPath, String schemaPath, long callback, long networkImplementation) throws PluginException {
        Controller controller = new Controller();
        try {
            JSONObject json = new JSONObject(config);
            controller.id = json.getString("id");
            controller.pluginType = json.has("ocrConfig") ? 0 : json.has("universalIdConfig") || json.has("mrzConfig") ? 1 : -1;
        } catch (JSONException e) {
            throw new PluginException(reason(e.getMessage()));
        }
        if (controller.pluginType < 0) {
            throw new PluginException(reason("no known plugin in the config"));
        }
        controller.callback = (PluginCallback) objects.get(callback);
        return allocate(controller);
    }

    @Implementation
    protected static void delete_ScanController(long address) {
        objects.remove(address);
    }

    @Implementation
    protected static int ScanController_getPluginType(long self, ScanController proxy) {
        return controller(self).pluginType;
    }

    @Implementation
    protected static void ScanController_setROI(long self, ScanController proxy, long roi, ROI roiProxy) {
        controller(self).roi = roi(roi).clone();
    }

    @Implementation
    protected static long ScanController_getROI(long self, ScanController proxy) {
        int[] roi = controller(self).roi;
        return allocate(roi == null ? new int[4] : roi.clone());
    }

    @Implementation
    protected static void ScanController_addReportingValues(long self, ScanController proxy, String values) throws JSONException {
        controller(self).reportingValues = new JSONObject(values);
    }

    @Implementation
    protected static void ScanController_cancel(long self, ScanController proxy) {
        controller(self).cancelled = true;
    }

    /** Reports the cutout (the whole frame while no ROI is set), the frame size, the result. */
    @Implementation
    protected static void ScanController_process(long self, ScanController proxy, long imageAddress, boolean async) throws AnylineException {
        Controller c = controller(self);
        ShadowCoreJNI.Image image = ShadowCoreJNI.image(imageAddress);
        int width = (int) image.width();
        int height = (int) image.height();
        if (width <= 0 || height <= 0 || image.buffer().length < width * height * 4) {
            throw new AnylineException(reason("the image has no pixels"));
        }
        c.cancelled = false;
        int[] roi = c.roi == null ? new int[]{0, 0, width, height} : c.roi;
        int left = Math.max(0, roi[0]);
        int top = Math.max(0, roi[1]);
        int cutoutWidth = Math.min(width, roi[0] + roi[2]) - left;
        int cutoutHeight = Math.min(height, roi[1] + roi[3]) - top;
        if (cutoutWidth <= 0 || cutoutHeight <= 0) {
            c.callback.onRunSkipped(reason("the region of interest is outside the frame"));
            return;
        }
        byte[] cutout = new byte[cutoutWidth * cutoutHeight * 4];
        for (int y = 0; y < cutoutHeight; y++) {
            System.arraycopy(image.buffer(), ((top + y) * width + left) * 4, cutout, y * cutoutWidth * 4, cutoutWidth * 4);
        }
        c.callback.onVisualFeedback("{\"rect\":{\"x\":" + left + ",\"y\":" + top + ",\"width\":" + cutoutWidth + ",\"height\":" + cutoutHeight + "}}");
        if (c.cancelled)
            return;
        c.callback.onInfo("{\"frameWidth\":" + width + ",\"frameHeight\":" + height + "}");
        long cutoutAddress = allocate(new ShadowCoreJNI.Image(cutout, cutoutWidth, cutoutHeight));
        c.callback.onResult(new AnylineImage(cutoutAddress, false), "{\"pluginID\":" + JSONObject.quote(c.id) + ",\"cutoutWidth\":"
                + cutoutWidth + ",\"cutoutHeight\":" + cutoutHeight + ",\"reportingValues\":" + c.reportingValues + "}");
        objects.remove(cutoutAddress);
    }
}
