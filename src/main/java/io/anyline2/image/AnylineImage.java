/*
 * Owns one native image built from the buffer and sizes; release frees it, after which the core
 * handle's address reads 0.
 */
package io.anyline2.image;

/**
 * 4 bytes a pixel, ARGB in big-endian order, rows top down.
 */
public class AnylineImage {
    private final io.anyline2.core.AnylineImage coreImage;

    public AnylineImage(byte[] buffer, int width, int height) {
        this.coreImage = new io.anyline2.core.AnylineImage(buffer, width, height);
    }

    public io.anyline2.core.AnylineImage getCoreImage() {
        return coreImage;
    }

    public void release() {
        coreImage.delete();
    }
}
