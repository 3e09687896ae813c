// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it keeps what it is given so a caller can read it back and sends nothing.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private boolean titleVisible = true;
    private boolean cancelButtonVisible = true;

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
        return this;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }
}
