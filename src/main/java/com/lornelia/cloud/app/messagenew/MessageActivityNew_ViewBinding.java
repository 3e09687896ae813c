/*
 * Binds the activity's checkbox, tab indicator and pager, and loads the message_type array from
 * resources. It layers these bindings on top of the base activity's bindings, and clears both
 * again on unbind.
 */
package com.lornelia.cloud.app.messagenew;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.Utils;

import com.dalong.tablayoutindicator.MagicIndicator;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.CustomScrollViewPager;

public class MessageActivityNew_ViewBinding extends BaseAcitivity_ViewBinding {
	private MessageActivityNew target;

	@UiThread
	public MessageActivityNew_ViewBinding(MessageActivityNew target) {
		// With no source view given, lookups run against the window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MessageActivityNew_ViewBinding(MessageActivityNew target, View source) {
		// The base class binds its own fields first, before this class assigns its three views.
		super(target, source);

		this.target = target;

		target.cbSignReaded = Utils.findRequiredViewAsType(source, R.id.cb_sign_read, "field 'cbSignReaded'", CheckBox.class);
		target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
		target.vpMessage = Utils.findRequiredViewAsType(source, R.id.vp_message, "field 'vpMessage'", CustomScrollViewPager.class);

		// The string array comes from the source view's resources, not from a view lookup.
		Context context = source.getContext();
		target.mMessageTypes = context.getResources().getStringArray(R.array.message_type);
	}

	@Override
	public void unbind() {
		MessageActivityNew target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing the target makes a second unbind throw; this class clears its own fields before
		// the base class clears its own.
		this.target = null;

		target.cbSignReaded = null;
		target.magicIndicator = null;
		target.vpMessage = null;

		super.unbind();
	}
}
