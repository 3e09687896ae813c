// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it keeps the page
// it shares and sends nothing.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public String getUrl() {
        return url;
    }
}
