package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.ImgRecycleUtil;

/**
 * <p>
 * 类描述：引导工具箱显示键盘的管理dailog，只执行一次
 */
public class GuideShowOfficeKeyboardDialog extends BaseGuideDialog {

    private ImageView mIvGuideTextKeyboard;
    private FrameLayout mTransBg;
    private ImageView mIvGuideFingerRight;
    private TextView mTvKnow;
    private OnGuideOfficeKeyboardClickedListener mListener;
    private int parentWidth;
    private int[] parentLocation;
    private LinearLayout mLLNextStep;

    /**
     * parentLocation is read as {x, y}, so it must hold at least two values. It is only read
     * inside the posted runnable.
     */
    public GuideShowOfficeKeyboardDialog(@NonNull Context context, int[] parentLocation, int parentWidth,
                                         OnGuideOfficeKeyboardClickedListener listener) {
        super(context);

        mListener = listener;
        this.parentWidth = parentWidth;
        this.parentLocation = parentLocation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dl_dialog_guide_control_panel_show_office_keyboard);
        setCancelable(false);
        mTransBg = (FrameLayout) findViewById(R.id.fl_guide_trans_bg);
        mIvGuideTextKeyboard = (ImageView) findViewById(R.id.iv_guide_office_keyboard);
        mIvGuideFingerRight = (ImageView) findViewById(R.id.iv_guide_finger_right_office);
        mTvKnow = (TextView) findViewById(R.id.iv_guide_office_keyboard_know);
        mLLNextStep = (LinearLayout) findViewById(R.id.ll_next_step);

        mTransBg.post(new Runnable() {
            @Override
            public void run() {
                int parentX = parentLocation[0];
                int parentY = parentLocation[1];

                float margin = mTransBg.getResources().getDimension(R.dimen.px5);
                mIvGuideTextKeyboard.setY(parentY - margin);
                ViewGroup.LayoutParams imgKeyboardParams = mIvGuideTextKeyboard.getLayoutParams();
                // The width is (parentWidth - px10) / 2 + px10. For example, 400 and px10 = 10
                // give 205.
                imgKeyboardParams.width = (int) ((parentWidth-mIvGuideTextKeyboard.getResources()
                        .getDimension(R.dimen.px10))/2.0f + mIvGuideTextKeyboard.getResources()
                        .getDimension(R.dimen.px10));
                mIvGuideTextKeyboard.setLayoutParams(imgKeyboardParams);

                // width * 1 / 3 is integer arithmetic: 205 gives 68. So the hint starts 68 px left
                // of the parent's right edge.
                mLLNextStep.setX(parentX + parentWidth - imgKeyboardParams.width*1/3);
                // getMeasuredHeight() reflects the previous measure pass, before the new width is
                // laid out.
                mLLNextStep.setY(parentY +
                        mIvGuideTextKeyboard.getMeasuredHeight() /2 +
                        mIvGuideTextKeyboard.getResources().getDimension(R.dimen.px10));
            }
        });


        mTvKnow.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                SPController.getInstance().setBooleanValue("key_guide_office_keyboard_view", true);
                if(mListener != null)
                    mListener.onClickedOfficeKeyboardClicked();
                dismiss();

            }
        });
    }

    @Override
    public void dismiss() {

        // The images are recycled after super.dismiss() so they are not drawn once their bitmaps
        // are freed.
        super.dismiss();
        ImgRecycleUtil.recycleImageViewBitMap(mIvGuideTextKeyboard);
        ImgRecycleUtil.recycleImageViewBitMap(mIvGuideFingerRight);
    }

    public interface OnGuideOfficeKeyboardClickedListener {
        void onClickedOfficeKeyboardClicked();
    }
}
