/*
 * Shows a four-page introduction in a ViewPager with a row of dot indicators that follow the
 * selected page. The page listener stores the selected index both in itself and in
 * nSelectPosition, which the last-page tap and the back key read. The screen closes when the last
 * page is tapped or when the user keeps dragging past the last page. Back closes only on the last
 * page or once a first-launch flag has been saved, and onDestroy saves that flag.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.adapter.ViewPageAdapter;
import com.lornelia.utils.PhonePcPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity using for introduce usage
 */
public class HelpActivity extends BaseActivity{

    private ViewPager vpView;
    /**
     * Stays -1 until onPageSelected runs, so the last-page tap and back test only count after a
     * page change.
     */
    private int nSelectPosition = -1;
    private List<View> mListViews = new ArrayList<View>();
    private ImageView[] imageViews;
    private ImageView imageView;
    private ViewPageAdapter mAdapter;
    private Context mContext;
    private ViewGroup viewGroup;
    /**
     * Number of pages and dots; both lists are sized from it.
     */
    int imgsLength = 4;

    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mContext = this;

        vpView = (ViewPager) findViewById(R.id.helpscreen_id_viewpager);
        viewGroup = (ViewGroup) findViewById(R.id.helpscreen_id_viewgroup);
        for (int i = 0; i < imgsLength; i++) {
            // Every page inflates the same item layout.
            View view = getLayoutInflater().inflate(R.layout.item_pagerlayout, null);
            mListViews.add(view);
        }

        imageViews = new ImageView[this.imgsLength];
        for(int i = 0; i < imgsLength; i++){
              imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(5, 0, 5, 0);
            imageViews[i] = imageView;

            // The first dot starts selected to match the initial page.
            if(i == 0) {
                imageViews[i].setImageResource(R.drawable.introduce_page_whitepoint_selected);
            }else{
                imageViews[i].setImageResource(R.drawable.introduce_page_whitepoint);
            }
            ((ViewGroup) viewGroup).addView(imageViews[i]);
        }

        //在最后一页时，点击页面关闭当前界面
        mListViews.get(mListViews.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nSelectPosition == mListViews.size() - 1) {
                    finish();
                }
            }
        });

        mAdapter = new ViewPageAdapter(mListViews, this);
        vpView.setAdapter(mAdapter);
        vpView.setOnPageChangeListener(new GuidePageChangeListener());
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        private int pos = 0;

        /**
         * Index of the last page, 3 for four pages.
         */
        private int maxPos = HelpActivity.this.imgsLength - 1;

        private int currentPageScrollStatus;

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // On the last page, an offset of zero while the pager is in state 1, dragging, means
            // the user is pulling past the end, which closes the screen.
            if (pos == maxPos) {
                if (currentPageScrollStatus == 1) {
                    if (v == 0.0f) {
                        // 必须手指未离开
                        finish();
                        return;
                    }
                }
            }
        }

        public void setCurrentPos(int pos) {
            this.pos = pos;
        }

        @Override
        public void onPageScrollStateChanged(final int i) {
            currentPageScrollStatus = i;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageSelected(int i) {
            setCurrentPos(i);
            nSelectPosition = i;
            // Every dot ends unselected except the one at i; e.g., selecting page 2 marks dot 2
            // and clears dots 0, 1 and 3.
            for(int j = 0; j<imageViews.length; j++){
                imageViews[i].setImageResource(R.drawable.introduce_page_whitepoint_selected);
                if (i != j) {
                    imageViews[j].setImageResource(R.drawable.introduce_page_whitepoint);
                }
            }
        }

    }

    /**
     * @param keyCode 按键码
     * @param event   键值对象
     * @return 处理结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Until the first-launch key has a value, back is swallowed everywhere but the last
            // page; once it is stored, back closes from any page.
            if (nSelectPosition == mListViews.size() - 1 ||
                    !PhonePcPrefs.getString(PhonePcPrefs.firstLauncherKey, this).equals("") ) {
                finish();
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        imageViews = null;
        System.gc();
        // The key is saved as its own name, so later visits find a non-empty value and back closes
        // freely.
        PhonePcPrefs.saveString(PhonePcPrefs.firstLauncherKey, PhonePcPrefs.firstLauncherKey, this);
    }

}
