// Stands in for the TakePhoto library (org.devio.takephoto), which is not served.
package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * Pictures are always picked with the system's document picker, so withOwnGallery only records
 * the caller's choice.
 */
public class TakePhotoOptions implements Serializable {
    private boolean withOwnGallery;
    private boolean correctImage;

    private TakePhotoOptions() {
    }

    /** True: a photo is turned upright by its EXIF orientation before crop and compress. */
    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
