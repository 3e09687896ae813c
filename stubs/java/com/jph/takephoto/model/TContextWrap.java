// Stand-in for the TakePhoto library's context holder (com.jph.takephoto.model.TContextWrap, not served by any registry).
package com.jph.takephoto.model;

import android.app.Activity;

/** The activity that asks for permissions and receives the gallery's answer. */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
