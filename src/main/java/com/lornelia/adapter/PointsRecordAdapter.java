/*
 * Shows one row per month of points history, each built from a map holding the month, earned and
 * bonus totals and a nested list of record maps. The nested records are expanded by inflating one
 * item_points_record_month view per record and appending it to the row's linear layout. Every
 * getView call inflates a new row, so appended records never pile onto a recycled view.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.phonepc.R;

import java.util.List;
import java.util.Map;

public class PointsRecordAdapter extends BaseAdapter {

	/**
	 * Each map needs String values under "month", "month_earn_value" and "month_bonus_value", and
	 * a List of String maps under "month_record". Any other value types make the casts in getView
	 * throw.
	 */
	List<Map<String, Object>> months;
	Context context;
	
	public PointsRecordAdapter(List<Map<String, Object>> months, Context context){
		this.months = months;
		this.context = context;
	}
	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int arg0) {
		return months.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		// convertView is replaced rather than reused, which keeps addRecordRows from adding to
		// rows already filled for another month.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_points_record, null);
		final TextView month = (TextView)convertView.findViewById(R.id.item_points_record_month);
		final TextView monthEarnValue = (TextView)convertView.findViewById(R.id.item_points_earn_points_value);
		final TextView monthBonusValue = (TextView)convertView.findViewById(R.id.item_points_bonus_points_value);
		
		month.setText((String)months.get(position).get("month"));
		monthEarnValue.setText((String)months.get(position).get("month_earn_value"));
		monthBonusValue.setText((String)months.get(position).get("month_bonus_value"));
		
		LinearLayout monthList = (LinearLayout)convertView.findViewById(R.id.item_points_record_month_list);
		// Unchecked cast. A missing "month_record" key yields null, and records.size() in
		// addRecordRows then throws.
		List<Map<String, String>> records = (List<Map<String, String>>)months.get(position).get("month_record");
		addRecordRows(records, monthList);
		return convertView;
	}
	
	/**
	 * 添加当月的每条记录
	 */
	private void addRecordRows(List<Map<String, String>> records, LinearLayout monthList){
		// Records are appended in list order, so a month with three records gets three child rows
		// under its header, and an empty list adds none.
		for(int i = 0 ; i < records.size() ; i++){
			View monthRecord = LayoutInflater.from(context).inflate(R.layout.item_points_record_month, null);
			final TextView recordDesc = (TextView)monthRecord.findViewById(R.id.item_point_record_desc);
			final TextView recordTime = (TextView)monthRecord.findViewById(R.id.item_point_record_time);
			final TextView recordValue = (TextView)monthRecord.findViewById(R.id.item_point_record_value);
			
			recordDesc.setText(records.get(i).get("record_desc"));
			recordTime.setText(records.get(i).get("record_time"));
			recordValue.setText(records.get(i).get("record_value"));
			monthList.addView(monthRecord);
		}
	}

}
