/*
 * Reads a native ROI's four fields through JNI into a new immutable ALRect, the reverse of
 * ALRectToROIMapper.
 */
package io.anyline2;

import io.anyline2.core.ROI;
import io.anyline2.model.ALRect;

public class ROIToALRectMapper implements Mapper<ROI, ALRect> {
    private static final ROIToALRectMapper INSTANCE = new ROIToALRectMapper();

    public static ROIToALRectMapper getInstance() {
        return INSTANCE;
    }

    @Override
    public ALRect map(ROI input) {
        return new ALRect(input.getX(), input.getY(), input.getWidth(), input.getHeight());
    }
}
