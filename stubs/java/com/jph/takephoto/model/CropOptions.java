// Stand-in for the TakePhoto library's crop settings (com.jph.takephoto.model.CropOptions, not served by any registry).
package com.jph.takephoto.model;

import java.io.Serializable;

/** Size of the cropped picture in pixels; the crop keeps its aspect. */
public class CropOptions implements Serializable {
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
