/*
 * Wraps a native ScanController built from the plugin JSON. It turns the controller's string
 * callbacks into JSON or ScanResult events on public Event fields. Frames passed to processImage
 * run on a single-thread executor, but only while started and while no other frame is in process.
 * Frames that are not processed are released at once. The started flag and the executor change
 * only under lock, while the volatile running flag marks an active native process call. dispose,
 * or finalization, stops scanning, waits for that call to finish, deletes the native controller
 * and clears four of the listener fields.
 */
package io.anyline2.plugin;

import android.content.Context;
import android.util.Log;

import io.anyline.plugin.config.OcrConfig;
import io.anyline2.ALRectToROIMapper;
import io.anyline2.AnylineSdk;
import io.anyline2.Event;
import io.anyline2.Mapper;
import io.anyline2.ROIToALRectMapper;
import io.anyline2.ScanResult;
import io.anyline2.camera.FaceDetector;
import io.anyline2.core.AnylineException;
import io.anyline2.core.AnylineImage;
import io.anyline2.core.PluginCallback;
import io.anyline2.core.ROI;
import io.anyline2.core.ScanController;
import io.anyline2.di.assetcontroller.AssetControllerProvider;
import io.anyline2.di.context.ContextProvider;
import io.anyline2.di.reporting.NetworkInterfaceProvider;
import io.anyline2.di.scancontroller.ScanControllerProvider;
import io.anyline2.image.ImageProvider;
import io.anyline2.legacy.trainer.AssetContext;
import io.anyline2.legacy.trainer.AssetController;
import io.anyline2.legacy.util.AssetUtil;
import io.anyline2.model.ALRect;
import io.anyline2.reporting.NetworkImplementation;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanPlugin {
    private final Mapper<ALRect, ROI> alRectToRoiMapper;
    private final Mapper<ROI, ALRect> roiToAlRectMapper;
    public Event<Void> onStartReceived;
    public Event<Void> onStopReceived;
    public Event<JSONObject> errorReceived;
    public Event<JSONObject> visualFeedbackReceived;
    public Event<JSONObject> scanInfoReceived;
    public Event<JSONObject> runSkippedReceived;
    public Event<ScanResult> resultReceived;
    /**
     * Guards started and the creation and teardown of executor in start and stop. isStarted also
     * reads started under this lock.
     */
    private final Object lock = new Object();
    private ExecutorService executor = null;
    private String pluginId;
    /**
     * Written on the executor thread and read from caller threads in processImage and
     * disposeInternal, hence volatile.
     */
    private volatile boolean running;
    private ScanController scanController;
    private ImageProvider imageProvider;
    private boolean started;
    private AssetContext assetContext;
    private PluginCallback pluginCallback;
    private NetworkImplementation networkImplementation;

    private ScanPluginConfig scanPluginConfig;
    /**
     * Set only for ID plugins in configure. Every other plugin type keeps false, so results skip
     * face detection.
     */
    private boolean faceDetectionEnabled = false;

    /**
     * With no asset context, configure copies OCR model assets into the asset controller's path.
     */
    public ScanPlugin(JSONObject jsonObject) throws AnylineException, JSONException {
        this(jsonObject, null);
    }

    public ScanPlugin(JSONObject jsonObject, AssetContext assetContext) throws AnylineException, JSONException {
        this.alRectToRoiMapper = ALRectToROIMapper.getInstance();
        this.roiToAlRectMapper = ROIToALRectMapper.getInstance();
        this.assetContext = assetContext;

        JSONObject pluginConfig = jsonObject.getJSONObject("viewPluginConfig").getJSONObject("pluginConfig");
        this.scanPluginConfig = new ScanPluginConfig(pluginConfig);
        this.pluginId = this.scanPluginConfig.getId();
        // Passed into the native controller, so every native event arrives at the public handlers
        // below. processImageInternal also reuses it to report process failures as errors.
        this.pluginCallback = new PluginCallback() {
            @Override
            public void onError(String error) {
                ScanPlugin.this.onError(error);
            }

            @Override
            public void onInfo(String info) {
                ScanPlugin.this.onInfo(info);
            }

            @Override
            public void onRunSkipped(String info) {
                ScanPlugin.this.onRunSkipped(info);
            }

            @Override
            public void onVisualFeedback(String visualFeedback) {
                ScanPlugin.this.onVisualFeedback(visualFeedback);
            }

            @Override
            public void onResult(AnylineImage image, String result) {
                ScanPlugin.this.onResult(image, result);
            }
        };
        this.networkImplementation = NetworkInterfaceProvider.INSTANCE.provideNetworkInterface();
        ScanControllerProvider scanControllerProvider = ScanControllerProvider.Factory.getInstance();
        this.scanController = scanControllerProvider.provideScanController(jsonObject, this.pluginCallback, this.networkImplementation, assetContext);
        this.imageProvider = ImageProvider.Factory.getInstance();

        // configure must run after the controller exists, because it calls getType, which reads
        // the type from scanController.
        configure(jsonObject);
    }

    private void configure(JSONObject config) throws JSONException {
        if (getType() == ScanController.PluginType.OCR) {
            if (assetContext != null) {
                return; // we don't copy models here if we use an asset context
            }

            Context context = ContextProvider.getInstance();
            OcrConfig ocrConfigObject = scanPluginConfig.getPluginConfig().getOcrConfig();
            if (ocrConfigObject == null) {
                // we don't need to do anything otherwise
                return;
            }
            // Each model is copied in its own call, and each call builds a fresh AssetController
            // from the same config.
            if (!ocrConfigObject.getModels().isEmpty()) {
                for (int i = 0; i < ocrConfigObject.getModels().size(); i++) {
                    copyModelAsset(context, config, ocrConfigObject.getModels().get(i));
                }
            }
            // The custom command file goes through the same copy. A null or empty name is skipped.
            if (ocrConfigObject.getCustomCmdFile() != null && !ocrConfigObject.getCustomCmdFile().isEmpty()) {
                copyModelAsset(context, config, ocrConfigObject.getCustomCmdFile());
            }
        } else if (getType() == ScanController.PluginType.ID) {
            // When both configs are present, the universal ID setting wins over the MRZ setting.
            if (scanPluginConfig.getPluginConfig().getUniversalIdConfig() != null) {
                this.faceDetectionEnabled = scanPluginConfig.getPluginConfig().getUniversalIdConfig().getFaceDetectionEnabled();
            } else if (scanPluginConfig.getPluginConfig().getMrzConfig() != null) {
                this.faceDetectionEnabled = scanPluginConfig.getPluginConfig().getMrzConfig().getFaceDetectionEnabled();
            } else {
                this.faceDetectionEnabled = false;
            }
        }
    }

    /**
     * Copies the given asset file to the asset controller's path
     *
     * @param context Application context
     * @param config  Model configuration
     * @throws JSONException In case reading the config fails
     */
    private static void copyModelAsset(Context context, JSONObject config, String assetPath) throws JSONException {

        AssetControllerProvider assetControllerProvider = AssetControllerProvider.Factory.getInstance();
        AssetController assetController = assetControllerProvider.provideAssetController(config, null);
        String assetControllerPath = assetController.getPath();

        // .any models go under trained_models. The copy drops the asset's own folders, so
        // "m.any" and "trained_models/m.any" both land in "/trained_models".
        if (assetPath.endsWith(".any")) {
            assetControllerPath += "/trained_models";
        }

        // With prefix "sdk" and asset "m.any", the copied asset name is "sdk/m.any". With an empty
        // prefix it stays "m.any".
        String assetFileName = (AnylineSdk.INSTANCE.getAssetPathPrefix().isEmpty() ? "" : AnylineSdk.INSTANCE.getAssetPathPrefix() + "/") + assetPath;

        try {
            AssetUtil.copyAssetFileWithoutPath(context, assetFileName, new File(assetControllerPath), false);
        } catch (IOException e) {
            // The IOException is wrapped unchecked, so a failed copy aborts the ScanPlugin
            // constructor through configure.
            throw new RuntimeException(e);
        }
    }

    private void disposeInternal() {
        stop();
        // wait until a running process call has finished
        while (isRunning()) {
        }
        if (scanController != null) {
            scanController.delete();
        }
        // Once this is null, a repeated disposal skips delete, for example finalize after dispose.
        // stop also returns early then, because started is already false.
        scanController = null;

        //remove listeners
        errorReceived = null;
        resultReceived = null;
        scanInfoReceived = null;
        visualFeedbackReceived = null;
    }


    private void processImageInternal(io.anyline2.image.AnylineImage image) {
        // Rechecks started because stop may run after the task was queued. Tasks that stop runs
        // itself see false here and only release their image.
        if (isStarted() && !isRunning()) {
            try {
                running = true;
                scanController.process(image.getCoreImage(), true);
            } catch (AnylineException e) {
                pluginCallback.onError(e.reason());
            } finally {
                // Cleared in finally, so an exception still lets the next frame and any waiting
                // disposal go ahead.
                running = false;
            }
        }
        // Reached on every path of the task, so each image handed to the executor is released
        // exactly once.
        image.release();
    }

    public ScanPluginConfig getScanPluginConfig() {
        return scanPluginConfig;
    }

    public String getId() {
        return pluginId;
    }

    public ALRect getRegionOfInterest() {
        // Reads the ROI from the native controller on every call and converts it through the
        // mapper.
        ROI roi = scanController.getROI();
        return roiToAlRectMapper.map(roi);
    }

    public void setRegionOfInterest(ALRect alRect) {
        ROI roi = alRectToRoiMapper.map(alRect);
        scanController.setROI(roi);
    }

    public void start() {
        synchronized (lock) {
            if (started)
                return;

            // The executor survives only while it is not nulled. stop nulls it, so each start
            // after a stop creates a new one.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            started = true;
        }
        // The start event fires after leaving the lock, so listener code never runs while holding
        // it.
        if (onStartReceived != null) {
            onStartReceived.eventReceived(null);
        }
    }

    public void stop() {
        synchronized (lock) {
            if (!started)
                return;

            started = false;
            // Cancels native processing and releases queued frames unprocessed. A later start gets
            // a fresh executor.
            scanController.cancel();
            if (executor != null) {
                // shutdownNow returns the tasks still waiting. Running them calls
                // processImageInternal, which now sees started as false and only releases each
                // image.
                for (Runnable queued : executor.shutdownNow()) {
                    queued.run();
                }
            }
            executor = null;
        }
        if (onStopReceived != null) {
            onStopReceived.eventReceived(null);
        }
    }

    public boolean isStarted() {
        synchronized (lock) {
            return started;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void processImage(final io.anyline2.image.AnylineImage image) throws AnylineException {
        // Frames that arrive while another frame is running are dropped here rather than queued
        // behind it.
        if (isStarted() && !isRunning()) {
            // Read into a local once, because stop can null the field between the check and the
            // execute call.
            Executor currentExecutor = executor;
            if (currentExecutor != null) {
                try {
                    currentExecutor.execute(() -> processImageInternal(image));
                    return;
                } catch (RejectedExecutionException e) {
                    // stop() ran after the check
                }
            }
        }
        // Reached when the plugin is not started, is busy, has no executor, or the task was
        // rejected. No task owns the image in these cases, so it is released here.
        image.release();
    }

    /**
     * A string that is not valid JSON becomes an empty JSONObject instead of an exception. For
     * example, "timeout" is delivered as {}. The three handlers below follow the same pattern.
     */
    public void onError(String error) {
        if (errorReceived != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(error);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            errorReceived.eventReceived(jsonObject);
        }
    }

    public void onVisualFeedback(String visualFeedback) {
        if (visualFeedbackReceived != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(visualFeedback);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            visualFeedbackReceived.eventReceived(jsonObject);
        }
    }

    public void onInfo(String info) {
        if (scanInfoReceived != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(info);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            scanInfoReceived.eventReceived(jsonObject);
        }
    }

    public void onRunSkipped(String runSkipped) {
        if (runSkippedReceived != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(runSkipped);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            runSkippedReceived.eventReceived(jsonObject);
        }
    }

    public void onResult(AnylineImage coreCutoutImage, String jsonResult) {
        // Results arriving after stop are dropped, including one whose process call was already
        // underway.
        if (!isStarted())
            return;

        if (resultReceived != null) {
            // Stops before delivering the result, so queued frames are released and the listener
            // sees the plugin already stopped.
            if (scanPluginConfig.shouldCancelOnResult()) {
                stop();
            }
            try {
                //wrap the core image into an io.anyline2.image.AnylineImage
                io.anyline2.image.AnylineImage cutOutImage = new io.anyline2.image.AnylineImage(coreCutoutImage.getBuffer(), (int) coreCutoutImage.getWidth(), (int) coreCutoutImage.getHeight());
                ScanResult result = new ScanResult(cutOutImage, jsonResult);
                if (!isFaceDetectionEnabled()) {
                    resultReceived.eventReceived(result);
                } else {
                    try {
                        // With face detection on, the result is delivered with a face image on
                        // success. It is delivered without one when detection reports failure or
                        // the detector throws.
                        new FaceDetector(new FaceDetector.FaceDetectionResultHandler() {
                            @Override
                            public void onSuccess(io.anyline2.image.AnylineImage image) {
                                result.setFaceImage(image);
                                ScanPlugin.this.resultReceived.eventReceived(result);
                            }

                            @Override
                            public void onFailure(String message) {
                                ScanPlugin.this.resultReceived.eventReceived(result);
                            }
                        }).startFaceDetection(result.getCutoutImage());
                    } catch (Exception e) {
                        resultReceived.eventReceived(result);
                    }
                }

            } catch (AnylineException ex) {
                // An AnylineException from building the image or the ScanResult is logged and
                // turned into an error event instead of a result.
                Log.e("ScanPlugin", ex.getMessage());
                onError(ex.reason());
            }

        }
    }

    public ImageProvider getImageProvider() {
        return imageProvider;
    }

    public void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    public void dispose() {
        // The background variant returns immediately, and the wait for a running frame happens on
        // the new thread.
        if (AnylineSdk.disposeScanPluginInBackground) {
            new Thread(this::disposeInternal).start();
        } else {
            disposeInternal();
        }
    }

    @Override
    protected void finalize() {
        // Runs the same disposal synchronously. After an earlier dispose, delete is skipped
        // because scanController is already null.
        disposeInternal();
    }

    public ScanController.PluginType getType() {
        // Queries the native controller on every call rather than caching the type.
        return scanController.getPluginType();
    }

    public boolean isFaceDetectionEnabled() {
        return faceDetectionEnabled;
    }

}
