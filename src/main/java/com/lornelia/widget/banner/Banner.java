/*
 * FrameLayout that shows one image at a time in a full-size ImageView, with a title TextView along
 * the bottom. setImages only stores the urls. start() shows index 0 and, with autoPlay, posts the
 * next task on the main-thread handler; that task advances with wrap-around and reposts itself.
 * Every image goes through the BannerImageLoader, and a click reports the index last shown.
 */
package com.lornelia.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.widget.banner.listener.OnBannerClickListener;
import com.lornelia.widget.banner.loader.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：start() 后显示第一张，自动播放时每 delayTime 毫秒换下一张（到尾回到第一张）；
 * PROCESS_STYLE 时下方显示当前图片的标题。
 */
public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private BannerImageLoader imageLoader = new BannerImageLoader();
    private OnBannerClickListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int bannerStyle = BannerStyle.NOT_INDICATOR;
    private int indicatorGravity = Gravity.CENTER;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Example with 3 images: current 2 gives (2+1)%3 = 0. A single image is never
                // advanced, but the task still reposts itself.
                show((current + 1) % images.size());
            }
            // autoPlay is read at every run, so setAutoPlay(false) ends the chain after the next
            // tick.
            if (autoPlay) {
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !images.isEmpty()) {
                    // Reports current, the index last passed to show, counting from 0.
                    listener.OnBannerClick(current);
                }
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setImageLoader(BannerImageLoader loader) {
        this.imageLoader = loader;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setBannerStyle(int style) {
        this.bannerStyle = style;
    }

    /** 标题的位置（Gravity 常量，如 5 = RIGHT）。 */
    public void setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        ((LayoutParams) titleView.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<String> urls) {
        images.clear();
        images.addAll(urls);
    }

    public void setBannerTitles(List<String> list) {
        titles.clear();
        titles.addAll(list);
        // Titles take effect at once by re-showing the current image; setImages does not, and
        // waits for start.
        show(current);
    }

    public void start() {
        // Clearing pending steps first lets start be called again without starting a second timer
        // chain.
        handler.removeCallbacks(next);
        show(0);
        if (autoPlay) {
            handler.postDelayed(next, delayTime);
        }
    }

    private void show(int index) {
        // Does nothing until images are set.
        if (images.isEmpty()) {
            return;
        }
        current = index;
        imageLoader.displayImage(getContext(), images.get(index), imageView);
        // The title shows only in PROCESS_STYLE and only when a title exists at that index; images
        // without a title hide the text.
        boolean withTitle = bannerStyle == BannerStyle.PROCESS_STYLE && index < titles.size();
        titleView.setVisibility(withTitle ? View.VISIBLE : View.GONE);
        if (withTitle) {
            titleView.setText(titles.get(index));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves the window; a later start() is needed to resume.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
