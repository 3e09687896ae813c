/*
 * Popup that shows a single line of text and computes a screen position that places it above an
 * anchor view.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

public class TextPopuwindow extends CommonPopwindow {
    private TextView mTextView;
    private Context mContext;
    private View contentView;
    public TextPopuwindow(Context context, int width, int height) {
        super(context, R.layout.dl_pop_keyboard_text, width, height);
        mContext = context;
        initView();
    }

    protected void initView() {
        contentView = getContentView();
        if(contentView!=null){
            mTextView = (TextView) contentView.findViewById(R.id.dl_pop_text);
        }
    }


    public void setText(String text){
        if(null != mTextView){
            mTextView.setText(text);
        }
    }

    /**
     * Returns the screen x,y for the popup's top-left corner. x matches the anchor's left edge; y
     * is the anchor's top minus the measured content height, the px20 dimension and the px40
     * dimension. With a height of 60 and offsets of 20 and 40, an anchor at y=500 gives 380.
     */
    public int[] calculatePopWindowPos(View anchorView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        if(contentView!=null){
            // Measured here so that getMeasuredHeight is available before the popup has been
            // shown.
            contentView.measure(anchorView.getWidth(), anchorHeight);
        }
        // 获取需要显示的popupwindow视图的高度
        int windowHeight = contentView==null?0:contentView.getMeasuredHeight()+contentView.getResources().getDimensionPixelOffset(R.dimen.px20);
        windowPos[0] = anchorLoc[0];
        windowPos[1] = anchorLoc[1] - windowHeight - contentView.getResources().getDimensionPixelOffset(R.dimen.px40);
        return windowPos;
    }

}
