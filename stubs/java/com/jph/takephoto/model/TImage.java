// Stand-in for the TakePhoto library's picture result (com.jph.takephoto.model.TImage, not served by any registry).
package com.jph.takephoto.model;

/** The cropped picture's file and its compressed copy. */
public class TImage {
    private final String originalPath;
    private String compressPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
