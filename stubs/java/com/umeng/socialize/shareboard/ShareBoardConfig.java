// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it sends nothing;
// with no board shown, the board's settings go nowhere.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        return this;
    }
}
