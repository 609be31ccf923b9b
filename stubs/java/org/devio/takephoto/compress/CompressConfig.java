// Stands in for the TakePhoto library (org.devio.takephoto), which is not served.
package org.devio.takephoto.compress;

import java.io.Serializable;

public class CompressConfig implements Serializable {
    /**
     * Left unset, maxSize is 0, so every image ends at quality 0; TakePhoto's default is non-zero.
     */
    private int maxSize;
    private boolean enableReserveRaw;

    private CompressConfig() {
    }

    /** Largest size of the compressed JPEG in bytes. */
    public int getMaxSize() {
        return maxSize;
    }

    /** True: the compressed copy goes to the cache and the picked file stays as it is. */
    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
