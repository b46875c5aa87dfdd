/*
 * The interface declares no methods; Factory only stores one instance statically, and
 * setInstance(null) clears it.
 */
package io.anyline2.image;

/**
 * This library has no default: the app sets one through Factory.
 */
public interface ImageProvider {
    class Factory {
        private static ImageProvider instance;

        public static ImageProvider getInstance() {
            return instance;
        }

        public static void setInstance(ImageProvider instance) {
            Factory.instance = instance;
        }
    }
}
