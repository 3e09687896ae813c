/*
 * Base ListView adapter that holds its own item list, inflates one layout per row, and passes each
 * row's holder, item and position to the subclass's convert. getView inflates only when no
 * recycled view is given and keeps the ViewHolder in that view's tag, so rebinding reuses cached
 * child lookups. The data methods change the internal list and then call notifyDataSetChanged.
 * Size and resource helpers read through the constructor's context. ViewHolder sends child clicks
 * through one listener that reads a ClickHolder from a keyed tag to recover the row position.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Created once and never replaced; setDatas and the add methods copy elements into it.
     */
    private ArrayList<T> datas;
    private int layoutId;
    /**
     * Set on each getView to the parent it received; getParent returns null until the first row is
     * bound.
     */
    private ViewGroup parent;

    public CommonAdapter(Context context, int layoutId) {
        inflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
        this.layoutId = layoutId;
        this.context = context;
    }

    /**
     * 将dp值转换为像素
     *
     * @param res dp值
     * @return 像素值
     */
    public int dp(int res) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (res * scale + 0.5f);
    }

    /**
     * 从资源中获取大小
     *
     * @param res 资源id
     * @return 返回对应值
     */
    public int dimen(int res) {
        // getDimensionPixelSize rounds the dimension to whole pixels, and a non-zero size yields
        // at least one pixel; px below does the same.
        return context.getResources().getDimensionPixelSize(res);
    }

    /**
     * 从资源中获取维度值
     *
     * @param res 资源id
     * @return 返回对应值
     */
    public int px(int res) {
        return context.getResources().getDimensionPixelSize(res);
    }


    public int color(int res) {
        return ContextCompat.getColor(context, res);
    }

    public String getString(int res) {
        return context.getResources().getString(res);
    }

    public Context getContext() {
        return context;
    }

    public Drawable drawable(int res) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        // Bounds are set to the intrinsic size so the drawable can be drawn as is, for example
        // with setCompoundDrawables, which needs bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
    public Drawable drawable(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * 设置所有数据
     */
    public void setDatas(List<T> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 添加所有数据
     */
    public void addDatas(List<T> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 返回所有数据
     */
    public ArrayList<T> getDatas() {
        return datas;
    }

    /**
     * 添加T类型数据
     */
    public void addData(T data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    /**
     * 根据下标返回数据
     *
     * @param position 下标
     */
    public T getData(int position) {
        return datas.get(position);
    }

    /**
     * 删除某项内容
     */
    public void removeData(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 清空内容
     */
    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay attached to items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        T data = null;
        // A recycled row already carries its ViewHolder as its tag; only new rows are inflated and
        // tagged.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only a subclass that reports more rows than items reaches positions past the list;
        // convert then gets null data.
        if (position < datas.size()) {
            data = datas.get(position);
        }
        // Stored on every bind so setOnClickListener captures the row's current position, not the
        // one from when the view was first created.
        viewHolder.position = position;
        this.parent = parent;
        convert(viewHolder, data, position);
        return convertView;
    }

    public ViewGroup getParent() {
        return parent;
    }

    /**
     * 数据处理方法,子类必须实现
     *
     * @param holder   item的控件缓存
     * @param data     item的数据内容,对于position >= 数据数量的item data 为null
     * @param position item的下标
     */
    public abstract void convert(ViewHolder holder, T data, int position);


    /**
     * Caches child views by id in a SparseArray so each findViewById runs once per row view.
     */
    public static class ViewHolder implements View.OnClickListener {
        private SparseArray<View> mViews;
        int position;
        private View mConvertView;

        public ViewHolder(View convertView) {
            mViews = new SparseArray<>();
            mConvertView = convertView;
        }

        public View getConvertView() {
            return mConvertView;
        }

        /**
         * The generic result is an unchecked cast, so asking for the wrong view type throws
         * ClassCastException at the caller's assignment.
         */
        public <U extends View> U getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (U) view;
        }

        public TextView getTextView(int viewId) {
            return getView(viewId);
        }

        public ImageView getImageView(int viewId) {
            return getView(viewId);
        }

        public Button getButton(int viewId) {
            return getView(viewId);
        }

        public CompoundButton getCheckBox(int viewId) {
            return getView(viewId);
        }

        /**
         * Each bind replaces the ClickHolder on the child, so a recycled row reports its new
         * position. The keyed tag leaves the view's plain tag free.
         */
        public void setOnClickListener(int viewId, CommonAdapter.OnClickListener onClickListener) {
            getView(viewId).setTag(R.id.dl_tag_first, new ClickHolder(position, onClickListener));
            getView(viewId).setOnClickListener(this);
        }

        /**
         * Receives clicks from every child registered on this holder and forwards the position
         * stored on the clicked view; a view without a ClickHolder is ignored.
         */
        @Override
        public void onClick(View v) {
            ClickHolder holder = (ClickHolder) v.getTag(R.id.dl_tag_first);
            if (holder != null && holder.listener != null) {
                holder.listener.onClick(v, holder.position);
            }
        }
    }

    /**
     * Pairs the row position captured at bind time with the caller's listener for one child view.
     */
    private static class ClickHolder {
        int position;
        OnClickListener listener;

        public ClickHolder(int position, OnClickListener listener) {
            this.position = position;
            this.listener = listener;
        }
    }

    public interface OnClickListener {
        void onClick(View v, int position);
    }
}
