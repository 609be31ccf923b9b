// Stands in for the TakePhoto library (org.devio.takephoto), which is not served.
package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * The crop is always done in code (scale and center-crop to outputX × outputY), so withOwnCrop
 * only records the caller's choice.
 */
public class CropOptions implements Serializable {
    private boolean withOwnCrop;
    private int outputX;
    private int outputY;

    private CropOptions() {
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
