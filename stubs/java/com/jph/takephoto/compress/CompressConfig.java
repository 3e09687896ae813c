// Stand-in for the TakePhoto library's compression settings (com.jph.takephoto.compress.CompressConfig, not served by any registry).
package com.jph.takephoto.compress;

import java.io.Serializable;

/** Limits of the compressed copy: size in bytes, longest side in pixels, and whether the raw file stays. */
public class CompressConfig implements Serializable {
    private int maxSize;
    private int maxPixel;
    private boolean enableReserveRaw;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.enableReserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
