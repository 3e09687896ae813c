// Stand-in for the TakePhoto library's options (com.jph.takephoto.model.TakePhotoOptions, not served by any registry).
package com.jph.takephoto.model;

import java.io.Serializable;

/** Whether to use the library's own gallery and to correct the picture's rotation (kept only). */
public class TakePhotoOptions implements Serializable {
    private boolean withOwnGallery;
    private boolean correctImage;

    private TakePhotoOptions() {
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
