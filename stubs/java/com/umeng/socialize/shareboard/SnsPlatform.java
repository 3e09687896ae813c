// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it sends nothing.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public final String mKeyword;

    public SnsPlatform(String keyword) {
        mKeyword = keyword;
    }
}
