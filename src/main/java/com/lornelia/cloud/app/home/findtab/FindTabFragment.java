/*
 * Shows the server's discover list as one-line titles and opens a tapped item's click URL in
 * WebViewActivity. Every creation of the view starts a new DiscoverApi request. Its success
 * handler rebuilds two parallel lists: founds holds the full items and the ArrayAdapter holds only
 * their titles, so one list position indexes both. A failed request shows a toast only when the
 * callback asks for one.
 */
package com.lornelia.cloud.app.home.findtab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.DiscoverCallback;
import com.lornelia.cloud.api.catalog.DiscoverApi;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's find tab: the server's discover list; an item opens its page.
 */
public class FindTabFragment extends BaseImmersionFragment {

    /**
     * Parallel to the adapter's titles, so index i here is the row shown at position i.
     */
    private final List<Found> founds = new ArrayList<>();
    /**
     * Created in onCreateView before the request starts, so the callback always finds it set.
     */
    private ArrayAdapter<String> adapter;

    public static FindTabFragment newInstance() {
        return new FindTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_findtab, container, false);
        ListView list = view.findViewById(R.id.findtab_list);
        // Starts from a fresh ArrayList because ArrayAdapter.add and clear need a list that can
        // change size.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Relies on founds and the adapter holding the same items in the same order.
                Found found = founds.get(position);
                WebViewActivity.start(v.getContext(), found.getTitle(), found.getClick_url(), false);
            }
        });
        new DiscoverApi().getDiscoverList(new DiscoverCallback() {
            @Override
            public void onSuccess(List<Found> list, ApiResponse<List<Found>> response) {
                // Both lists are cleared before the null check, so a null list empties the screen
                // instead of leaving old rows.
                founds.clear();
                adapter.clear();
                if (list == null) {
                    return;
                }
                founds.addAll(list);
                for (Found found : list) {
                    // Each add refreshes the list view, because ArrayAdapter notifies on change by
                    // default.
                    adapter.add(found.getTitle());
                }
            }

            @Override
            public void onError(boolean showToast, boolean useCache, String msg) {
                if (showToast) {
                    showToast(msg);
                }
            }
        });
        return view;
    }
}
