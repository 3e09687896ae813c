// Stand-in for the vendor size helper com.sunmoon.util.DensityUtil (served by no registry).
package com.sunmoon.util;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
