/*
 * One grid adapter for three kinds of rows: categories, saved configs and built-in keyboards,
 * chosen by the type passed to setNewData. That type sets both mType and mDataType, and convert
 * casts each item to the class for mDataType, so the list must hold that class. The highlight
 * comes from mSelectedPositon and applies to every kind except categories. Config rows show a like
 * icon and a capped like count, using drawables set beforehand.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;

import java.util.List;

public class VirtualKeyboardMainAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * Codes for mDataType, which picks the item class convert casts to.
     */
    private static final int DATA_TYPE_CLASSIFY = 1;
    private static final int DATA_TYPE_KEYBOARDCONFIG = 2;
    private static final int DATA_TYPE_OFFICALKEYBOARD = 3;

    /**
     * Null until the setters are called; setImageDrawable with null leaves the like icon empty.
     */
    private Drawable lovedDrawable;
    private Drawable unlovedDrawable;

    public VirtualKeyboardMainAdapter() {
        super(R.layout.dl_select_virtualkeyboard_item);
    }

    public void setLovedDrawable(Drawable lovedDrawable) {
        this.lovedDrawable = lovedDrawable;
    }

    public void setUnlovedDrawable(Drawable unlovedDrawable) {
        this.unlovedDrawable = unlovedDrawable;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        int position = helper.getLayoutPosition();
        TextView mContent = helper.getView(R.id.dl_select_keyboard_item_text);
        TextView mNum = helper.getView(R.id.dl_select_keyboard_item_num);
        ImageView mLike = helper.getView(R.id.dl_select_keyboard_item_like);
        // Category rows are left out of the highlight; every other kind is selected only at
        // mSelectedPositon.
        if (mDataType != DATA_TYPE_CLASSIFY) {
            helper.itemView.setSelected(position == mSelectedPositon);//根据选中的位置设置选中状态
        }
        if (mDataType == DATA_TYPE_CLASSIFY) {//设置文字
            mContent.setText(((ClassifyData) item).getCate_name());
        } else if (mDataType == DATA_TYPE_OFFICALKEYBOARD) {
            mContent.setText(((OfficalKeyboard) item).getOfficalName());
        } else if (mDataType == DATA_TYPE_KEYBOARDCONFIG) {
            KeyboardConfigNew config = (KeyboardConfigNew) item;
            mContent.setText(config.getKey_name());
            mNum.setVisibility(View.VISIBLE);
            mLike.setVisibility(View.VISIBLE);
            // Any like count above zero shows the loved icon; zero or below shows the unloved one.
            if (config.getZan_num() > 0) {
                mLike.setImageDrawable(lovedDrawable);
            } else {
                mLike.setImageDrawable(unlovedDrawable);
            }
            // Counts are capped for display: 123456 shows "99999+", while 99999 shows "99999".
            if (config.getZan_num() > 99999) {
                mNum.setText("99999+");
            } else {
                mNum.setText(config.getZan_num() + "");
            }
        }
        // Only the category list (type 0) fills the count text. Row 0 shows a fixed hint, and
        // other rows format their key count, which assumes ClassifyData items.
        if (mType == 0) {//设置数量文字
            mNum.setVisibility(View.VISIBLE);
            if (position == 0) {//第一个条目让写死
                mNum.setText(mNum.getContext().getString(R.string.dl_keyboard_selectdialog_softboard_hint));
            } else {
                mNum.setText(String.format(mNum.getContext().getString(R.string.dl_keyboard_num), ((ClassifyData) item).getKey_num()));
            }
        }
    }

    /**
     * -1 until setNewData receives a known type; convert sets no text for it.
     */
    private int mDataType = -1;

    private int mType = -1;//默认是无效的

    private int mSelectedPositon = -1;

    /**
     * Maps types: 3 to built-in keyboards, 1 and 2 to configs, 0 to categories, and 4 to configs
     * with null data allowed. Any other type changes mType only and keeps the old list and
     * mDataType.
     */
    public void setNewData(int type, Object data) {
        mType = type;
        if (type == 3) {
            mDataType = DATA_TYPE_OFFICALKEYBOARD;
            setNewData(cast((List) data));
        } else if (type == 1 || type == 2) {
            mDataType = DATA_TYPE_KEYBOARDCONFIG;
            setNewData(cast((List) data));
        } else if (type == 0) {
            mDataType = DATA_TYPE_CLASSIFY;
            setNewData(cast((List) data));
        } else if (type == 4) {
            mDataType = DATA_TYPE_KEYBOARDCONFIG;
            if (data == null)
                setNewData(null);
            else
                setNewData(cast((List) data));
        }
    }

    /**
     * Selecting the current position again does nothing, unlike SaveConfigMyAdapter. Otherwise the
     * old and new rows are redrawn, and -1 clears the highlight.
     */
    public void setSelectedPosition(int position) {
        if (position == mSelectedPositon) {
            return;
        }
        if (mSelectedPositon != -1)
            notifyItemChanged(mSelectedPositon);

        mSelectedPositon = position;
        if (mSelectedPositon != -1)
            notifyItemChanged(mSelectedPositon);
    }


}
