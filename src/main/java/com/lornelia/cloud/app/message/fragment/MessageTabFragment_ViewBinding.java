/*
 * Finds the fragment's RecyclerView in the inflated view, assigns it to the target, and clears it
 * again on unbind.
 */
package com.lornelia.cloud.app.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public class MessageTabFragment_ViewBinding implements Unbinder {
	private MessageTabFragment target;

	@UiThread
	public MessageTabFragment_ViewBinding(MessageTabFragment target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_rv, "field 'mRecyclerView'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		MessageTabFragment target = this.target;
		// The target is cleared after the first unbind, so a second call throws instead of
		// silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
	}
}
