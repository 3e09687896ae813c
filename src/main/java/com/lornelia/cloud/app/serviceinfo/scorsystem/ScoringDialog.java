/*
 * Shows a bottom-anchored, screen-wide rating dialog that the back key or an outside tap cannot
 * close. The star listener stores the rounded-up score, shows the comment string for the touched
 * star, and shows the reason list only for a score of 2 or less. show() sets the content view
 * after the window exists and fills the reason list with fresh groups each time. Commit runs
 * submitFeedback, which stops early when a low score has no reason checked, and then dismisses;
 * the close button only dismisses.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.base.util.Constants;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.listener.OnItemChildClickListener;
import com.lornelia.dlbaselib.util.LogUtil;
import com.netease.LDNetDiagnoService.LDNetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <div>
 * desc：云游戏评分
 * </div>
 *
 */
public class ScoringDialog extends AlertDialog implements View.OnClickListener{

    private CustomRatingBar ratingBar; //星星评分
    private TextView commentText; //评分文案
    private TextView commentTipText; //不爽理由提示
    private RecyclerView problemList; //不爽理由列表
    private View contentView;
    private String[] comments; //不同评分需要展示的文案
    private TextView commitButton; //提交按钮
    private TextView usedServiceAreaText; //使用的服务区域
    private TextView usedYundouText; //使用的云豆数
    private TextView usedServiceText; //使用的游戏服务
    private TextView usedTimeText; //使用游戏时长
    private List<ProblemGroup> groups;
    private TasteProblemAdapter problemAdapter;
    private ImageView closeButton;
    /**
     * Stays 0 until a star is touched, and 0 counts as a low score in submitFeedback.
     */
    private int score;

    public ScoringDialog(Context context) {
        super(context, R.style.star_scroing_dialog);
        initView(context);
    }

    private void initView(Context context) {
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // Matches the window width to the display width; applyFullScreenLayout later sets
        // MATCH_PARENT for both dimensions.
        layoutParams.width = point.x;
        getWindow().setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_scoring_system,null);
        ratingBar = contentView.findViewById(R.id.rb_stars);
        commentText = contentView.findViewById(R.id.tv_comment);
        commentTipText = contentView.findViewById(R.id.tv_comment_tip);
        usedServiceAreaText = contentView.findViewById(R.id.tv_used_service_area);
        usedYundouText = contentView.findViewById(R.id.tv_used_yundou);
        usedTimeText = contentView.findViewById(R.id.tv_used_time);
        usedServiceText = contentView.findViewById(R.id.tv_used_service);
        commitButton = contentView.findViewById(R.id.tv_commit);
        problemList = contentView.findViewById(R.id.rv_problem);
        closeButton = contentView.findViewById(R.id.img_close);
        // Indexed by the position the rating bar reports, 0 to starCount - 1, so the array needs
        // at least as many entries as stars.
        comments = getContext().getResources().getStringArray(R.array.star_scoring);

        //处理不爽理由列表
        problemAdapter = new TasteProblemAdapter(getContext());
        problemList.setLayoutManager(new LinearLayoutManager(getContext()));
        problemList.setFocusableInTouchMode(false);
        problemList.setAdapter(problemAdapter);
        problemList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                LogUtil.log("BY000","CLICK = "+position);
                // A reason listener is set on the adapter only after a group row child is clicked;
                // it replaces any earlier one and only logs.
                problemAdapter.setReasonClickListener(new TasteProblemAdapter.OnReasonClickListener() {
                    @Override
                    public void onReasonClick(int index) {
                        LogUtil.log("BY000","position = "+position+" ,index = "+index);
                    }
                });
            }
        });

        this.commitButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.ratingBar.setStarChangeListener(new CustomRatingBar.OnStarChangeListener() {
            @Override
            public void onStarChanged(float selectNum,int position) {
                LogUtil.log("BY000","selectNum = "+selectNum +" ,position = "+position);
                // A half star rounds up, e.g. 2.5 is stored as 3, matching the reason list below.
                score = (int) Math.ceil(selectNum);
                if(commentText.getVisibility()!=View.VISIBLE){
                    commentText.setVisibility(View.VISIBLE);
                }
                // Any star touch makes the comment visible.
                commentText.setText(comments[position]);

                //分数不高于2分，显示原因
                if(selectNum<=2) {
                    commentTipText.setVisibility(View.VISIBLE);
                    problemList.setVisibility(View.VISIBLE);
                }else {
                    commentTipText.setVisibility(View.GONE);
                    problemList.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // dismiss runs even when submitFeedback returns early because no reason was checked.
        if(v.equals(commitButton)){
            //提交反馈
            submitFeedback();
            dismiss();
        }else if(v.equals(closeButton)){
            //关闭弹窗
            dismiss();
        }
    }

    /**
     * 发送反馈意见
     */
    private void submitFeedback(){
        // For a low score, names of checked reasons are collected across all groups; with none
        // checked the method returns before the network-type and delay lookups.
        if(score<=2){
            List selection = new ArrayList();
            // groups is filled in show(), so this loop reads the list from the latest show.
            int size = groups.size();
            for(int i=0;i<size;i++){
                ProblemGroup group = groups.get(i);
                int length = group.getReasons().size();
                for(int j=0;j<length;j++){
                    ProblemGroup.ReasonItem item = group.getReasons().get(j);
                    if(item.isChecked()){
                        selection.add(group.getReasons().get(j).getName());
                    }
                }
            }

            //不爽的原因集合为空
            if(selection.size()==0){
                return;
            }
        }
        System.currentTimeMillis();
        //获取连接的网络类型
        LDNetUtil.getNetWorkType(getContext());
        CacheHelper.getQualityDelayTimes(Constants.QUALITY_KEY);
    }

    @Override
    public void show() {
        super.show();
        applyFullScreenLayout();
        // Two groups of five unchecked reasons are rebuilt on every show, so checks from an
        // earlier showing are not kept.
        int reasonGroupSize = 2; //理由分类的个数
        int reasonListSize = 5; //每个分类下理由的个数
        groups = new ArrayList();
        for(int i=0;i<reasonGroupSize;i++){
            List temp = new ArrayList();
            for(int j=0;j<reasonListSize;j++){
                ProblemGroup.ReasonItem item = new ProblemGroup.ReasonItem("延迟太高");
                temp.add(item);
            }
            ProblemGroup group = new ProblemGroup("连接问题",temp);
            groups.add(group);
        }
        // Replaces the adapter's data with the freshly built groups.
        problemAdapter.setNewData(groups);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置内容布局并铺满窗口
     */
    private void applyFullScreenLayout(){

        //view设置，注意要在dialog的show方法后面执行
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ActionBar.LayoutParams.MATCH_PARENT;
        attributes.height = ActionBar.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

    }

}
