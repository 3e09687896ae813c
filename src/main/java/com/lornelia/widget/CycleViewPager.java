/*
 * Fragment whose view is a BaseViewPager with a row of dot indicators over its bottom edge.
 * setData copies the pages and banner infos, wires page clicks, builds the dots, installs an
 * adapter and selects the first real page. It sets up only the parts onCreateView has already
 * created, so it must be called after the view exists and after setCycle. Page changes update
 * currentPosition and the dots, and in cycle mode an idle scroll on a padding page jumps to its
 * real twin. wheelTask on the main-thread handler drives auto-advance.
 */
package com.lornelia.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.entities.BannerInfo;
import com.lornelia.phonepc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：循环时视图列表的首尾各多一张（最后一张、…、第一张），滑到多出的那张时跳回对应的真实页；
 * 自动轮播时每 time 毫秒前进一页；下方小圆点指示当前页。
 */
public class CycleViewPager extends Fragment {
    public interface OnAdClickListener {
        void onImageClick(BannerInfo info, int position, View imageView);
    }

    private final List<ImageView> views = new ArrayList<>();
    private final List<BannerInfo> infos = new ArrayList<>();
    private final List<ImageView> indicators = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    private OnAdClickListener listener;
    private boolean cycle;
    private boolean wheel;
    private int time = 5000;
    private int currentPosition;
    /**
     * True only while the user is dragging; the wheel task skips its step then, and
     * isImageClickable reports false.
     */
    private boolean dragging;
    private int indicatorVisibility = View.VISIBLE;

    private final Runnable wheelTask = new Runnable() {
        @Override
        public void run() {
            if (wheel && viewPager != null && views.size() > 1 && !dragging) {
                // Steps to the next index and wraps to 0 after the last view. In cycle mode, a
                // step onto the last padding page is followed by the idle jump back to page 1.
                int next = currentPosition + 1;
                if (next >= views.size()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            // The task reposts itself while wheel is true, even when a step was skipped, so
            // auto-advance resumes after a drag. Setting wheel to false ends the chain at the next
            // run.
            if (wheel) {
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new BaseViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(getActivity());
        // Applies a visibility that setIndicatorVisibility recorded before the view existed.
        indicatorLayout.setVisibility(indicatorVisibility);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                // Example with 3 banners and 5 views showing banners [3,1,2,3,1]: settling on page
                // 0 jumps to page 3, and settling on page 4 jumps to page 1, both without
                // animation, so swiping looks endless. The jump waits for IDLE, so it comes after
                // the slide has finished.
                if (state == ViewPager.SCROLL_STATE_IDLE && cycle && views.size() > 2) {
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(views.size() - 2, false);
                    } else if (currentPosition == views.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return root;
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(visibility);
        }
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** 视图与广告一一对应（循环时视图比广告多两张）。 */
    public void setData(List<ImageView> imageViews, List<BannerInfo> bannerInfos, OnAdClickListener adListener) {
        views.clear();
        views.addAll(imageViews);
        infos.clear();
        infos.addAll(bannerInfos);
        listener = adListener;
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps a page to its banner: in cycle mode page i shows banner i-1, and the
                    // padding pages wrap. With 3 banners, page 0 reports banner 2 and page 4
                    // reports banner 0.
                    int infoIndex = cycle && views.size() > 2 ? index - 1 : index;
                    if (infoIndex < 0) {
                        infoIndex = infos.size() - 1;
                    } else if (infoIndex >= infos.size()) {
                        infoIndex = 0;
                    }
                    if (listener != null && !infos.isEmpty()) {
                        listener.onImageClick(infos.get(infoIndex), infoIndex, v);
                    }
                }
            });
        }
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
            indicators.clear();
            // One dot per banner, not per page, so the padding pages get no dot of their own.
            for (int i = 0; i < infos.size(); i++) {
                ImageView dot = new ImageView(getActivity());
                dot.setPadding(4, 4, 4, 4);
                indicatorLayout.addView(dot);
                indicators.add(dot);
            }
        }
        if (viewPager != null) {
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View v = views.get(position);
                    // The same ImageView objects come back whenever a page is re-created or a new
                    // adapter is set. A view still attached to another parent cannot be added, so
                    // it is detached first.
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    container.addView(v);
                    return v;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            // Starts on page 1, the first real banner, in cycle mode, and on page 0 otherwise.
            // With 2 or fewer views, cycle handling is off everywhere.
            currentPosition = cycle && views.size() > 2 ? 1 : 0;
            viewPager.setCurrentItem(currentPosition, false);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        // While a padding page is selected, real is -1 or the banner count, which matches no dot,
        // until the jump selects the real page.
        int real = cycle && views.size() > 2 ? currentPosition - 1 : currentPosition;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == real ? R.drawable.introduce_page_whitepoint_selected
                    : R.drawable.introduce_page_whitepoint);
        }
    }

    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        // Removing first keeps repeated calls from queuing parallel chains; each call starts a
        // fresh delay of time milliseconds.
        handler.removeCallbacks(wheelTask);
        if (wheel) {
            handler.postDelayed(wheelTask, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setScrollable(boolean scrollable) {
        if (viewPager != null) {
            viewPager.setScrollable(scrollable);
        }
    }

    /** 正在拖动时点击不算数。 */
    public boolean isImageClickable() {
        return !dragging;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending step so the task does not run against the destroyed pager.
        handler.removeCallbacks(wheelTask);
        super.onDestroyView();
    }
}
