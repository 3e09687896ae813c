// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it keeps what it is given so a caller can read it back and sends nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private int lastRequestCode = -1;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Keeps the request code of the last result handed over. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }
}
