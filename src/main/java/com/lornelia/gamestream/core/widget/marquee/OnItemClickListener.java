package com.lornelia.gamestream.core.widget.marquee;

import android.view.View;

/**
 * A tap on the item a MarqueeView shows: its view, its data and its position in the data.
 */
public interface OnItemClickListener {
    void onItemClickListener(View view, Object data, int position);
}
