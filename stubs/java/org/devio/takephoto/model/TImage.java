// Stands in for the TakePhoto library (org.devio.takephoto), which is not served.
package org.devio.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** The given output file. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed JPEG, or null when compress is not enabled. */
    public String getCompressPath() {
        return compressPath;
    }
}
