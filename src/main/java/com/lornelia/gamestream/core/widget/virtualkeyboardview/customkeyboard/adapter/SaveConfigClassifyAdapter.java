/*
 * Fills rows with category names for the save-config screen and hides each row's delete icon. On a
 * tap it passes the name view to OnSaveClassifyListener, and the ClassifyData stored as that
 * view's tag tells the listener which category was chosen.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;

/**
 * 保存配置时的分类适配器
 */

public class SaveConfigClassifyAdapter extends CommonAdapter<ClassifyData> {

    private OnSaveClassifyListener mLisenter;

    public SaveConfigClassifyAdapter(Context context, OnSaveClassifyListener listener) {
        super(context, R.layout.dl_gkeyboard_saveconfig_classify_item);
        this.mLisenter = listener;
    }

    @Override
    public void convert(CommonAdapter.ViewHolder holder, ClassifyData data, int position) {
        // Declared final so the click listener below can pass this exact view to mLisenter.
        final TextView mClassifyName = holder.getTextView(R.id.dl_gkeyboard_savenconfig_clissify_name);
        ImageView mDelete = holder.getImageView(R.id.dl_gkeyboard_saveconfig_delete);
        mDelete.setVisibility(View.GONE);
        mClassifyName.setText(data.getCate_name());
        // The tag carries the row's item, so the listener can get the category from the view
        // alone.
        mClassifyName.setTag(data);
        mClassifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps on the name do nothing.
                if (mLisenter != null)
                    mLisenter.onClassifyClicked(mClassifyName);
            }
        });
    }

    public interface OnSaveClassifyListener {
        void onClassifyClicked(View view);
    }
}
