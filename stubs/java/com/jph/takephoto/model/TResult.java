// Stand-in for the TakePhoto library's result (com.jph.takephoto.model.TResult, not served by any registry).
package com.jph.takephoto.model;

/** The picture a pick produced (null when it failed). */
public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
