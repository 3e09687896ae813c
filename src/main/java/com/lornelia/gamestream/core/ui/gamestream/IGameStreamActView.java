/*
 * Declares what the game-stream screen offers to its helpers: access to its stream, keyboard, menu
 * and status widgets, plus calls that show or hide overlays, toasts and connection statistics.
 * GameAccountHandler holds one weakly and calls showToast and the fast-login tips methods while it
 * handles messages.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lornelia.base.BaseView;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.gamestream.core.widget.CustomMarqueTextView;
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew;
import com.lornelia.gamestream.core.widget.settingmenu.DLSettingLayout;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuLayout;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.BaseCustomGameboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview.OfficalKeyboardHelper;

public interface IGameStreamActView extends BaseView {
	GStreamApp getGStreamApp();
	StreamView getStreamView();
	FragmentManager getGsFragmentManager();
	WordKeyboard getWordKeyboard();
	OfficalKeyboardHelper getOfficalKeyboardViewHelper();
	BaseCustomGameboard getCustomGameboard();
	View getMouseCursor();
	SettingMenuLayout getSettingMenu();
	CustomMarqueTextView getCMTView();
	NetworkSpeedViewNew getNetSpeedView();
	void showMouseModeLayer();
	void showLoadingView();
	void hideLoadingView();
	/**
	 * GameAccountHandler passes Toast.LENGTH_LONG as length, so implementations receive a Toast
	 * duration constant.
	 */
	void showToast(String msg, int length);
	void setCustomKeyboardVisibility(int visibility);
	void setVirtualKeyboardVisibility(int visibility);
	void setVirtualKeyboardMainVisibility(int visibility);
	/**
	 * GameAccountHandler shows the tips on status 10 and hides them when a login ends, so hide can
	 * arrive several times without a show between.
	 */
	void showFastLoginTipsView();
	void hideFastLoginTipsView();
	void setLoadingTips(String tips);
	void notifyMouseCursor(Bitmap cursorBitmap, int mCursorHotX, int mCursorHotY, int type);
	void enableMonitorView(boolean flag);
	void showNotifyMsg(String msg);
	void setNetDelay(int delay);
	void setStartConnectedInfo(String connectedinfo);
	void refreshHwLatency(String latency, int hwDecode);
	void refreshPacketLossRate(String plr, int hwDecode);
	void refreshFps(String fps, int hwDecode);
	void refreshResolution(String resolution);
	DLSettingLayout getSettingMenuZSWK();
}
