/*
 * Drives ScanPlugin through its public API under Robolectric. Every listener appends to one
 * blocking queue: most events as strings tagged by listener, and results as the ScanResult itself.
 * started() consumes the start event, feed() waits for an idle plugin, and scan() expects
 * feedback, info and a result in that order.
 */
package io.anyline2.plugin;

import static org.junit.Assert.*;

import io.anyline2.AnylineSdk;
import io.anyline2.Event;
import io.anyline2.ScanResult;
import io.anyline2.core.PluginException;
import io.anyline2.core.ScanController.PluginType;
import io.anyline2.di.context.ContextProvider;
import io.anyline2.di.scancontroller.ScanControllerProvider;
import io.anyline2.di.scancontroller.ScanControllerProviderImpl;
import io.anyline2.image.AnylineImage;
import io.anyline2.image.ImageProvider;
import io.anyline2.legacy.trainer.AssetContext;
import io.anyline2.model.ALRect;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.*;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanPluginTest {
    /**
     * universalIdConfig with no keys: an ID plugin with face detection off.
     */
    private static final String ID = "{'id':'passport','universalIdConfig':{}}";
    /**
     * Listeners may fire on other threads; the blocking queue lets next() wait for them.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    private static JSONObject config(String pluginConfig) throws JSONException {
        // Set on every config so that a plugin built without an AssetContext can resolve its files
        // directory.
        ContextProvider.setInstance(RuntimeEnvironment.getApplication());
        return new JSONObject("{'viewPluginConfig':{'pluginConfig':" + pluginConfig + "}}");
    }

    private ScanPlugin started(JSONObject config) throws Exception {
        ScanPlugin plugin = new ScanPlugin(config);
        plugin.onStartReceived = data -> events.add("start");
        plugin.onStopReceived = data -> events.add("stop");
        plugin.errorReceived = log("error");
        plugin.visualFeedbackReceived = log("feedback");
        plugin.scanInfoReceived = log("info");
        plugin.runSkippedReceived = log("skipped");
        plugin.resultReceived = events::add;
        plugin.start();
        // Consumed here so later next() calls see only scan events.
        assertEquals("start", next());
        return plugin;
    }

    private Event<JSONObject> log(String name) {
        return json -> events.add(name + " " + json);
    }

    private Object next() throws InterruptedException {
        // Null after five seconds, so a missing event fails an assertion rather than hanging the
        // test.
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** White, 100 x 80, with a black square from (40, 40) to (60, 60) if asked. */
    private static AnylineImage frame(boolean square) {
        byte[] buffer = new byte[100 * 80 * 4];
        for (int i = 0; i < buffer.length; i++) {
            // The pixel index is i / 4, so x = i / 4 % 100 and y = i / 400; for example, i = 16160
            // is pixel (40, 40). i % 4 > 0 spares the alpha byte, which stays 0xff.
            int x = i / 4 % 100, y = i / 400;
            buffer[i] = (byte) (square && i % 4 > 0 && x >= 40 && x < 60 && y >= 40 && y < 60 ? 0 : 0xff);
        }
        return new AnylineImage(buffer, 100, 80);
    }

    // A busy plugin drops frames.
    private static void feed(ScanPlugin plugin, AnylineImage frame) throws Exception {
        while (plugin.isRunning()) {
            Thread.sleep(1);
        }
        plugin.processImage(frame);
    }

    private ScanResult scan(ScanPlugin plugin, AnylineImage frame) throws Exception {
        feed(plugin, frame);
        assertTrue(next().toString().startsWith("feedback"));
        assertTrue(next().toString().startsWith("info"));
        return (ScanResult) next();
    }

    @Test
    public void createsPluginWithReportingValuesOrRejectsConfig() throws Exception {
        // reportingValues sits beside viewPluginConfig, and the result must echo it along with the
        // plugin id.
        ScanPlugin plugin = started(config(ID).put("reportingValues", new JSONObject().put("app", "demo")));
        JSONObject result = scan(plugin, frame(false)).getResult();
        assertEquals("passport", result.getString("pluginID"));
        assertEquals("demo", result.getJSONObject("reportingValues").getString("app"));
        // A config without the viewPluginConfig wrapper must throw JSONException; an unknown
        // barcodeConfig must throw PluginException.
        assertThrows(JSONException.class, () -> new ScanPlugin(new JSONObject("{'pluginConfig':{}}")));
        assertThrows(PluginException.class, () -> new ScanPlugin(config("{'id':'x','barcodeConfig':{}}")));
    }

    @Test
    public void reportsTypeIdAndConfig() throws Exception {
        ScanPlugin plugin = new ScanPlugin(config(ID));
        assertEquals(PluginType.ID, plugin.getType());
        assertEquals("passport", plugin.getId());
        assertNotNull(plugin.getScanPluginConfig().getPluginConfig().getUniversalIdConfig());
    }

    @Test
    public void ocrPluginCopiesModelsUnlessAssetContextAndFailsOnMissingAsset() throws Exception {
        // A static setting that this test does not reset.
        AnylineSdk.INSTANCE.setAssetPathPrefix("models");
        // With an AssetContext, nothing is copied into the files directory.
        new ScanPlugin(config("{'id':'o','ocrConfig':{'models':['one.any']}}"), new AssetContext(files.getPath()));
        assertFalse(new File(files, "trained_models").exists());
        // Without one, models land under files/trained_models by bare name and the command file
        // goes directly into files.
        new ScanPlugin(config("{'id':'o','ocrConfig':{'models':['one.any','trained_models/two.any'],'customCmdFile':'custom.ale'}}"));
        assertEquals("model one\n", Files.readString(new File(files, "trained_models/one.any").toPath()));
        assertEquals("model two\n", Files.readString(new File(files, "trained_models/two.any").toPath()));
        assertEquals("cmd\n", Files.readString(new File(files, "custom.ale").toPath()));
        // A model missing from the assets must fail construction.
        assertThrows(RuntimeException.class, () -> new ScanPlugin(config("{'id':'o','ocrConfig':{'models':['none.any']}}")));
    }

    @Test
    public void idPluginReadsFaceDetectionFromUniversalIdBeforeMrz() throws Exception {
        // universalIdConfig wins whenever it is present, even when empty, and its face detection
        // then defaults to false; only without it does mrzConfig's flag count.
        assertFalse(new ScanPlugin(config("{'id':'i','universalIdConfig':{},'mrzConfig':{'faceDetectionEnabled':true}}")).isFaceDetectionEnabled());
        assertTrue(new ScanPlugin(config("{'id':'i','mrzConfig':{'faceDetectionEnabled':true}}")).isFaceDetectionEnabled());
    }

    @Test
    public void startAndStopAreIdempotentAndStopCancelsTheRun() throws Exception {
        ScanPlugin plugin = started(config(ID));
        // A second start must not add a second start event.
        plugin.start();
        // Replaced after start, so stop() is called while the frame is being processed.
        plugin.visualFeedbackReceived = json -> plugin.stop();
        feed(plugin, frame(false));
        assertEquals("stop", next());
        plugin.stop();
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void frameArrivesAsResultAndEveryFrameIsReleased() throws Exception {
        ScanPlugin plugin = started(config(ID));
        AnylineImage processed = frame(false), queued = frame(false), dropped = frame(false);
        // This works because core AnylineImage.delete is synchronized on that object.
        synchronized (processed.getCoreImage()) { // holds the run in release, so a frame queues
            // The cutout must keep the frame's full height of 80 when no region is set.
            assertEquals(80, scan(plugin, processed).getCutoutImage().getCoreImage().getHeight());
            feed(plugin, queued);
            plugin.stop();
        }
        // Fed after stop, so it must be dropped yet still released.
        plugin.processImage(dropped);
        assertEquals("stop", next());
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        // Address 0 proves that delete ran for each frame, whether processed, queued or dropped.
        for (AnylineImage frame : List.of(processed, queued, dropped)) {
            assertEquals(0, io.anyline2.core.AnylineImage.getCPtr(frame.getCoreImage()));
        }
    }

    @Test
    public void cancelOnResultStopsBeforeDelivery() throws Exception {
        ScanPlugin plugin = started(config("{'id':'p','cancelOnResult':true,'mrzConfig':{}}"));
        feed(plugin, frame(false));
        // Skips feedback and info; with cancelOnResult set, the stop event must come before the
        // result.
        next();
        next();
        assertEquals("stop", next());
        assertTrue(next() instanceof ScanResult);
    }

    @Test
    public void coreCallbacksArriveAsJsonEvents() throws Exception {
        ScanPlugin plugin = started(config(ID));
        feed(plugin, frame(false));
        assertEquals("feedback {\"rect\":{\"x\":0,\"y\":0,\"width\":100,\"height\":80}}", next());
        assertEquals("info {\"frameWidth\":100,\"frameHeight\":80}", next());
        next();
        // Called directly as a core callback; text that is not JSON arrives as an empty object.
        plugin.onInfo("not json");
        assertEquals("info {}", next());
        // A 0 x 0 image must yield an error event, not a result.
        feed(plugin, new AnylineImage(new byte[0], 0, 0));
        assertEquals("error {\"message\":\"the image has no pixels\"}", next());
    }

    @Test
    public void regionOfInterestCutsTheFrameOrSkipsTheRun() throws Exception {
        ScanPlugin plugin = started(config(ID));
        plugin.setRegionOfInterest(new ALRect(10, 20, 30, 40));
        ALRect roi = plugin.getRegionOfInterest();
        assertEquals(List.of(10, 20, 30, 40), List.of(roi.getX(), roi.getY(), roi.getWidth(), roi.getHeight()));
        assertEquals(30, scan(plugin, frame(false)).getResult().getInt("cutoutWidth"));
        // The region starts beyond the 100-pixel-wide frame, so the run must be skipped rather
        // than fail.
        plugin.setRegionOfInterest(new ALRect(200, 0, 10, 10));
        feed(plugin, frame(false));
        assertTrue(next().toString().startsWith("skipped"));
    }

    @Test
    public void faceImageIsTheCropAroundTheFace() throws Exception {
        ScanPlugin plugin = started(config("{'id':'i','universalIdConfig':{'faceDetectionEnabled':true}}"));
        // With ShadowFaceDetector, the black square 40..60 differs from the white corner. That
        // gives midpoint (50, 50), eye distance 20 / 4 = 5 and half 10, so FaceDetector crops
        // 40..60 both ways, 20 x 20.
        io.anyline2.core.AnylineImage face = scan(plugin, frame(true)).getFaceImage().getCoreImage();
        assertEquals(List.of(20L, 20L), List.of(face.getWidth(), face.getHeight()));
        // Byte 1 is the red of pixel (40, 40) and the last byte is the blue of (59, 59), both
        // inside the black square; the OR is 0 only if both are.
        assertEquals(0, face.getBuffer()[1] | face.getBuffer()[face.getBuffer().length - 1]);
        assertNull(scan(plugin, frame(false)).getFaceImage());
    }

    @Test
    public void disposeInBackgroundDropsListeners() throws Exception {
        ScanPlugin plugin = started(config(ID));
        // A global switch, set only around this dispose so that other tests keep the default.
        AnylineSdk.disposeScanPluginInBackground = true;
        plugin.dispose();
        AnylineSdk.disposeScanPluginInBackground = false;
        // Waits up to 100 x 10 ms for the background dispose to clear the listener.
        for (int i = 0; i < 100 && plugin.resultReceived != null; i++) {
            Thread.sleep(10);
        }
        assertNull(plugin.resultReceived);
    }

    @Test
    public void factoriesSwapProviders() throws Exception {
        ImageProvider.Factory.setInstance(new ImageProvider() { });
        // Delegates to the default provider and logs "custom" so the test can see it was used.
        ScanControllerProvider.Factory.setInstance((json, callback, network, context) -> {
            events.add("custom");
            return new ScanControllerProviderImpl().provideScanController(json, callback, network, context);
        });
        assertSame(ImageProvider.Factory.getInstance(), new ScanPlugin(config(ID)).getImageProvider());
        assertEquals("custom", events.poll());
        // After clearing, the next plugin must not reach the custom provider.
        ScanControllerProvider.Factory.setInstance(null);
        new ScanPlugin(config(ID));
        assertNull(events.poll());
    }
}
