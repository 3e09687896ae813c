/*
 * Shows one row per points record, filling description, time and value from the String map at that
 * position. It uses the same item_points_record_month layout and keys as the record rows that
 * PointsRecordAdapter appends by hand, but as a standalone list adapter.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelia.phonepc.R;

import java.util.List;
import java.util.Map;

/**
 * 积分中心->记录->月->每条记录
 *
 */
public class PointsRecordMonthAdapter extends BaseAdapter {

	List<Map<String, String>> records;
	Context context;
	
	public PointsRecordMonthAdapter(List<Map<String, String>> records, Context context){
		this.records = records;
		this.context = context;
	}
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int arg0) {
		return records.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		// A new row is inflated on every call and convertView is ignored. Each field is read with
		// Map.get, so a missing key passes null to setText.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_points_record_month, null);
		final TextView recordDesc = (TextView)convertView.findViewById(R.id.item_point_record_desc);
		final TextView recordTime = (TextView)convertView.findViewById(R.id.item_point_record_time);
		final TextView recordValue = (TextView)convertView.findViewById(R.id.item_point_record_value);
		
		recordDesc.setText(records.get(position).get("record_desc"));
		recordTime.setText(records.get(position).get("record_time"));
		recordValue.setText(records.get(position).get("record_value"));
		return convertView;
	}

}
