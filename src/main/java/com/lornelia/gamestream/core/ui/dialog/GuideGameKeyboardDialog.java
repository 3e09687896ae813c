package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.ImgRecycleUtil;

/**
 * <p>
 * 类描述：引导游戏内键盘的管理dailog，只执行一次
 */
public class GuideGameKeyboardDialog extends BaseGuideDialog {

    private ImageView mIvDnfKeyboard;
    private RelativeLayout mTransBg;
    private ImageView mIvDnfFirst, mIvDnfSecond;
    private TextView mTvGuideIKnow;
    private OnGuideCustomKeyboardClickedListener mListener;
    private int parentWidth;
    private int[] parentLocation;
    private LinearLayout mLlUse;
    private View mFirstStep, mSecondStep;

    private int[] mUseLocation;
    private int[] mUseSize;

    /**
     * parentLocation and useLocation are read as {x, y} and useSize as {width, height}, so each
     * needs at least two elements. They are only read once the posted layout runs.
     */
    public GuideGameKeyboardDialog(@NonNull Context context, int[] parentLocation, int parentWidth,
                                   int[] useLocation, int[] useSize, OnGuideCustomKeyboardClickedListener listener) {
        super(context);

        mListener = listener;
        this.parentWidth = parentWidth;
        this.parentLocation = parentLocation;
        this.mUseLocation = useLocation;
        this.mUseSize = useSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dl_dialog_guide_game_keyboard);
        setCancelable(false);
        mTransBg = (RelativeLayout) findViewById(R.id.fl_guide_trans_bg_game);
        mFirstStep = findViewById(R.id.dl_guide_dnf_first_step);
        mSecondStep = findViewById(R.id.dl_guide_dnf_second_step);
        mIvDnfKeyboard = (ImageView) findViewById(R.id.iv_guide_dnf_keyboard);
        mIvDnfFirst = (ImageView) findViewById(R.id.iv_guide_dnf_firs_icon);
        mIvDnfSecond = (ImageView) findViewById(R.id.iv_guide_dnf_second_icon);
        mTvGuideIKnow = (TextView) findViewById(R.id.tv_guide_dnf_keyboard_know);
        mLlUse = (LinearLayout) findViewById(R.id.ll_guide_use);

        // Positions are applied in a posted runnable, so they take effect after the freshly set
        // content view has been attached.
        mTransBg.post(new Runnable() {
            @Override
            public void run() {
                int parentX = parentLocation[0];
                int parentY = parentLocation[1];

                float margin = mTransBg.getResources().getDimension(R.dimen.px5);
                mFirstStep.setX(parentX - margin);
                mFirstStep.setY(parentY + mTransBg.getResources().getDimension(R.dimen.px65));

                ViewGroup.LayoutParams imgKeyboardParams = mIvDnfKeyboard.getLayoutParams();
                // The width is half of what remains after px10, plus px10 back. For example, if
                // parentWidth is 400 and px10 resolves to 10, then (400 - 10) / 2 + 10 = 205.
                imgKeyboardParams.width = (int) ((parentWidth-mIvDnfKeyboard.getResources()
                        .getDimension(R.dimen.px10))/2.0f + mIvDnfKeyboard.getResources()
                        .getDimension(R.dimen.px10));
                mIvDnfKeyboard.setLayoutParams(imgKeyboardParams);

                // The highlight frame starts px6 up and to the left of the target. It is then
                // widened and heightened by px13, so a 100×40 target with px13 = 13 gets a 113×53
                // frame.
                mLlUse.setX(mUseLocation[0] - mLlUse.getResources().getDimension(R.dimen.px6));
                mLlUse.setY(mUseLocation[1] - mLlUse.getResources().getDimension(R.dimen.px6));

                ViewGroup.LayoutParams useParams = mLlUse.getLayoutParams();
                useParams.width = mUseSize[0] + mLlUse.getResources().getDimensionPixelOffset(R.dimen.px13);
                useParams.height = mUseSize[1] + mLlUse.getResources().getDimensionPixelOffset(R.dimen.px13);

                mLlUse.setLayoutParams(useParams);

                // The second step is pinned to the bottom-right corner, with a px146 bottom
                // margin, whatever the parent position.
                RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) mSecondStep.getLayoutParams();
                secondParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                secondParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                secondParams.setMargins(0, 0, 0, mSecondStep.getResources().getDimensionPixelOffset(R.dimen.px146));
                mSecondStep.setLayoutParams(secondParams);
            }
        });


        mTvGuideIKnow.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The flag is saved before the listener runs, so the guide counts as done even if
                // the callback throws.
                SPController.getInstance().setBooleanValue("keu_guide_game_keyboard_view", true);
                if(mListener != null)
                    mListener.onClickedCustomKeyboardClicked();
                dismiss();

            }
        });
    }

    @Override
    public void dismiss() {

        super.dismiss();
        // The bitmaps are recycled only after super.dismiss() has taken the window down.
        ImgRecycleUtil.recycleImageViewBitMap(mIvDnfKeyboard);
        ImgRecycleUtil.recycleImageViewBitMap(mIvDnfFirst);
        ImgRecycleUtil.recycleImageViewBitMap(mIvDnfSecond);
    }

    public interface OnGuideCustomKeyboardClickedListener {
        void onClickedCustomKeyboardClicked();
    }
}
