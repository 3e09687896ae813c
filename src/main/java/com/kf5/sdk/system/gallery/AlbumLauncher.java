/*
 * Static helpers that run one long builder chain, starting at com.chosen.album.a_2.a(activity) and
 * ending with g(requestCode). launch and launchWithTypes differ only in the type set passed first:
 * b_2.b() versus b_2.a(). The private constructor blocks instances.
 */
package com.kf5.sdk.system.gallery;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.kf5.sdk.R;

import java.util.List;
import java.util.Set;

public final class AlbumLauncher {
    private AlbumLauncher() {
    }

    public static void launch(Activity activity, int requestCode) {
        launchWith(com.chosen.album.b_2.b(), activity, requestCode);
    }

    public static void launchWithTypes(Activity activity, int requestCode) {
        launchWith(com.chosen.album.b_2.a(), activity, requestCode);
    }

    private static void launchWith(Set<com.chosen.album.b_2> tyepSet, Activity activity, int requestCode) {
        // Every setting is applied in this single chained expression, and the final g(requestCode)
        // ends it. Numbers such as the GifSizeFilter limits 320, 320 and 5242880, the 0.85f value
        // and the kf5_grid_expected_size dimension are passed through as they stand, together with
        // a GlideImageLoader.
        com.chosen.album.a_2.a(activity)
                .a(tyepSet, false)
                .b(true)
                .c(false)
                .a(new com.chosen.album.internal.entity.a_2(true, "com.zhihu.matisse.sample.fileprovider", "test"))
                .b(1)
                .a(new GifSizeFilter(320, 320, 5242880))
                .f(activity.getResources().getDimensionPixelSize(R.dimen.kf5_grid_expected_size))
                .d(1)
                .a(0.85f)
                .a(new GlideImageLoader())
                .a(new com.chosen.album.c.c_2() {
                    @Override
                    public void a(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        // Only writes the selected paths to the error log; nothing is handed back
                        // to the caller here.
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .d(true)
                .c(50)
                .e(true)
                .a(new com.chosen.album.c.a_2() {
                    @Override
                    public void a(boolean isChecked) {
                        // Likewise only logs the checked state.
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .g(requestCode);
    }
}
