/*
 * Runs a face-detecting ID plugin on three square frames and waits for the plugin to be idle
 * before each one. The result and error listeners each release one permit, so each acquire waits
 * for exactly one outcome per frame before the loop moves on.
 */
package io.anyline2.plugin;

import io.anyline2.di.context.ContextProvider;
import io.anyline2.image.AnylineImage;
import io.anyline2.model.ALRect;

import java.util.concurrent.Semaphore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scans two frames with a dark square, and an empty one, printing each event. */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {
    @Test
    public void scan() throws Exception {
        ContextProvider.setInstance(RuntimeEnvironment.getApplication());
        // Face detection is on, so each result carries a face image that the result listener
        // reads.
        ScanPlugin plugin = new ScanPlugin(new JSONObject(
                "{'viewPluginConfig':{'pluginConfig':{'id':'passport','universalIdConfig':{'faceDetectionEnabled':true}}}}"));
        Semaphore done = new Semaphore(0);
        plugin.onStartReceived = data -> System.out.println("started");
        plugin.onStopReceived = data -> System.out.println("stopped");
        plugin.visualFeedbackReceived = json -> System.out.println("feedback " + json);
        plugin.scanInfoReceived = json -> System.out.println("info " + json);
        plugin.errorReceived = json -> {
            System.out.println("error " + json);
            done.release();
        };
        plugin.resultReceived = result -> {
            io.anyline2.core.AnylineImage face = result.getFaceImage().getCoreImage();
            System.out.println("result " + result.getResult() + ", face " + face.getWidth() + " x " + face.getHeight());
            done.release();
        };
        // 160 x 120 from the corner lies wholly inside the 200 frame and is wider than the 120
        // one.
        plugin.setRegionOfInterest(new ALRect(0, 0, 160, 120));
        plugin.start();
        for (int size : new int[]{200, 120, 0}) {
            byte[] pixels = new byte[size * size * 4];
            for (int i = 0; i < pixels.length; i++) {
                // Byte i belongs to pixel i / 4, at x = i / 4 % size and y = i / 4 / size. Colour
                // bytes with x and y in 60..79 get 0x20, and all others, alpha included, get 0xf0.
                // Size 0 gives an empty buffer.
                pixels[i] = (byte) (i % 4 > 0 && i / 4 % size / 20 == 3 && i / 4 / size / 20 == 3 ? 0x20 : 0xf0);
            }
            while (plugin.isRunning()) {
                Thread.sleep(1);
            }
            plugin.processImage(new AnylineImage(pixels, size, size));
            done.acquire();
        }
        plugin.stop();
        plugin.dispose();
    }
}
