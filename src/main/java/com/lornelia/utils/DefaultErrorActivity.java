/*
 * Crash screen started with an intent from which AppInitializer reads the restart class, the crash
 * action and the error details. When LogUtils.isDebug is false it reads the details, finishes and
 * kills its own process at once. In debug builds it shows a layout whose restart text either
 * restarts the chosen activity or runs the crash action, whose details button opens a copyable
 * dialog, and whose close button finishes the screen.
 */
package com.lornelia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.phonepc.R;

/**
 * 闪退错误界面
 */
public final class DefaultErrorActivity extends Activity {

	private TextView restartAppText;
	private Button moreInfoButton;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (LogUtils.isDebug) {
			setContentView(R.layout.activity_program_crash_tip_debug);

		} else {
			// The process is killed and exits with code 10 here, so the setup below runs only in
			// debug builds.
			AppInitializer.getCrashDetails(this, getIntent());
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}

		// Views must be bound after setContentView, or findViewById returns null.
		initViews();

		final Class<? extends Activity> restartActivityClass = AppInitializer.getRestartActivity(getIntent()); // 获取重启的类
		final AppInitializer.CrashAction action = AppInitializer.getCrashAction(getIntent()); // 获取崩溃操作

		// With a restart class the text gets its restart label and a click starts that class
		// through AppInitializer with the crash action; without one a click only runs the crash
		// action.
		if (restartActivityClass != null) {
			restartAppText.setText(R.string.program_crash_occurred_restart_app);
			restartAppText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DefaultErrorActivity.this, restartActivityClass);
					AppInitializer.restartApp(DefaultErrorActivity.this, intent, action);
				}
			});

		} else {
			restartAppText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInitializer.runCrashAction(DefaultErrorActivity.this, action);
				}
			});
		}

		if (AppInitializer.hasDetails(getIntent())) {
			moreInfoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(DefaultErrorActivity.this)
							.setTitle(R.string.program_crash_occurred_details_title)
							.setMessage(AppInitializer.getCrashDetails(DefaultErrorActivity.this, getIntent()))
							.setPositiveButton(R.string.program_crash_occurred_details_close, null)
							.setNeutralButton(R.string.program_crash_occurred_details_copy, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									copyDetailsToClipboard();
									Toast.makeText(DefaultErrorActivity.this, R.string.program_crash_occurred_details_copied, Toast.LENGTH_SHORT).show();
								}
							}).show();

					// The message view exists only after show(), so it is looked up here; size
					// unit 0 is pixels, which matches the pixel value getDimension returns.
					TextView textView = dialog.findViewById(android.R.id.message);
					textView.setTextSize(0, getResources().getDimension(R.dimen.program_crash_occurred_details_text_size));
				}
			});

		} else {
			// With no details in the intent the button is hidden rather than opening an empty
			// dialog.
			moreInfoButton.setVisibility(View.GONE);
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultErrorActivity.this.finish();
			}
		});
	}

	private void initViews() {
		restartAppText = findViewById(R.id.tv_restart_app);
		moreInfoButton = findViewById(R.id.btn_more_info);
		closeButton = findViewById(R.id.btn_close_app);
	}

	@SuppressWarnings("deprecation")
	private void copyDetailsToClipboard() {
		String errorInformation = AppInitializer.getCrashDetails(this, getIntent());

		// API 11 and later use the content ClipboardManager with a labelled ClipData; older
		// versions fall back to the deprecated text clipboard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(getString(R.string.program_crash_occurred_details_clipboard_label), errorInformation);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(errorInformation);
		}
	}
}
