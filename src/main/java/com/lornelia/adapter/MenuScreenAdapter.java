/*
 * Builds icon-plus-label rows for a popup menu from two parallel arrays of resource ids, reusing
 * recycled rows through a view holder stored in the row's tag. The row count comes from labels
 * alone, so icons needs at least as many entries as labels for getView to index it.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.phonepc.R;

/**
 * 菜单项的适配器
 * 
 */

public class MenuScreenAdapter extends BaseAdapter {

	/**
	 * Parallel arrays: index i of icons is a drawable id and index i of labels is a string id,
	 * both for row i.
	 */
	private Integer[] icons, labels;
	private Context context;

	public MenuScreenAdapter(Context context, Integer[] icons, Integer[] labels) {
		this.context = context;
		this.icons = icons;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuScreenViewHolder holder;
		// Only a freshly inflated row looks up its child views. Recycled rows get the same holder
		// back from the tag set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popwindow_menu, null);
			holder = new MenuScreenViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menuscreen_item_id_img);
			holder.label = (TextView) convertView.findViewById(R.id.menuscreen_item_id_text);
			convertView.setTag(holder);
		} else
			holder = (MenuScreenViewHolder) convertView.getTag();

		// From API 21, the drawable is resolved through Context.getDrawable, which applies the
		// context's theme. Older versions use the Resources method.
		if (Build.VERSION.SDK_INT >= 21) {// android5.0以上版本处理图标的显示方式
			holder.icon.setImageDrawable(context.getDrawable(icons[position]));
		} else {
			holder.icon.setImageDrawable(context.getResources().getDrawable(icons[position]));
		}

		// labels holds string resource ids, so the unboxed int goes to setText(int), which looks
		// up the text in resources.
		holder.label.setText(labels[position]);

		return convertView;
	}

	private class MenuScreenViewHolder {
		ImageView icon;
		TextView label;
	}

}
