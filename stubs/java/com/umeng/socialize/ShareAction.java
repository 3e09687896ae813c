// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it sends nothing.
// open() keeps the board asked for; share() keeps the share and, with no share client present,
// reports onStart then onError to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    private static final List<ShareAction> opened = Collections.synchronizedList(new ArrayList<ShareAction>());
    private static final List<ShareAction> shared = Collections.synchronizedList(new ArrayList<ShareAction>());

    private final Activity activity;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub ignores the platforms given, where Umeng lists them on the share board.
     */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    /**
     * This stub drops the text, where Umeng sends it with the share.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * This stub only records this action and ignores config, where Umeng shows the share board.
     */
    public void open(ShareBoardConfig config) {
        opened.add(this);
    }

    public void share() {
        shared.add(this);
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new IllegalStateException("no share client"));
        }
    }

    public ShareBoardlistener getBoardListener() {
        return boardListener;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public static List<ShareAction> getOpenedBoards() {
        return new ArrayList<>(opened);
    }

    public static List<ShareAction> getShares() {
        return new ArrayList<>(shared);
    }
}
