/*
 * Shows a four-step guide on using the keyboard, one view group per step, with step 1 visible from
 * init. Step 1's button reads "key_is_first_use_gkeyboard", which defaults to true. If the flag is
 * true the user continues through steps 2 to 4; otherwise the guide closes right after step 1. The
 * last step writes false under that key and notifies the optional exit listener, so later runs
 * stop after step 1.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.BitmapLoader;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.IGuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.ShowColorText;

/**
 * 使用键盘的引导提示  走完引导后记录已不是第一次使用
 */

public class KeyboardUseGuideFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and reused across view recreation.
     */
    private View mContentView;

    private ViewGroup mGuide1;
    private ViewGroup mGuide2;
    private ViewGroup mGuide3;
    private ViewGroup mGuide4;

    private TextView mGuide3Text1;
    private TextView mGuide3Text2;

    private TextView mGuide4Text;
    private IGuideExitListener mGuideExitListener;

    /**
     * Screen-sized decode options built in init for getDrawable.
     */
    private BitmapFactory.Options options;

    public static KeyboardUseGuideFragment newInstance() {
        KeyboardUseGuideFragment f = new KeyboardUseGuideFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later call detaches the cached view from its old parent before returning it again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.dl_gkeyboard_use_introduce, container, false);
            init(mContentView);
        } else {
            ViewGroup viewGroup = (ViewGroup) mContentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mContentView);
            }
        }
        return mContentView;
    }

    private void init(View view) {
        options = BitmapLoader.getInstence().getOptions(Constant.DL_SCREEN_WIDTH, Constant.DL_SCREEN_HEIGHT);

        mGuide1 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_course_use_1);
        mGuide2 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_course_use_2);
        mGuide3 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_course_use_3);
        mGuide4 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_course_use_4);

        mGuide3Text1 = (TextView) view.findViewById(R.id.dl_gkeyboard_course_3_tips1);
        mGuide3Text2 = (TextView) view.findViewById(R.id.dl_gkeyboard_course_3_tips2);

        mGuide4Text = (TextView) view.findViewById(R.id.dl_gkeybaord_course_4_tips);

        // Only step 1 is shown here; the other steps are revealed by onClick.
        mGuide1.setVisibility(View.VISIBLE);

        // The four step buttons share onClick, which dispatches on the view id.
        view.findViewById(R.id.dl_gkeyboard_course_1_iknow).setOnClickListener(this);
        view.findViewById(R.id.dl_gkeyboard_course_2_next).setOnClickListener(this);
        view.findViewById(R.id.dl_gkeyboard_course_3_next).setOnClickListener(this);
        view.findViewById(R.id.dl_gkeyboard_course_4_iknow).setOnClickListener(this);
    }

    //设置退出监听
    public void setGuideExitListener(IGuideExitListener mGuideExitListener) {
        // Optional; without a listener, closing the guide only hides the step group.
        this.mGuideExitListener = mGuideExitListener;
    }

    private Drawable getDrawable(ViewGroup viewGroup, int resId) {
        return new BitmapDrawable(viewGroup.getResources(),
                BitmapLoader.getInstence().decodeBitmapResource(viewGroup.getResources(), resId, options));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dl_gkeyboard_course_1_iknow) {
            // With no stored value the default true applies, so all four steps are shown. Once
            // step 4 has stored false, this branch exits after step 1.
            if (SPController.getInstance().getBooleanValue("key_is_first_use_gkeyboard", true)) {
                mGuide1.setVisibility(View.GONE);
                mGuide2.setVisibility(View.VISIBLE);
            } else {
                mGuide1.setVisibility(View.GONE);
                if (mGuideExitListener != null) {
                    mGuideExitListener.onGuideExit();
                }
            }

        } else if (id == R.id.dl_gkeyboard_course_2_next) {
            mGuide2.setVisibility(View.GONE);
            mGuide3.setVisibility(View.VISIBLE);
            // Step 3's two tips are coloured when the step appears.
            ShowColorText.showColorText(mGuide3Text1, "#00ffc7", "#ff6161", 2, 4, 9, 11);
            ShowColorText.showColorText(mGuide3Text2, "#00ffc7", "#ff6161", 2, 4, 7, 9);

        } else if (id == R.id.dl_gkeyboard_course_3_next) {
            mGuide3.setVisibility(View.GONE);
            mGuide4.setVisibility(View.VISIBLE);
            ShowColorText.showColorText(mGuide4Text, "#00ffc7", "#ff6161", 2, 4, 9, 11);

        } else if (id == R.id.dl_gkeyboard_course_4_iknow) {
            // The flag is written before the listener check, so it is stored even when no listener
            // is set.
            SPController.getInstance().setBooleanValue("key_is_first_use_gkeyboard", false);
            mGuide4.setVisibility(View.GONE);
            if (mGuideExitListener != null)
                mGuideExitListener.onGuideExit();
        }
    }

    /**
     * Does nothing for a null group or a missing background. Recycles the bitmap only for a
     * BitmapDrawable background, then always clears the background so the recycled bitmap is not
     * drawn.
     */
    private void releasePic(ViewGroup viewGroup) {
        if (viewGroup == null || viewGroup.getBackground() == null)
            return;
        if (viewGroup.getBackground() instanceof BitmapDrawable) {
            ((BitmapDrawable) viewGroup.getBackground()).getBitmap().recycle();
        }
        viewGroup.setBackground(null);
    }

}
