/*
 * Feeds an array of drawable resource ids to a list or grid, one image per position, reusing
 * inflated menu item views through a holder kept in each view's tag.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornelia.phonepc.R;

/**
 * 菜单icon适配器
 */
public class IconAdapter extends BaseAdapter {
	Integer[] icons;
	Context context;
	public IconAdapter(Integer[] icons, Context context){
		this.icons = icons;
		this.context = context;
	}
	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconItemHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_selector, null);
			holder = new IconItemHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_menu_selector_menu);
			convertView.setTag(holder);
		}else{
			holder = (IconItemHolder) convertView.getTag();
		}
		// The array entry is the resource id itself, so getItem returns an Integer id, not a
		// drawable.
		holder.iconView.setImageResource(icons[position]);
		return convertView;
	}
	
	private class IconItemHolder{
		ImageView iconView;
	}
}
