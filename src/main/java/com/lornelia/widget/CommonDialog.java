/*
 * Alert dialog that swaps its window between two layouts inflated once in init: a loading view
 * with a spinning image, and a message view with buttons. Each show path records the chosen view
 * in currentView and calls show(). setDialogView then installs that view and sets the window width
 * from it, so currentView must be set first. The message text comes from the message field, which
 * persists across calls. Button clicks run the listener callback and then dismiss the dialog.
 */
package com.lornelia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.phonepc.R;
import com.lornelia.utils.LooperUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CommonDialog extends AlertDialog {
	//默认显示的信息
	private String message = "您确定退出么？";
	private View loadingView;//加载中等待对话框
	private View updateView;//有一个或两个按钮的通用对话框
	private Context context;//上下文
	private View currentView;//当前正在显示的View，用于设置对应的宽度。
	private Animation loadingAnim;
	public CommonDialog(Context context){
		super(context, R.style.style_dlg_fillet);
		this.context = context;
		init(context);
	}
	
	/**
	 * 初始化所有布局文件
	 * @param context
	 */
	private void init(Context context){
		//点击对话框之外的部分对话框不会消失
		this.setCancelable(true);
		// The back key still cancels, since setCancelable(true) is above, but taps outside the
		// window do not.
		this.setCanceledOnTouchOutside(false);
		//获得布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent and reused on every show, so later calls update the same view
		// objects.
		loadingView = inflater.inflate(R.layout.dlg_common_loading, null);
		updateView = inflater.inflate(R.layout.dlg_update_apk, null);
		
		loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
	}

	/**
	 * 显示Loading页面的方法
	 * @param msg 对话框中的信息
	 */
	public void showLoading(final String msg){
		currentView = loadingView;
		// With delay 0 the task runs at once on the timer's own thread, and cancel inside run ends
		// that thread after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// loadingUI is named here only as a string and handed to LooperUtil with msg, so
				// renaming that method breaks this call without a compile error.
				LooperUtil.runOnThread(CommonDialog.this, "loadingUI",msg);
			}
		},0L);
	}
	
	/**找对UI上的控件，设置相应的信息。*/
	protected void loadingUI(String msg){
		this.show();
		setDialogView(loadingView);
		TextView tv = (TextView) loadingView.findViewById(R.id.dlg_message);
		// A null msg hides the text line; any other value, even an empty one, keeps it visible.
		if(msg == null ){
			tv.setVisibility(View.GONE);
		}else{
			tv.setVisibility(View.VISIBLE);
			tv.setText(msg);
		}
		View img = this.findViewById(R.id.img);
		// Clearing first restarts the spin from the beginning when the loading view is shown again
		// while still animating.
		img.clearAnimation();
		img.startAnimation(loadingAnim);
	}
	/**
	 * 设置展示的信息
	 * @param msg 对话框中要显示的信息
	 */
	public void setMessage(String msg){
		// Null keeps the previous text, so a button dialog shown without a message reuses whatever
		// was set last, starting with the default.
		if(msg!=null){
			this.message = msg;
		}
	}
	
	/**
	 * 展示只有一个按钮的对话框
	 * @param btnName 按钮中显示的文字
	 * @param listener 按钮的监听回调
	 */
	public void showOneButton(String btnName,final OneButtonListener listener) {
		showButtonsDialog(listener,btnName);
	}	
	
	/**
	 * 展示只有一个按钮的对话框
	 * @param msgName 对话框中显示的文字
	 * @param btnName 按钮中显示的文字
	 * @param listener 按钮的监听回调
	 */
	public void showOneButtonWithMessage(String msgName,String btnName,final OneButtonListener listener) {
		setMessage(msgName);
		showOneButton(btnName, listener);
	}
	
	/**
	 * 展示有两个按钮的对话框
	 * @param btnName1 第一个按钮中显示的文字
	 * @param btnName2 第二个按钮中显示的文字
	 * @param listener 两个按钮的监听回调
	 */
	public void showTwoButtons(String btnName1,String btnName2,final TwoButtonListener listener) {
		showButtonsDialog(listener,btnName1,btnName2);
	}

	/**
	 * 展示有两个按钮的对话框
	 * @param msgName 对话框中显示的文字
	 * @param btnName1 第一个按钮中显示的文字
	 * @param btnName2 第二个按钮中显示的文字
	 * @param listener 两个按钮的监听回调
	 */
	public void showTwoButtonsWithMessage(String msgName,String btnName1,String btnName2,final TwoButtonListener listener) {
		setMessage(msgName);
		showTwoButtons(btnName1, btnName2, listener);
	}

	/**
	 * 展示三个按钮的对话框
	 * @param btnName1 第一个按钮中显示的文字
	 * @param btnName2 第二个按钮中显示的文字
	 * @param btnName3 第三个按钮中显示的文字
	 * @param listener 三个按钮的监听回调
	 */
	public void showThreeButtons(String btnName1,String btnName2,String btnName3,final ThreeButtonListener listener) {
		showButtonsDialog(listener,btnName1,btnName2,btnName3);
	}

	/**
	 * 展示三个按钮的对话框
	 * @param reserved 未使用
	 * @param msgName 对话框中显示的文字
	 * @param btnName1 第一个按钮中显示的文字
	 * @param btnName2 第二个按钮中显示的文字
	 * @param btnName3 第三个按钮中显示的文字
	 * @param listener 三个按钮的监听回调
	 */
	public void showThreeButtonsWithMessage(String reserved,String msgName,String btnName1,String btnName2,String btnName3,final ThreeButtonListener listener) {
		setMessage(msgName);
		showThreeButtons(btnName1, btnName2, btnName3,listener);
	}
	
	/**
	 * 通用的显示按钮对话框的方法
	 * @param listener 被点击时的回调方法
	 * @param btnName
	 */
	private void showButtonsDialog(final OneButtonListener listener,String... btnName) {
				// Set before setDialogView, which reads it to choose the width.
				currentView = updateView;
				this.show();
				//新产生的新对象必须使用该方法重新设置
				setDialogView(updateView);
				setupButtons(listener,btnName);
	}

	/**
	 * 设置按钮的文字和监听
	 * @param listener
	 * @param btnName
	 */
	private void setupButtons(final OneButtonListener listener,String... btnName){
		TextView tip = (TextView) updateView.findViewById(R.id.dlg_message);
		final Button btnSure = (Button) updateView.findViewById(R.id.dlg_btn_update);
		final Button btnCancel = (Button) updateView.findViewById(R.id.dlg_btn_cancel);
		btnSure.requestFocus();
		tip.setText(message);
		// The number of names picks the layout: one name hides the cancel button and wires only
		// the main one, while two names show and wire both.
		switch (btnName.length) {
		case 1:
			Log.d("BY","setMsgDialogContent one...");
			btnCancel.setVisibility(View.GONE);
			btnSure.setText(btnName[0]);//替换Button名称
			btnSure.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)listener.oneBtnClicked();
					CommonDialog.this.dismiss();
				}
			});
			break;
		case 2:
			btnCancel.setVisibility(View.VISIBLE);
			btnSure.setText(btnName[0]);//替换Button名称
			btnCancel.setText(btnName[1]);//替换Button名称
			// With two names the listener must be a TwoButtonListener or null, because it is cast
			// here; null skips the callbacks, but clicks still dismiss.
			final TwoButtonListener c1 = (TwoButtonListener) listener;
			btnSure.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(c1!=null)c1.oneBtnClicked();
					CommonDialog.this.dismiss();
				}
			});
			btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(c1 != null)c1.onSecondButtonClicked();
					CommonDialog.this.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Dialog为相应的View，改变其宽度
	 * @param view
	 */
	private void setDialogView(View view){
		this.getWindow().setContentView(view);
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		int width = 0;
		// Picks the width by which layout is current: dialog_width for the button view,
		// toast_width for the loading view.
		if(currentView.equals(updateView)){
			width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
		}else if(currentView.equals(loadingView)){
			width = context.getResources().getDimensionPixelSize(R.dimen.toast_width);
		}
		p.width = width;
		this.getWindow().setGravity(Gravity.CENTER);
		// Writing the attributes back makes the new width and centered gravity take effect.
		this.getWindow().setAttributes(p);
	}
	
	public interface OneButtonListener {
		void oneBtnClicked();
	}

	/**两个按钮的回调*/
	public interface TwoButtonListener extends OneButtonListener {
		void onSecondButtonClicked();
	}

	/**三个按钮的回调*/
	public interface ThreeButtonListener extends TwoButtonListener {
		void  onThirdButtonClicked();
	}
}
