/*
 * Manages the LineView instances in one root view. It creates them from saved configs or default
 * positions, gives each a rising integer key, counts horizontal and vertical lines, and serves as
 * every line's listener. Each time the list changes, the whole list is posted as a sticky EventBus
 * event. It also remembers which line's panel to close, so that closeLastAuxi or a click on
 * another line can close it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;

import java.util.ArrayList;
import java.util.List;

public class LineViewHelper implements LineView.OnLineViewListener {
    private List<LineView> lineViews;
    private Context mContext;
    private int screenHeight;
    private int screenWidth;
    private ViewGroup mRootView;
    /**
     * Starts at −1 so the pre-increment hands out 0 as the first key.
     */
    private int identify = -1;
    /**
     * −100 means no line is remembered for closing.
     */
    private int lastClickedIdenfity = -100;

    private int hLineNum = 0;
    private int vLineNum = 0;

    public LineViewHelper(Context context, int screenWidth, int screenHeight, ViewGroup rootView) {
        mContext = context;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        mRootView = rootView;
        this.lineViews = new ArrayList<>();
    }

    public void addLine(LineConfig config) {
        // Remembers the previously created line's key, since identify has not been incremented
        // yet.
        lastClickedIdenfity = identify;
        LineView lineView = new LineView(mContext, screenWidth, screenHeight, config, mRootView, this);
        lineView.setIdentify(++identify);
        mRootView.addView(lineView);
        lineViews.add(lineView);
        if (config.getLineDirection() == LineView.VERTICAL_LINE) {
            vLineNum++;
        } else if (config.getLineDirection() == LineView.HORIZIONAL_LINE) {
            hLineNum++;
        }

        // Posts the same list object each time; as a sticky event, it also reaches subscribers
        // registered later.
        EventBus.getDefault().postSticky(lineViews);
    }

    public void addLine(int lineType) {
        lastClickedIdenfity = identify;
        LineView line = null;
        if (lineType == LineView.HORIZIONAL_LINE) {
            // Defaults: a full-width horizontal line with its strip 300 px above the bottom, or a
            // full-height vertical line at x = 100.
            line = new LineView(mContext, screenWidth, screenHeight, 0, screenHeight - 300, 0, screenWidth, mRootView, this);
            line.setIdentify(++identify);
            mRootView.addView(line);
            hLineNum++;
        } else if (lineType == LineView.VERTICAL_LINE) {
            line = new LineView(mContext, screenWidth, screenHeight, 100, 0, 1, screenHeight, mRootView, this);
            line.setIdentify(++identify);
            mRootView.addView(line);
            vLineNum++;
        }
        if (line != null) {
            lineViews.add(line);
            EventBus.getDefault().postSticky(lineViews);
        }
    }

    /**
     * Closes the remembered line's panel if that line is still listed, then forgets it.
     */
    public void closeLastAuxi() {
        if (lastClickedIdenfity == -100) {
            return;
        }
        if (lineViews == null || lineViews.size() <= 0) {
            return;
        }
        for (int i = 0; i < lineViews.size(); i++) {
            if (lineViews.get(i) != null && lastClickedIdenfity == lineViews.get(i).getIdentify()) {
                lineViews.get(i).closeAuxi();
                lastClickedIdenfity = -100;
            }
        }
    }

    public int gethLineNum() {
        return hLineNum;
    }

    public int getvLineNum() {
        return vLineNum;
    }

    /**
     * Resets the list and both counters and posts the empty list; it does not detach any views
     * from the root.
     */
    public void removeAllLine() {
        if (lineViews == null || lineViews.size() < 0) {
            return;
        }
        lineViews.clear();
        EventBus.getDefault().postSticky(lineViews);
        hLineNum = 0;
        vLineNum = 0;

    }

    @Override
    public void removeLine(int key) {
        if (lineViews == null || lineViews.size() <= 0) {
            return;
        }
        for (int i = 0; i < lineViews.size(); i++) {
            if (lineViews.get(i) != null && key == lineViews.get(i).getIdentify()) {
                if (lineViews.get(i).getLineConfig().getLineDirection() == LineView.HORIZIONAL_LINE) {
                    hLineNum--;
                } else if (lineViews.get(i).getLineConfig().getLineDirection() == LineView.VERTICAL_LINE) {
                    vLineNum--;
                }
                lineViews.remove(i);
                EventBus.getDefault().postSticky(lineViews);
                return;
            }
        }
    }

    @Override
    public void lineClicked(int key) {
        if (lineViews == null || lineViews.size() <= 0) {
            return;
        }


        lastClickedIdenfity = key;
        for (int i = 0; i < lineViews.size(); i++) {
            if (lineViews.get(i) != null && lineViews.get(i).getIdentify() != key && lineViews.get(i).isShowAuxi()) {
                lineViews.get(i).closeAuxi();
            }
        }
    }
}
