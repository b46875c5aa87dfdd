/*
 * Pairs the image a scan produced with the core's result text parsed into JSON; a face crop can be
 * attached after construction and is null until then.
 */
package io.anyline2;

import io.anyline2.core.AnylineException;
import io.anyline2.image.AnylineImage;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResult {
    private final AnylineImage cutoutImage;
    private final JSONObject result;
    private AnylineImage faceImage;

    public ScanResult(AnylineImage cutoutImage, String result) throws AnylineException {
        this.cutoutImage = cutoutImage;
        try {
            this.result = new JSONObject(result);
        } catch (JSONException e) {
            // A malformed result, such as "not json", surfaces as AnylineException carrying the
            // parser's message.
            throw new AnylineException(e.getMessage());
        }
    }

    public AnylineImage getCutoutImage() {
        return cutoutImage;
    }

    public JSONObject getResult() {
        return result;
    }

    public AnylineImage getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(AnylineImage faceImage) {
        this.faceImage = faceImage;
    }
}
