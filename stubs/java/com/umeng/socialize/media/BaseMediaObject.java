// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it sends nothing.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    public void setThumb(UMImage thumb) {
    }
}
