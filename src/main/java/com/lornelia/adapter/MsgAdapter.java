/*
 * Shows push messages as rows with content, time and an open icon, and sorts each row by its
 * action string into web, showBuy, showNew or a plain case. An action row gets a click handler
 * that greys the text, performs the action, sets the open state to "1" and saves the message back
 * through SaveMsg. Rows are recycled through a tag-held holder, so each branch sets the icon
 * visibility, text colour and click listener again rather than relying on the recycled row.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.entities.PushMessage;
import com.lornelia.entities.SaveMsg;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.WebViewActivity;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

	List<PushMessage> messages;
	Context context;
	
	public MsgAdapter(List<PushMessage> messages, Context context){
		this.messages = messages;
		this.context = context;
	}
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int arg0) {
		return messages.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final MsgViewHolder holder;
		if(convertView == null){
			holder = new MsgViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
			holder.text = (TextView)convertView.findViewById(R.id.item_msg_text);
			holder.time = (TextView)convertView.findViewById(R.id.item_msg_time);
			holder.openIcon = (ImageView)convertView.findViewById(R.id.item_msg_open);
			convertView.setTag(holder);
		}else
			holder = (MsgViewHolder)convertView.getTag();
		
		final PushMessage message = messages.get(position);
		holder.text.setText(message.getStrContent());//文本赋值
		holder.time.setText(message.getStrTime());//时间赋值
		
		//消息进行分类
		String strAction = message.getStrAction();
		LogUtils.info("BY", "MsgAdapter-->strAction = " + strAction);
		// strAction must be non-null, since equals is called on it directly. Values other than the
		// three names fall to the plain branch.
		if(strAction.equals("web")){
			styleMessage(holder, message);
			
			// Opens WebViewActivity with the action parameter as the "url" extra and "msgAdapter"
			// as the "from" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					holder.text.setTextColor(context.getResources().getColor(R.color.gray_inactive));
					Intent intent = new Intent();
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("url", message.getStrActionParam());
					intent.putExtra("from", "msgAdapter");
					context.startActivity(intent);
					message.setStrOpenState("1");
					// The save index counts from the end. With nMsgCount 5, position 0 saves to
					// slot 4 and position 4 saves to slot 0, so list positions map onto stored
					// slots in reverse order.
					SaveMsg.savePushMessage(message, SaveMsg.nMsgCount - 1 - position, context);//将消息标记为已经阅读
				}
			});
		}else if(strAction.equals("showBuy")){
			styleMessage(holder, message);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					holder.text.setTextColor(context.getResources().getColor(R.color.gray_inactive));
					// showBuy shows the message content in an error dialog instead of opening a
					// page.
					CommonUtils.showErrorDialog(context, message.getStrContent());
					message.setStrOpenState("1");
					SaveMsg.savePushMessage(message, SaveMsg.nMsgCount - 1 - position, context);
				}
			});
		}else if(strAction.equals("showNew")){
			styleMessage(holder, message);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// showNew has no action of its own; a click only marks the message as read.
					holder.text.setTextColor(context.getResources().getColor(R.color.gray_inactive));
					message.setStrOpenState("1");
					SaveMsg.savePushMessage(message, SaveMsg.nMsgCount - 1 - position, context);
				}
			});
		}else{
			// Other actions have nothing to open, so the icon is hidden and the text greyed. The
			// listener is cleared so a recycled row does not keep a previous message's handler.
			holder.openIcon.setVisibility(View.INVISIBLE);
			holder.text.setTextColor(context.getResources().getColor(R.color.gray_inactive));
			convertView.setOnClickListener(null);
		}

		return convertView;
	}
	
	/**
	 * 根据打开状态设置友好的效果
	 * @param holder
	 * @param message
	 */
	private void styleMessage(MsgViewHolder holder, PushMessage message){
		holder.openIcon.setVisibility(View.VISIBLE);
		// Messages whose open state is "1" are grey. Any other state shows as unread in black.
		if(message.getStrOpenstate().equals("1"))
			holder.text.setTextColor(context.getResources().getColor(R.color.gray_inactive));
		else
			holder.text.setTextColor(context.getResources().getColor(R.color.black));
		

	}
	
	private class MsgViewHolder{
		TextView text;
		TextView time;
		ImageView openIcon;
	}

}
