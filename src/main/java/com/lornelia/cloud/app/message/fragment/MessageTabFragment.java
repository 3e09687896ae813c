/*
 * Shows the message list in a RecyclerView and hands remove and open actions from its adapter to a
 * MessageTabPresenter, which it creates itself in initView. The presenter's constructor calls back
 * setPresenter, so the presenter field is set before any adapter callback can fire. The messages
 * list given to setMessages is shared: onItemClick reads it, and removeMessage passes it on to the
 * presenter. Entries in the adapter's position-keyed map stand for messages whose msg_type is "2",
 * and these take a separate path on click and on remove.
 */
package com.lornelia.cloud.app.message.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.analysys.AnalysysAgent;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.util.ItemSpaceDecoration;
import com.lornelia.cloud.wiget.adapter.MessageItemAdapter;
import com.sunmoon.util.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTabFragment extends BaseFragment implements MessageTabContract.View2, MessageItemAdapter.OnRemoveListener, MessageItemAdapter.OnItemClickListener2 {

    @BindView(R.id.message_rv)
    RecyclerView mRecyclerView;
    private MessageItemAdapter adapter;

    private AlertDialog dialog;
    private TextView removeText;

    private List<MessageCenterRes.MessageItem> messages;

    private String clickEvent;
    private String clickType;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message,container,false);
        ButterKnife.bind(this,view);
        initView();
        return view;
    }

    private void initView() {
        // Constructing the presenter registers it through setPresenter; init then creates the API
        // and the result callback that removeMessage and markRead rely on.
        new MessageTabPresenter(this).init();
        adapter = new MessageItemAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(100));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRemoveListener(this);
        adapter.setOnItemClickListener(this);
    }


    /**
     * Stores the list by reference; it reaches the adapter only if the view already exists,
     * because adapter is null until initView runs.
     */
    public void setMessages(List<MessageCenterRes.MessageItem> inList){
        this.messages = inList;
        if(adapter != null){
                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
        }
    }

    //在列表顶部添加消息
    public void addMessage(MessageCenterRes.MessageItem readedItem) {
        adapter.insertItem(0,readedItem);
    }

    @Override
    public void onRemoveClick(View v,final int position,final HashMap<Integer,MessageCenterRes.MessageItem> map1) {
        // A new dialog is built on every remove click and replaces the field, so onDestroy can
        // dismiss only the latest one.
        dialog = new AlertDialog.Builder(getContext()).create();
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_remove_message,null);
        removeText = dialogView.findViewById(R.id.remove);

        // The dialog is shown before its content and window attributes are set. The window size is
        // then fixed at 230 by 90 dp.
        dialog.show();
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = DensityUtil.dp2px(getContext(), 230);
        params.height = DensityUtil.dp2px(getContext(), 90);
        dialog.getWindow().setAttributes(params);
        //删除
        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // position and map1 are the values captured when the dialog opened, not when the
                // user confirms.
                presenter.removeMessage(position,map1,adapter,messages);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position,HashMap<Integer,MessageCenterRes.MessageItem> map) {
        // A map entry for this position with type "2" supplies the click data and skips markRead.
        // An entry of another type leaves clickEvent and clickType from the previous click.
        // Without an entry, the data comes from messages and the item is marked read.
        if(map != null &&  map.get(position) != null){
            if(map.get(position).getMsg_type().equals("2")){
                clickEvent = map.get(position).getClick_event();
                clickType =  map.get(position).getClick_type();
            }
        }else{
            clickEvent = messages.get(position).getClick_event();
            clickType =  messages.get(position).getClick_type();
            presenter.markRead(messages.get(position));
        }

        // Only click type "1" opens a page. Its title comes from messages at the same position
        // even on the map path, and a "message_center" analytics event records that title.
        if("1".equals(clickType)){
            WebViewActivity.open2(getActivity(),messages.get(position).getMsg_title(),clickEvent);

            Map<String,Object> params = new HashMap<>(1);
            params.put("message_title",messages.get(position).getMsg_title());
            AnalysysAgent.track(getActivity(),"message_center",params);
        }
    }

    private MessageTabContract.Presenter presenter;

    @Override
    public void setPresenter(MessageTabContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String errorMsg) {
        // Empty messages are ignored, so a presenter result with no text shows no toast.
        if(TextUtils.isEmpty(errorMsg)){
            return;
        }
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the presenter cancels its pending network calls before the fragment goes away.
        if(presenter != null){
            presenter.release();
        }
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
