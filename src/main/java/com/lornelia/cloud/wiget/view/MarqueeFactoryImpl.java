/*
 * Builds each marquee row for an AdText as a vertically centred LinearLayout holding one TextView
 * with the item's name.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.bean.AdText;
import com.lornelia.gamestream.core.widget.marquee.MarqueeFactory;

/**
 * The home tab's notice marquee: one line of text per AdText (its name), on one row.
 */
public class MarqueeFactoryImpl extends MarqueeFactory<LinearLayout, AdText> {

    public MarqueeFactoryImpl(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout generateMarqueeItemView(AdText data) {
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(mContext);
        // With a single line and an end ellipsis, a long name is cut off instead of wrapping the
        // row.
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(0xFF333333);
        // setTextSize with a plain number uses scaled pixels, the TextView default unit.
        text.setTextSize(13);
        // A null item gives an empty text instead of failing.
        text.setText(data != null ? data.getName() : "");
        row.addView(text);
        return row;
    }
}
