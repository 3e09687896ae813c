// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it keeps what it is given so a caller can read it back and sends nothing.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private UMImage thumb;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
