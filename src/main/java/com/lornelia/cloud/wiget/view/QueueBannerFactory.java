/*
 * Builds each marquee row for a banner as a LinearLayout holding one ImageView that fills it. The
 * banner's ad image is loaded into it through ImageLoadUtils with the activity.
 */
package com.lornelia.cloud.wiget.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.gamestream.core.widget.marquee.MarqueeFactory;

/**
 * The queue page's banner marquee: one picture per banner (its ad image), filling the row.
 */
public class QueueBannerFactory extends MarqueeFactory<LinearLayout, BannerInfo.BannerInfoDetial> {

    /**
     * The Activity is kept as its own type because ImageLoadUtils.loadImage is called with it, not
     * with the base context.
     */
    private final Activity activity;

    public QueueBannerFactory(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected LinearLayout generateMarqueeItemView(BannerInfo.BannerInfoDetial data) {
        LinearLayout row = new LinearLayout(mContext);
        ImageView image = new ImageView(mContext);
        // FIT_XY stretches the picture to the row without keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null banner still gives an empty image row, so the marquee keeps one view per item.
        if (data != null) {
            image.setContentDescription(data.getTitle());
            ImageLoadUtils.loadImage(activity, image, data.getAd_image());
        }
        row.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return row;
    }
}
