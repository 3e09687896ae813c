// Stand-in for the TakePhoto library's picture result (com.jph.takephoto.model.TImage, not served by any registry).
package com.jph.takephoto.model;

/** The cropped picture's compressed copy. */
public class TImage {
    private final String compressPath;

    private TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public static TImage of(String compressPath) {
        return new TImage(compressPath);
    }

    public String getCompressPath() {
        return compressPath;
    }
}
