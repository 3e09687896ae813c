/*
 * Shows the user's points history for the current month as one group with earned and spent totals.
 * onResume checks the network and fetches the records on a worker thread, which posts the JSON
 * string to the handler as message 51. handlerPointsRecord then parses it with fastjson, builds
 * the group map and sets a new PointsRecordAdapter. An optional "from" extra hides the exchange
 * entry, and onDestroy removes pending messages and nulls the handler so late results are dropped.
 */
package com.lornelia.phonepc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lornelia.adapter.PointsRecordAdapter;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointsRecordActivity extends BaseCloudComputerActivity
{
	RelativeLayout rltlytExchange;
	ListView lvPointsRecord;
	/**
	 * One map per month group; it is cleared before each non-empty reply is parsed, so repeated
	 * resumes don't add duplicate groups.
	 */
	List<Map<String, Object>> listRecords;
	Time time;

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 51:
					// Skips a message that is handled after onDestroy has nulled the field.
					if (PointsRecordActivity.this.handler == null)
					{
						break;
					}
					String result = (String) msg.obj;
					handlerPointsRecord(result);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Starts this screen with from=exchange, which makes onCreate hide the exchange entry.
	 */
	public static void fromExchange(Context context)
	{
		Intent intent = new Intent(context, PointsRecordActivity.class);
		intent.putExtra("from", "exchange");
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ponits_record);

		// 初始化顶部标题栏
		initTitle();

		rltlytExchange = (RelativeLayout) findViewById(R.id.ponits_record_screen_exchange);

		String from = this.getIntent().getStringExtra("from");

		// Only the values exchange and magicBox hide the entry; a missing or different value
		// leaves it visible.
		if (from != null && (from.equals("exchange") || from.equals("magicBox")))
		{
			rltlytExchange.setVisibility(View.GONE);
		}

		rltlytExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// 兑换
				ChangeIntegralActivity.fromRecord(PointsRecordActivity.this);
			}
		});

		tvTitle.setText(getString(R.string.points_record_screen_title));

		lvPointsRecord = (ListView) findViewById(R.id.ponits_record_screen_record_list);

		listRecords = new ArrayList<Map<String, Object>>();
	}

	/**
	 * 处理积分明细
	 */
	private void handlerPointsRecord(String result)
	{
		// An empty reply shows the error toast and leaves the current list and adapter unchanged.
		if (result.equals(""))
		{
			Toast.makeText(this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_SHORT).show();
		}
		else
		{
			listRecords.clear();
			LogUtils.log("JP", "strPointsRecord:" + result);

			try
			{
				JSONArray jsonArray = new JSONArray();
				jsonArray = JSONArray.parseArray(result);

				// All records go into a single group labelled as the current month.
				Map<String, Object> monthRecord = new HashMap<String, Object>();
				List<Map<String, Object>> listChildRecords = new ArrayList<Map<String, Object>>();
				int iMonthEarnValue = 0;// 本月赚取
				int iMonthBonusValue = 0;// 本月消费
				for (int i = 0; i < jsonArray.size(); i++)
				{
					Map<String, Object> childRecord = new HashMap<String, Object>();

					String strRecordTime = jsonArray.getJSONObject(i).getString("ctime");
					String strRecordDesc = jsonArray.getJSONObject(i).getString("name");
					String strSign = jsonArray.getJSONObject(i).getString("sign");
					int iRecordValues = jsonArray.getJSONObject(i).getIntValue("extcredits4");
					// Any sign other than + counts as spending. Example: the records (+,10),
					// (-,5), (+,3) give earned +13, spent -5 and row values +10, -5, +3.
					if (strSign.equals("+"))
					{
						iMonthEarnValue = iMonthEarnValue + iRecordValues;
					}
					else
					{
						iMonthBonusValue = iMonthBonusValue + iRecordValues;
					}

					childRecord.put("record_time", strRecordTime);
					childRecord.put("record_desc", strRecordDesc);
					childRecord.put("record_value", strSign + iRecordValues);
					listChildRecords.add(childRecord);
				}
				monthRecord.put("month", getString(R.string.points_record_screen_current_month));
				monthRecord.put("month_earn_value", "+" + iMonthEarnValue);
				// Spending is summed from the raw extcredits4 values, and the minus is added only
				// for display.
				monthRecord.put("month_bonus_value", "-" + iMonthBonusValue);
				monthRecord.put("month_record", listChildRecords);
				listRecords.add(monthRecord);

			}
			catch (Exception e)
			{
				// On a parse error no group is added, so the adapter below gets the cleared list
				// and the screen shows no records.
				LogUtils.log("JP", "parse points record failed:" + e.toString());
				Toast.makeText(this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_SHORT).show();
			}
			PointsRecordAdapter adapter = new PointsRecordAdapter(listRecords, this);
			lvPointsRecord.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (NetworkUtils.isNetworkAvailable(this))
		{
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					time = new Time("GMT+8");
					time.setToNow();
					// Time.month is 0-based, so +1 gives the calendar month: in March time.month
					// is 2 and 3 is sent. The zone is fixed to GMT+8 whatever the device's own
					// zone is.
					final String result = CommonUtils.fetchPointsRecord(PointsRecordActivity.this, time.year, time.month + 1);

					Handler currentHandler = handler;
					if (currentHandler != null)
					{
						Message message = currentHandler.obtainMessage();
						message.what = 51;
						message.obj = result;
						currentHandler.sendMessage(message);
					}

				}
			}).start();
		}
		else
		{
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Drops any queued result and nulls the field, which both the worker thread and
		// handleMessage check before using it.
		handler.removeMessages(51);
		handler = null;
	}
}
