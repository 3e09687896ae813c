/*
 * Base adapter for drag-reorderable lists whose rows choose a layout by item type.
 * getDefItemViewType asks each item for its type, and onCreateDefViewHolder looks that type up in
 * a map that addItemType fills. A drag move is passed to the parent only when both holders have a
 * position. Layouts must be registered before the first view holder is created.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lornelia.dlbaselib.adapter.entity.MultiItemEntity;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

import java.util.List;

public class BaseMultiItemDragQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends com.lornelia.dlbaselib.adapter.BaseItemDraggableAdapter<T, K> {

    public static final int TYPE_NOT_FOUND = -404;
    /**
     * Type given to null entries, since instanceof is false for null; setDefaultViewTypeLayout
     * binds a layout to it.
     */
    private static final int DEFAULT_VIEW_TYPE = -0xff;
    private SparseArray<Integer> layouts;


    public BaseMultiItemDragQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        Object item = mData.get(position);
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }
        return DEFAULT_VIEW_TYPE;
    }

    protected void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
        addItemType(DEFAULT_VIEW_TYPE, layoutResId);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    /**
     * Returns TYPE_NOT_FOUND (-404) for a type that was never registered; layouts stays null until
     * the first addItemType call.
     */
    private int getLayoutId(int viewType) {
        return layouts.get(viewType, TYPE_NOT_FOUND);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected void convert(K helper, T item) {
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source);
        int to = getViewHolderPosition(target);
        // If either holder reports -1, this move step is dropped rather than passed to the parent.
        if (from != -1 && to != -1) {
            super.onItemDragMoving(source, target);
        }
    }
}
