/*
 * Binds each ProblemGroup to a row showing its name over a nested three-column grid of its
 * reasons, drawn by BadTasteReasonAdapter. Clicking a checkbox in a grid copies its checked state
 * into the matching ReasonItem and passes the reason's index to the OnReasonClickListener set by
 * the dialog. A tag on the nested RecyclerView marks it as set up, so the spacing decoration and
 * the click listener are added only once when a row is rebound.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.dlbaselib.adapter.listener.OnItemChildClickListener;
import com.lornelia.dlbaselib.util.LogUtil;

import java.util.List;

/**
 * <div>
 * desc：不爽问题
 * </div>
 *
 */
public class TasteProblemAdapter extends BaseQuickAdapter<ProblemGroup,BaseViewHolder> {

    private Context context;
    private OnReasonClickListener reasonClickListener;

    public TasteProblemAdapter(Context context) {
        super(R.layout.item_taste_problem);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProblemGroup item) {
        bindGroup(helper,item);
    }

    protected void bindGroup(final BaseViewHolder helper, ProblemGroup group){

        helper.setText(R.id.tv_problem_classify,group.getName());
        RecyclerView reasonList = (RecyclerView) helper.getView(R.id.rv_reason);
        // The span count of 3 must match the column test in GridSpacingItemDecoration.
        reasonList.setLayoutManager(new GridLayoutManager(context,3));
        // Without this tag, each rebind would add another decoration and listener, stacking gaps
        // and handling each click repeatedly.
        boolean firstBind = reasonList.getTag() == null;
        reasonList.setTag(Boolean.TRUE);
        if(firstBind) reasonList.addItemDecoration(new GridSpacingItemDecoration(context.getResources().getDimensionPixelOffset(R.dimen.px20)));
        // A new inner adapter is made on every bind, so the grid always shows this group's own
        // reasons.
        BadTasteReasonAdapter reasonAdapter = new BadTasteReasonAdapter(group.getReasons());
        reasonList.setAdapter(reasonAdapter);


        if(firstBind) reasonList.addOnItemTouchListener(new com.lornelia.dlbaselib.adapter.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                LogUtil.log("BY000","click position = "+position+" , helper positon = "+helper.getLayoutPosition());
                if(view instanceof CheckBox){
                    // The item comes from the adapter the click arrived through, so it belongs to
                    // the group bound now and not the one from the first bind.
                    ProblemGroup.ReasonItem item = (ProblemGroup.ReasonItem) adapter.getItem(position);
                    item.setChecked(((CheckBox) view).isChecked());
                }
                if(reasonClickListener!=null){
                    // The value passed is the reason's index inside its group, not the group's row
                    // position.
                    reasonClickListener.onReasonClick(position);
                }
            }
        });

    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Items in column 0 get no offset and the others get a left gap, e.g. with spacing 20,
            // positions 0 and 3 stay at 0 while 1, 2 and 4 get 20.
            if(position%3==0){
                //第一列不用设置间距
            }else {
                //设置间距
                outRect.left = spacing;
            }
        }
    }

    /**
     * Shows each reason's name in item_bad_taste_reason; the checkbox state is not set from the
     * item here.
     */
    public static class BadTasteReasonAdapter extends BaseQuickAdapter<ProblemGroup.ReasonItem,BaseViewHolder>{

        public BadTasteReasonAdapter(@Nullable List<ProblemGroup.ReasonItem> data) {
            super(R.layout.item_bad_taste_reason, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProblemGroup.ReasonItem item) {
            bindReason(helper,item);
        }

        protected void bindReason(BaseViewHolder helper,ProblemGroup.ReasonItem reason){
            helper.setText(R.id.tv_bad_taste_reason,reason.getName());
        }
    }

    public void setReasonClickListener(OnReasonClickListener reasonClickListener) {
        this.reasonClickListener = reasonClickListener;
    }

    public interface OnReasonClickListener{
        void onReasonClick(int parentPosition);
    }
}
