/*
 * Lists recommended apps with icon, title, description and one button whose label and action
 * depend on the app's click type and on whether its package is installed. Type "1" names a
 * package: the button launches it when installed, or starts a notification download when not. Type
 * "2" opens the app path in WebViewActivity. Rows are recycled through a tag-held holder, and
 * install state is checked again on every getView.
 */
package com.lornelia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.entities.RecommendApp;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.WebViewActivity;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.ImageLoader2;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NotificationDownloadService;

import java.util.List;

/**
 * 关于我们->推荐App的适配器
 * 
 */
@SuppressLint("InflateParams")
public class RecommendAppAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendApp> apps;

	public RecommendAppAdapter(Context context, List<RecommendApp> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendAppViewHolder holder;
		if (convertView == null) {
			holder = new RecommendAppViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_aboutus_recommend_app, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_app_screen_id_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_app_screen_id_name);
			holder.desc = (TextView) convertView.findViewById(R.id.item_app_screen_id_desc);
			holder.installButton = (Button) convertView.findViewById(R.id.item_app_screen_id_install);
			convertView.setTag(holder);
		} else
			holder = (RecommendAppViewHolder) convertView.getTag();

		final RecommendApp app = apps.get(position);

		holder.name.setText(app.getStrTitle());
		holder.desc.setText(app.getStrDesc());
		ImageLoader2.getInstance().loadImage(context, holder.icon, app.getStrPicPath());

		// Captured as final, so the listener acts on the state seen when the row was bound.
		// Installing or removing the package afterwards changes nothing until the row is bound
		// again.
		final boolean installed = CommonUtils.isAppInstalled(context,
				app.getStrPagName());
		final String clickType = app.getStrClickType();

		// The label is Open for an installed type "1" or any type "2", and Install otherwise,
		// including unknown click types.
		if ((clickType.equals("1") && installed) || clickType.equals("2"))
			holder.installButton.setText(context.getString(R.string.aboutus_screen_open));
		else
			holder.installButton.setText(context.getString(R.string.aboutus_screen_install));

		holder.installButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branches mirror the label logic, except that an unknown click type shows
				// Install but does nothing on click.
				if (installed && clickType.equals("1")) {
					// Any exception from resolving or starting the launch intent is caught and
					// only logged.
					try {
						Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getStrPagName());
						context.startActivity(intent);
					} catch (Exception e) {
						LogUtils.error("BY", "RecommendAppAdapter-->E = " + e.getMessage());
					}
				} else if (!installed && clickType.equals("1")) {
					Toast.makeText(context, app.getStrTitle() + "正在下载", Toast.LENGTH_SHORT).show();
					// The notification id is 100 plus the numeric app id, so id "7" gives 107. A
					// non-numeric id leaves 100, so all such apps share that id.
					int id = 100;
					try {
						id = 100 + Integer.parseInt(app.getStrId());
					} catch (Exception e) {
					}
					NotificationDownloadService.startDownload(app.getStrAppPath(), id, app.getStrTitle());
				} else if (clickType.equals("2")) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", app.getStrAppPath());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private class RecommendAppViewHolder {
		private ImageView icon;
		private TextView name, desc;
		private Button installButton;
	}
}
