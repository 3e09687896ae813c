/*
 * Builds the ViewPager's pages from a list of title strings, mapping each known title to a config
 * fragment. setData first removes earlier fragments from the FragmentManager and runs that removal
 * at once, then rebuilds the list. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager drops every page and fetches it again. Titles that match none of
 * the three string resources produce no page, so page indexes follow only the recognized titles.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigListFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigMineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：虚拟键盘ViewPager
 */

public class VirtualKeyboardMainVPAdapter extends FragmentPagerAdapter {
    /**
     * Null until the first setData; getCount reports 0 then, and getItem must not be called before
     * it.
     */
    private List<Fragment> fragments;

    private FragmentManager fm;

    private Context mContext;

    public VirtualKeyboardMainVPAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


    /**
     * 根据标题重新创建页面，先移除已有的fragment
     */
    public void setData(List<String> titles) {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            // FragmentPagerAdapter looks up an existing fragment by a tag built from the item id,
            // which here is the position. Without removing the old fragments, it would find and
            // reuse them instead of the new ones.
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fragments) {
                if (f != null) {
                    ft.remove(f);
                }
            }
            // Allowing state loss lets this run after state was saved. executePendingTransactions
            // makes the removal finish before the new fragments are added.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragments.clear();//执行完，清空数据，下面去重新添加，保证显示的唯一性
        List<String> titles2 = titles;
        // A null title list gives an empty pager.
        if (titles2 == null) {
            titles2 = new ArrayList<>();
        }
        for (String title : titles2) {
            Fragment fragment = null;
            // Titles must equal the localized strings exactly; newInstance gets 0 for the config
            // list, 2 for collected and 1 for mine.
            if (title.equals(mContext.getString(R.string.dl_virtual_keyboard_configlist))) {//如果是配置列表类型的
                fragment = ConfigListFragment.newInstance(0);
            } else if (title.equals(mContext.getString(R.string.dl_virtual_keyboard_collectlist))) {
                fragment = ConfigMineFragment.newInstance(2);
            } else if (title.equals(mContext.getString(R.string.dl_virtual_keyboard_mine))) {//如果是mine类型的
                fragment = ConfigMineFragment.newInstance(1);
            }

            if (null != fragment) {
                fragments.add(fragment);
            }
        }
        notifyDataSetChanged();//有数据更新，这里通知更新
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after setData.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Returns the third page built, cast to ConfigMineFragment, or null when fewer than three
     * pages exist.
     */
    public ConfigMineFragment getMyConfigFragment() {
        if (null != fragments && fragments.size() > 2) {
            return (ConfigMineFragment) fragments.get(2);
        }
        return null;
    }

}
