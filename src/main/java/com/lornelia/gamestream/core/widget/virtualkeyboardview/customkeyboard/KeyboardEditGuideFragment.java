/*
 * Shows a five-step guide inside the keyboard editor. All steps are view groups in one layout.
 * init shows step 1, and each step button hides the current group, shows the next one and colours
 * parts of its tip text through ShowColorText. The last step writes false under
 * "key_is_first_edit_gkeyboard" only when the fragment was created with the EDIT_GUIDE tag. It
 * then hides itself and notifies the optional exit listener, which is left to remove the fragment.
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
import android.view.MotionEvent;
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
 * 在编辑器内的一些引导提示  还需要检测是否是第一次使用的操作
 */

public class KeyboardEditGuideFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the tag that onClick reads at the last step.
     */
    private static final String EDIT_ARG_TAG = "editArgTag";
    /**
     * The only tag value that makes the last step write the first-edit flag. Any other tag, such
     * as EDIT_COURSE, just closes the guide.
     */
    public static final String EDIT_GUIDE = "editGuide";
    public static final String EDIT_COURSE = "editCourse";

    private View contentView;

    private ViewGroup mGuide1;
    private ViewGroup mGuide2;
    private ViewGroup mGuide3;
    private ViewGroup mGuide4;
    private ViewGroup mGuide5;
    private TextView mGuide1Tips;
    private TextView mGuide2Tips;
    private TextView mGuide3Tips;
    private TextView mGuide4Tips;
    private TextView mGuide4Tips1;
    private TextView mGuide4Tips2;
    private TextView mGuide5Tips1;
    private TextView mGuide5Tips2;
    private TextView mGuide5Tips3;
    private IGuideExitListener mGuideExitListener;
    /**
     * Decode options sized to the screen constants, built in init and used by getDrawable.
     */
    private BitmapFactory.Options options;

    /**
     * The fragment must be created here: onClick calls getArguments().getString, which needs the
     * Bundle set by this method.
     */
    public static KeyboardEditGuideFragment newInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString(EDIT_ARG_TAG, tag);
        KeyboardEditGuideFragment f = new KeyboardEditGuideFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once. On later calls the cached view is removed from its previous parent
        // so that it can be attached again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dl_gkeyboard_edit_introduce, container, false);
            init(contentView);
        } else {
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
        }
        return contentView;
    }

    private void init(View view) {
        options = BitmapLoader.getInstence().getOptions(Constant.DL_SCREEN_WIDTH, Constant.DL_SCREEN_HEIGHT);
        mGuide1 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_edit_introduce_1);
        mGuide2 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_edit_introduce_2);
        mGuide3 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_edit_introduce_3);
        mGuide4 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_edit_introduce_4);
        mGuide5 = (ViewGroup) view.findViewById(R.id.dl_gkeyboard_edit_introduce_5);
        mGuide1Tips = (TextView) view.findViewById(R.id.dl_gkeyboard_edit_step_1_tips);
        mGuide2Tips = (TextView) view.findViewById(R.id.dl_gkeyboard_edit_step_2_tips);
        mGuide3Tips = (TextView) view.findViewById(R.id.dl_gkeyboard_course_3_tips);
        mGuide4Tips = (TextView) view.findViewById(R.id.dl_gkeyboard_course_4_tips);
        mGuide4Tips1 = (TextView) view.findViewById(R.id.dl_gkeyboard_course_4_tips1);
        mGuide4Tips2 = (TextView) view.findViewById(R.id.dl_gkeyboard_course_4_tips2);
        mGuide5Tips1 = (TextView) view.findViewById(R.id.dl_gkeyboard_course_5_tips1);
        mGuide5Tips2 = (TextView) view.findViewById(R.id.dl_gkeyboard_course_5_tips2);
        mGuide5Tips3 = (TextView) view.findViewById(R.id.dl_gkeyboard_course_5_tips3);

        // All five step buttons share onClick, which dispatches on the view id.
        view.findViewById(R.id.dl_gkeyboard_edit_step_1).setOnClickListener(this);
        view.findViewById(R.id.dl_gkeyboard_edit_step_2).setOnClickListener(this);
        view.findViewById(R.id.dl_gkeyboard_edit_step_3).setOnClickListener(this);
        view.findViewById(R.id.dl_gkeyboard_edit_step_4).setOnClickListener(this);
        view.findViewById(R.id.dl_gkeyboard_edit_step_5).setOnClickListener(this);
        // Returning true consumes every touch on the root, so touches do not fall through to the
        // editor underneath while the guide is shown.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Only step 1 is made visible here; onClick reveals the other steps one at a time.
        mGuide1.setVisibility(View.VISIBLE);
        ShowColorText.showColorText(mGuide1Tips, "#ff6161", "", 9, 13, 0, 0);
    }

    //设置退出监听
    public void setGuideExitListener(IGuideExitListener mGuideExitListener){
        // Optional; if it is never set, the last step only hides its group.
        this.mGuideExitListener = mGuideExitListener;
    }

    @Override
    public void onClick(View v) {
        // Each branch hides the current step and shows the next. The tip text is styled at the
        // moment its step appears.
        int id = v.getId();
        if (id == R.id.dl_gkeyboard_edit_step_1) {
            mGuide1.setVisibility(View.GONE);
            mGuide2.setVisibility(View.VISIBLE);
            ShowColorText.showColorText(mGuide2Tips, "#ff6161", "", 9, 13, 0, 0);
        } else if (id == R.id.dl_gkeyboard_edit_step_2) {
            mGuide2.setVisibility(View.GONE);
            mGuide3.setVisibility(View.VISIBLE);
            ShowColorText.showColorText(mGuide3Tips, "#ff6161", "#ff6161", 2, 4, 6, 12);
        } else if (id == R.id.dl_gkeyboard_edit_step_3) {
            mGuide3.setVisibility(View.GONE);
            mGuide4.setVisibility(View.VISIBLE);
            ShowColorText.showColorText(mGuide4Tips, "#ff6161", "#ff6161", 2, 4, 7, 13);
            ShowColorText.showColorText(mGuide4Tips1, "#00ffc7", "", 0, 4, 0, 0);
            ShowColorText.showColorText(mGuide4Tips2, "#00ffc7", "", 0, 4, 0, 0);
        } else if (id == R.id.dl_gkeyboard_edit_step_4) {
            mGuide4.setVisibility(View.GONE);
            mGuide5.setVisibility(View.VISIBLE);
            ShowColorText.showColorText(mGuide5Tips1, "#ff6161", "#ff6161", 2, 4, 5, 7);
            ShowColorText.showColorText(mGuide5Tips2, "#ff6161", "#ff6161", 2, 4, 7, 9);
            ShowColorText.showColorText(mGuide5Tips3, "#ff6161", "#ff6161", 2, 4, 5, 7);
        } else if (id == R.id.dl_gkeyboard_edit_step_5) {
            // Writes false under this key only in the EDIT_GUIDE case, so other tags leave the
            // stored value untouched.
            if (EDIT_GUIDE.equals(getArguments().getString(EDIT_ARG_TAG))) {
                SPController.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false);
            }
            // The guide's own views are only hidden here; removing the fragment is up to the
            // listener.
            mGuide5.setVisibility(View.GONE);
            if(mGuideExitListener !=null){
                mGuideExitListener.onGuideExit();
            }
        }
    }

    /**
     * Decodes the resource with the screen-sized options and wraps it in a BitmapDrawable that
     * uses the group's resources.
     */
    private Drawable getDrawable(ViewGroup viewGroup, int resId){

        return new BitmapDrawable(viewGroup.getResources(),
                BitmapLoader.getInstence().decodeBitmapResource(viewGroup.getResources(), resId,options));
    }
    /**
     * Does nothing for a null group or a group with no background. A BitmapDrawable background has
     * its bitmap recycled. The background is cleared in every case so a recycled bitmap is never
     * drawn.
     */
    private void recyclePic(ViewGroup viewGroup){
        if( viewGroup == null || viewGroup.getBackground() == null)
            return;
        if(viewGroup.getBackground() instanceof BitmapDrawable){
            ((BitmapDrawable)viewGroup.getBackground()).getBitmap().recycle();
        }
        viewGroup.setBackground(null);
    }
}
