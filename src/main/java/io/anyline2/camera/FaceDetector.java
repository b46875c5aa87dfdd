/*
 * Finds one face in an ARGB image and passes a square crop around it to the handler,
 * synchronously. The bytes become big-endian ints for an Android bitmap. The face's midpoint and
 * eye distance then set the box, which is clamped to the image, and its rows are copied from the
 * original buffer.
 */
package io.anyline2.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;

import io.anyline2.image.AnylineImage;

import java.nio.ByteBuffer;

public class FaceDetector {
    private final FaceDetectionResultHandler handler;

    public FaceDetector(FaceDetectionResultHandler handler) {
        this.handler = handler;
    }

    public void startFaceDetection(AnylineImage image) {
        byte[] buffer = image.getCoreImage().getBuffer();
        int width = (int) image.getCoreImage().getWidth();
        int height = (int) image.getCoreImage().getHeight();
        int[] pixels = new int[width * height];
        // Needs width * height * 4 bytes, else BufferUnderflowException; big-endian ints read as
        // ARGB colour ints.
        ByteBuffer.wrap(buffer).asIntBuffer().get(pixels);
        // The face finder takes RGB_565 bitmaps of even width only.
        int evenWidth = width & ~1;
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, evenWidth, height, Bitmap.Config.RGB_565);
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[1];
        if (new android.media.FaceDetector(evenWidth, height, 1).findFaces(bitmap, faces) == 0) {
            handler.onFailure("No face found");
            return;
        }
        PointF mid = new PointF();
        faces[0].getMidPoint(mid);
        // The box is four eye distances wide.
        float half = faces[0].eyesDistance() * 2;
        // Example: midpoint (50, 50) and eye distance 5 give half 10 and the box 40..60 both ways,
        // a 20 x 20 crop.
        int left = Math.max(0, Math.round(mid.x - half));
        int top = Math.max(0, Math.round(mid.y - half));
        int right = Math.min(width, Math.round(mid.x + half));
        int bottom = Math.min(height, Math.round(mid.y + half));
        byte[] face = new byte[(right - left) * (bottom - top) * 4];
        for (int y = top; y < bottom; y++) {
            // Row y starts at byte (y * width + left) * 4; y = 40, left = 40 and width = 100 give
            // 16160.
            System.arraycopy(buffer, (y * width + left) * 4, face, (y - top) * (right - left) * 4, (right - left) * 4);
        }
        handler.onSuccess(new AnylineImage(face, right - left, bottom - top));
    }

    public interface FaceDetectionResultHandler {
        void onSuccess(AnylineImage image);

        void onFailure(String message);
    }
}
