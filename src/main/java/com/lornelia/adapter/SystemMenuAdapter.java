/*
 * Builds system menu rows from labels, with an optional parallel array of icon resource ids. Each
 * getView call inflates a new row and hides its icon. Only when an icon array is supplied does it
 * show icons for the positions that array covers, and draw a one-pixel gray divider under every
 * row but the last.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.phonepc.R;

public class SystemMenuAdapter extends BaseAdapter {

	String[] labels;
	int[] icons;
	Context context;

	public SystemMenuAdapter(String[] labels, int[] icons, Context context) {
		this.labels = labels;
		this.icons = icons;
		this.context = context;
	}

	public int getCount() {
		return labels.length;
	}

	public Object getItem(int arg0) {
		return labels[arg0];
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_system,
				null);

		TextView sysItem = (TextView) view.findViewById(R.id.item_system_menu);
		ImageView sysIcon = (ImageView) view.findViewById(R.id.item_system_img);
		// Hidden first, so a row without an icon collapses that space.
		sysIcon.setVisibility(View.GONE);

		// When icons is null, no icon shows and the divider is left as the layout defines it.
		if (icons != null) {

			// icons may be shorter than labels. With 3 labels and 2 icons, the last row has no
			// image.
			if (position < icons.length) {
				sysIcon.setVisibility(View.VISIBLE);
				sysIcon.setImageResource(icons[position]);
			}

			// 设置分割线
			View divider = view.findViewById(R.id.item_system_msg_divider);
			divider.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams p;
			// When the divider has no layout params yet, new MATCH_PARENT-by-1 params are created
			// so the height can be set.
			if (divider.getLayoutParams() != null) {
				p = divider.getLayoutParams();
			} else {
				p = new android.view.ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}

			// With 4 labels, rows 0 to 2 get the 1-pixel gray line and row 3 hides it, so no line
			// follows the final item.
			if (position != labels.length - 1) {
				p.height = 1;
				divider.setLayoutParams(p);
				divider.setBackgroundColor(context.getResources().getColor(
						R.color.gray_line));
			} else{
				
				divider.setVisibility(View.GONE);
			}

		}

		sysItem.setText(labels[position]);

		return view;

	}
}
