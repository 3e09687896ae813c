/*
 * Supplies rows for a list of plain string menu items, inflating a fresh item_menu row on every
 * getView call and never reusing convertView. Only the first row can show an extra status label,
 * chosen from the stored "intivating_state" preference. Every row except the last shows an open
 * image.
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
import com.lornelia.utils.PhonePcPrefs;

public class MenuAdapter extends BaseAdapter {

	String[] items;
	Context context;

	public MenuAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int arg0) {
		return items[arg0];
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_menu,
				null);
		TextView menuItem = (TextView) view.findViewById(R.id.item_menu);
		TextView inactivCloudPc = (TextView) view
				.findViewById(R.id.item_inactive);
		ImageView btnOpenImg = (ImageView) view
				.findViewById(R.id.item_file_btn_open);
		menuItem.setText(items[position]);

		// Only position 0 is checked. State "0" makes the label visible with its layout text, and
		// state "2" makes it visible with the overdue string instead. Any other value leaves the
		// label as the layout inflated it.
		if (position == 0
				&& PhonePcPrefs.getString("intivating_state", context)
						.equals("0")) {/*
										 * 云电脑未激活文字显示
										 */
			inactivCloudPc.setVisibility(View.VISIBLE);
		}else if (position == 0
				&& PhonePcPrefs.getString("intivating_state", context)
						.equals("2")) {

			inactivCloudPc.setVisibility(View.VISIBLE);
			inactivCloudPc.setText(context.getResources().getString(
					R.string.cloud_computer_screen_overdue));
		}

		// With three items, positions 0 and 1 show the image and position 2 hides it. INVISIBLE
		// keeps the image's space, so all rows stay aligned.
		if (position == items.length - 1)
			btnOpenImg.setVisibility(View.INVISIBLE);
		else
			btnOpenImg.setVisibility(View.VISIBLE);
		return view;
	}

}
