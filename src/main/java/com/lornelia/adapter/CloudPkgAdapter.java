/*
 * Shows a list of cloud-computer packages. Each row is built in code as a horizontal line of three
 * text views (caption, state, end time) and is recycled through a tag holder. A package carries a
 * VOI record or a VDI record, and the row is filled from whichever one is non-null, with VOI
 * checked first. When the activity's static isScroll flag is set, a tap only clears the flag.
 * Otherwise the registered listener gets the tapped package, and a package menu popup built with
 * the presenter opens at the bottom of rootView.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornelia.entities.CloudPackage;
import com.lornelia.entities.VDIPackage;
import com.lornelia.entities.VOIPackage;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.YunComputerActivity;
import com.lornelia.phonepc.presenter.CloudPkgP;
import com.lornelia.widget.PackageMenuPopup;

import java.util.ArrayList;

/**
 * “我的云电脑”列表：每行一个套餐（名称、状态、到期时间）。点一行（不是在滑动）时告诉监听者选中的套餐，
 * 并在 rootView 底部弹出该套餐的菜单。
 */
public class CloudPkgAdapter extends BaseAdapter {
    /**
     * Told which package was tapped, just before its menu popup opens.
     */
    public interface OnCloudPkgResListener {
        void onCloudPkgRes(CloudPackage cloudPackage);
    }

    private final Context context;
    /**
     * Kept by reference, not copied; getCount, getItem and getView all index into this list, so
     * rows follow its current contents.
     */
    private final ArrayList<CloudPackage> packages;
    private final CloudPkgP presenter;
    /**
     * Anchor for the menu popup, which is shown at its bottom edge.
     */
    private final ScrollView rootView;
    /**
     * Optional; while it is null, a tap only opens the menu.
     */
    private OnCloudPkgResListener listener;

    public CloudPkgAdapter(Context context, ArrayList<CloudPackage> packages, CloudPkgP presenter, ScrollView rootView) {
        this.context = context;
        this.packages = packages;
        this.presenter = presenter;
        this.rootView = rootView;
    }

    public void setOnCloudPkgResListener(OnCloudPkgResListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes when items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's three text views so a recycled row is refilled without building views again.
     */
    private static class Holder {
        TextView name;
        TextView state;
        TextView endTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New row: padding comes from the padding_10dip dimension, and the name takes all
        // remaining width (width 0 with weight 1) while state and end time wrap their text.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = context.getResources().getDimensionPixelSize(R.dimen.padding_10dip);
            row.setPadding(pad, pad, pad, pad);
            holder = new Holder();
            holder.name = new TextView(context);
            holder.state = new TextView(context);
            holder.endTime = new TextView(context);
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.state);
            row.addView(holder.endTime);
            holder.endTime.setPadding(pad, 0, 0, 0);
            // The holder rides on the row's tag, which the else branch reads back on reuse.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        final CloudPackage pkg = packages.get(position);
        VOIPackage voi = pkg.getVoiPackage();
        VDIPackage vdi = pkg.getVdiPackage();
        // VOI wins when both records are set; when neither is set, no text is written to the row.
        if (voi != null) {
            holder.name.setText(nonEmpty(voi.getStrCaption(), voi.getStrVipVersionName()));
            holder.state.setText(stateText(voi.getStrState()));
            holder.endTime.setText(voi.getStrEndTime());
        } else if (vdi != null) {
            holder.name.setText(nonEmpty(vdi.getStrCaption(), vdi.getStrVipVersionName()));
            holder.state.setText(stateText(vdi.getStrState()));
            // VDI end time comes from getStrEtime, while VOI end time comes from getStrEndTime.
            holder.endTime.setText(vdi.getStrEtime());
        }
        // A listener is set on every bind so the closure captures the package for this position,
        // not one from an earlier use of the row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scroll in the activity sets this static flag, and the first click after it is
                // swallowed and the flag cleared, so one click following a scroll opens nothing.
                if (YunComputerActivity.isScroll) {
                    YunComputerActivity.isScroll = false;
                    return;
                }
                if (listener != null) {
                    listener.onCloudPkgRes(pkg);
                }
                // A fresh popup is built on each click, and initView runs before it is shown.
                PackageMenuPopup menu = new PackageMenuPopup(context, presenter, pkg, false);
                menu.initView();
                menu.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        return convertView;
    }

    private static String nonEmpty(String first, String second) {
        // Returns the caption if it is non-empty, else the version name, else "": (null, "Pro")
        // gives "Pro", and ("", null) gives "".
        return first != null && !first.equals("") ? first : (second == null ? "" : second);
    }

    /** 状态：0 未激活，1 正常，2 待续费（仍可用），3 禁用，4 过期。 */
    private String stateText(String state) {
        // Putting the constant first in equals lets a null state fall through without throwing.
        if ("0".equals(state)) {
            return context.getString(R.string.account_info_activity_inactive);
        } else if ("3".equals(state)) {
            return context.getString(R.string.account_info_activity_disabled);
        } else if ("4".equals(state)) {
            return context.getString(R.string.account_info_activity_overdue);
        }
        // Any other value, including 1, 2, null or an unknown code, shows as usable.
        return context.getString(R.string.account_info_activity_useable);
    }
}
