/*
 * RecyclerView adapter that turns each MessageItem into one inflated item_message_new row showing
 * its title and content, and passes row taps and delete-button taps to a single listener.
 * RecyclerView's onCreateViewHolder and onBindViewHolder hand off to newViewHolder and
 * bindViewHolder. Those two work on the concrete MessageViewHolder. setItems swaps the whole
 * backing list and redraws every row.
 */
package com.lornelia.cloud.app.messagenew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.messagenew.model.MessageItem;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setItems runs. After that it is the
     * caller's own list object, so later edits to it only show after another notify call.
     */
    private List<MessageItem> items;
    /**
     * Null until setOnItemClickListener is called. Both click handlers check it, so taps before
     * then do nothing.
     */
    private OnItemClickListener2 listener;
    public MessageAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    public MessageViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_new, parent, false));
    }

    /**
     * Both click handlers capture the position passed to this bind. A row tap sends the item at
     * that index plus the index; a delete tap sends only the index.
     */
    public void bindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.content.setText(items.get(position).getContent());
        holder.layout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener!=null){
                    listener.onItemClick(items.get(position), position);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener!=null){
                    listener.onDeleteClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MessageViewHolder instances
        // through newViewHolder.
        bindViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Looks up its nine child views once when the row is inflated, so each later bind only sets
     * text and listeners.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView content;
        TextView time;
        TextView newFirst;
        TextView newBadge;
        ImageView stickyTop;
        ImageView icon;
        Button deleteButton;
        FrameLayout layout;
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_msg_icon);
            stickyTop = (ImageView) itemView.findViewById(R.id.img_sticky_top);
            newFirst = (TextView) itemView.findViewById(R.id.tv_msg_new_first);
            newBadge = (TextView) itemView.findViewById(R.id.tv_msg_new);
            title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            deleteButton = (Button) itemView.findViewById(R.id.btn_msg_del);
            layout = (FrameLayout) itemView.findViewById(R.id.fl_msg_layout);
        }

    }

    /**
     * data must not be null, since getItemCount calls size() on it. notifyDataSetChanged rebinds
     * all visible rows rather than animating single changes.
     */
    public void setItems(List<MessageItem> data){
        this.items = data;
        notifyDataSetChanged();
    }

    interface OnItemClickListener2 {
        void onItemClick(MessageItem item, int position);
        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

}
