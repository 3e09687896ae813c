/*
 * Gives a FragmentPagerAdapter one MessageFragment per page, with the page count taken from
 * titles.length. Fragments are cached in a map keyed by position, so calling getItem again for the
 * same position returns the same instance.
 */
package com.lornelia.cloud.app.messagenew.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornelia.cloud.app.messagenew.fragment.MessageFragment;

import java.util.HashMap;

public class MessageVPAdapter extends FragmentPagerAdapter {

    private HashMap<Integer, Fragment> fragments;
    private String[] titles;

    public MessageVPAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment==null){
            fragment = new MessageFragment();
            fragments.put(position, fragment);
        }
        // Returns the map entry, which is either the existing fragment or the one just stored.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

}
