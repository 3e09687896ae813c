/*
 * Shows the built-in keyboards in a two-column grid and broadcasts the user's pick over EventBus.
 * The view is inflated once and reused; init then builds the RecyclerView, the adapter and one
 * reusable selection message whose type starts at -1. onStart reloads the list from
 * OfficalKeyboardData and gives it to the adapter as type 3. A tap highlights the row, fills the
 * shared message with type 3, the item and its position, and posts it. Each time the fragment is
 * shown again, the same message is posted again.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview.OfficalKeyboardData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyboardMainSelected;

import java.util.List;

/**
 * @describe：系统键盘
 */

public class OfficalKeyboardFragment extends Fragment {
    /**
     * Inflated on the first onCreateView and kept, so later calls skip inflation and init and
     * return the same view.
     */
    private View contentView;

    private RecyclerView mRecyclerView;

    private VirtualKeyboardMainAdapter mainRvAdapter;

    /**
     * One message object is reused for every post. Its type stays -1 until a row is tapped, so a
     * repost before any tap carries type -1.
     */
    private KeyboardMainSelected mSelected;

    private List<OfficalKeyboard> mOfficalKeyboards;


    /**
     * Returns the cached view. On a repeat call that view may still be attached to an earlier
     * container, so it is detached first; adding a view that already has a parent throws.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);
            init();
        } else {
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(contentView);
            }
        }
        return contentView;
    }

    /**
     * Must run after contentView is assigned, because the RecyclerView is looked up inside it.
     */
    private void init() {
        initRecyclerAndAdapter();
        mSelected = new KeyboardMainSelected();
        mSelected.setType(-1);
    }

    private void initRecyclerAndAdapter() {
        mRecyclerView = contentView.findViewById(R.id.dl_virtual_keyboard_recycler);
        // Two spans pair with SpaceItemDecoration, which spaces items by even or odd position.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        mainRvAdapter = new VirtualKeyboardMainAdapter();
        mainRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                     if (adapter instanceof VirtualKeyboardMainAdapter) {
                                                         ((VirtualKeyboardMainAdapter) adapter).setSelectedPosition(position);
                                                     }
                                                     // Type 3 matches the type onStart passes to
                                                     // setNewData for built-in keyboards.
                                                     mSelected.setType(3);
                                                     mSelected.setObject(adapter.getItem(position));
                                                     mSelected.setPosition(position);
                                                     // The same mSelected instance is posted each time,
                                                     // so the next tap overwrites the fields seen by
                                                     // earlier receivers.
                                                     EventBus.getDefault().post(mSelected);
                                                 }
                                             }

        );
        mRecyclerView.setAdapter(mainRvAdapter);
    }

    /**
     * Runs every time the fragment starts, so the list is fetched again and the adapter reset.
     * mainRvAdapter exists by then because onCreateView runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        mOfficalKeyboards = OfficalKeyboardData.getInstance().getOfficalKeyboards(getContext());// 获取数据
        mainRvAdapter.setNewData(3, mOfficalKeyboards);
    }

    /**
     * Only show and hide transactions call this. Reposting the unchanged message lets listeners
     * restore this page's current choice.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//显示时重新发送当前的选择状态
            if (mSelected != null)
                EventBus.getDefault().post(mSelected);
        }

    }
}
