/*
 * Converts a Java rectangle into a native ROI by allocating a new ROI, which owns its native
 * memory, and setting its four fields through JNI.
 */
package io.anyline2;

import io.anyline2.core.ROI;
import io.anyline2.model.ALRect;

public class ALRectToROIMapper implements Mapper<ALRect, ROI> {
    private static final ALRectToROIMapper INSTANCE = new ALRectToROIMapper();

    public static ALRectToROIMapper getInstance() {
        return INSTANCE;
    }

    @Override
    public ROI map(ALRect input) {
        ROI roi = new ROI();
        roi.setX(input.getX());
        roi.setY(input.getY());
        roi.setWidth(input.getWidth());
        roi.setHeight(input.getHeight());
        return roi;
    }
}
