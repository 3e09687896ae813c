/*
 * Provides a draggable, resizable guide line for the virtual keyboard editor. It is a
 * RelativeLayout wrapping a thin coloured child View, placed by absolute X/Y inside a root
 * ViewGroup. Both constructors mirror its geometry into a LineConfig, and dragging and scaling
 * keep it updated; the config stores the thin line's own position, not the padded touch strip's. A
 * tap marks the line selected, shows a separately inflated control panel in the root view and
 * reports the click to an OnLineViewListener. The panel's buttons remove the line or grow or
 * shrink it, keeping its length between half and all of the screen size in its direction.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.MenuHideShow;

public class LineView extends RelativeLayout implements View.OnClickListener {

    /**
     * Visible thin line, a child centred inside the thicker touch strip; sized through
     * lineLayoutParam.
     */
    private View line;
    public static final int HORIZIONAL_LINE = 0;
    public static final int VERTICAL_LINE = 1;
    /**
     * Pixel tolerance per axis, in raw coordinates, below which a gesture still counts as a tap
     * rather than a drag.
     */
    private final float MIN_MOVE_DISTANCE = 20;
    private int lineThick;
    /**
     * Extra space on each side of the line across its thickness, so the touch strip is lineThick +
     * 2 * linePadding thick; LineConfig positions are offset by this amount.
     */
    private int linePadding;
    /**
     * Gap between the touch strip and the control panel when showAuxi places it.
     */
    private int lineMargin;
    private int lineDirection;
    /**
     * Params for the child line, while layoutParams below are this view's own params; scaleSize
     * changes both directly.
     */
    private RelativeLayout.LayoutParams lineLayoutParam;
    private RelativeLayout.LayoutParams layoutParams;
    private int screenWidth;
    private int screenHeight;
    /**
     * Control panel with remove, add and reduce buttons; it is a child of mRootView, not of this
     * view, so it must be removed from the root separately.
     */
    private View auxiView;
    private Context mContext;
    /**
     * Offset from the finger's raw position to this view's X/Y, taken on DOWN so the view follows
     * the finger without jumping.
     */
    private float dX;
    private float dY;
    /**
     * True from DOWN until movement passes MIN_MOVE_DISTANCE; once false it stays false for the
     * rest of that gesture.
     */
    private boolean isClickState = false;
    private ViewGroup mRootView;
    private boolean isShowAuxi = false;
    /**
     * Holds the screen size and serves as the drag bounds in onTouchEvent.
     */
    private Point mPoint = new Point();
    private float lastX;
    private float lastY;
    /**
     * Step used by the panel's add and reduce buttons, one fifth of half the screen in the line's
     * direction; for example a 1920 px wide screen gives 960 / 5 = 192 px.
     */
    private int scaleSize;
    private int lineLength;
    /**
     * Key set by the owner and passed back in both listener callbacks.
     */
    private int identify;
    public OnLineViewListener mLineViewListener;
    private MenuHideShow menuHideShow;
    /**
     * Persisted geometry; stays null when the second constructor receives a null config.
     */
    private LineConfig mLineConfig;
    public static final int SCALE_INCREASE = 2;
    public static final int SCALE_REDUCE = 3;

    /**
     * Builds a new line whose strip starts at (x, y). The config stores the thin line's top
     * (horizontal) or left (vertical), which is linePadding further in: a horizontal strip at y =
     * 780 with linePadding 24 is stored with top 804. The config gets lineLength as passed; init
     * clamps only the field.
     */
    public LineView(Context context, int screenWidth, int screenHeight, int x, int y, int lineDirection, int lineLength, ViewGroup rootView, OnLineViewListener lineViewListener) {
        super(context);

        mContext = context;
        mRootView = rootView;
        this.lineLength = lineLength;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Must come before the LineConfig construction below, which reads linePadding.
        initData();
        this.lineDirection = lineDirection;
        mLineViewListener = lineViewListener;
        if (lineDirection == HORIZIONAL_LINE) {
            mLineConfig = new LineConfig(x, y+linePadding, lineDirection, lineLength);
        } else if (lineDirection == VERTICAL_LINE) {
            mLineConfig = new LineConfig(x+linePadding, y, lineDirection, lineLength);
        }
        init(context, x, y);
    }

    /**
     * Rebuilds a line from a saved config by reversing the offset: linePadding is subtracted to
     * get the strip position. A null config returns after initData, so no line child, panel or
     * layout params are created.
     */
    public LineView(Context context, int screenWidth, int screenHeight, LineConfig config, ViewGroup rootView, OnLineViewListener lineViewListener) {
        super(context);
        mContext = context;
        mRootView = rootView;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mLineViewListener = lineViewListener;
        initData();

        if (config == null) {
            return;
        }
        mLineConfig = config;

        int lineLen = config.getLineLength();
        lineDirection = config.getLineDirection();
        if (lineDirection == HORIZIONAL_LINE) {
            // Clamps the saved length to half to full screen width: on a 1920 px screen, 700
            // becomes 960 and 2500 becomes 1920.
            if (lineLen < screenWidth / 2) {
                lineLen = screenWidth/2;
            } else if (lineLen > screenWidth) {
                lineLen = screenWidth;
            }
            this.lineLength = lineLen;
            init(context, config.getLineLeft(), config.getLineTop()-linePadding);
        } else if (lineDirection == VERTICAL_LINE) {
            if (lineLen < screenHeight / 2) {
                lineLen = screenHeight / 2;
            } else if (lineLen > screenHeight) {
                lineLen = screenHeight;
            }
            this.lineLength = lineLen;
            init(context, config.getLineLeft()-linePadding, config.getLineTop());
        }

    }

    /**
     * Converts the dimension resources to pixel sizes and records the screen size used as drag
     * bounds.
     */
    private void initData() {
        lineThick = getResources().getDimensionPixelOffset(R.dimen.px3);
        linePadding = getResources().getDimensionPixelOffset(R.dimen.px24);
        lineMargin = getResources().getDimensionPixelOffset(R.dimen.px10);
        mPoint.set(screenWidth, screenHeight);
    }

    /**
     * Clamps lineLength and sets the scale step, then creates both LayoutParams before
     * setLineLength, which mutates them. It then positions the view, adds the child line, and
     * inflates the direction-specific panel, wiring its four buttons to onClick. The panel is
     * attached later by showAuxi.
     */
    private void init(Context context, int x, int y) {

        menuHideShow = new MenuHideShow(false, MenuHideShow.TYPE_LINE);

        if (lineDirection == HORIZIONAL_LINE) {
            scaleSize = (screenWidth / 2) / 5;
            if (lineLength < screenWidth / 2) {
                lineLength = screenWidth / 2;
            }
            if (lineLength > screenWidth) {
                lineLength = screenWidth;
            }
        } else if (lineDirection == VERTICAL_LINE) {
            scaleSize = (screenHeight / 2) / 5;
            if (lineLength < screenHeight / 2) {
                lineLength = screenHeight / 2;
            }
            if (lineLength > screenHeight) {
                lineLength = screenHeight;
            }
        }

        // Placeholder sizes; setLineLength overwrites width and height of both params.
        this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.lineLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.lineLayoutParam.addRule(CENTER_IN_PARENT);
        setX(x);
        setY(y);
        line = new View(context);
        line.setBackgroundColor(Color.parseColor("#8000ffd8"));
        setLineLength(lineLength);
        addView(line);


        if (lineDirection == HORIZIONAL_LINE) {
            auxiView = LayoutInflater.from(mContext).inflate(R.layout.dl_virtual_keyboard_hline_auxi, null);
        } else if (lineDirection == VERTICAL_LINE) {
            auxiView = LayoutInflater.from(mContext).inflate(R.layout.dl_virtual_keyboard_vline_auxi, null);
        }

        auxiView.findViewById(R.id.dl_virtual_line_remove).setOnClickListener(this);
        auxiView.findViewById(R.id.dl_virtual_line_add).setOnClickListener(this);
        auxiView.findViewById(R.id.dl_virtual_line_reduce).setOnClickListener(this);
        auxiView.findViewById(R.id.dl_virtual_line_auxi).setOnClickListener(this);

    }

    public LineConfig getLineConfig() {
        return mLineConfig;
    }

    public int getLineThick() {
        return lineThick;
    }

    public int getLinePadding() {
        return linePadding;
    }

    /**
     * Acts only after a tap has set isShowAuxi. The parent check attaches the panel to the root
     * just once, because adding a view that already has a parent throws. Positioning is posted so
     * the panel has been measured and its width and height are known.
     */
    public void showAuxi() {
        if (auxiView == null) {
            return;
        }
        if (!isShowAuxi) {
            return;
        }
        if (auxiView.getParent() == null) {
            mRootView.addView(auxiView);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (lineDirection == HORIZIONAL_LINE) {
                    // Centres the panel along the line and places it lineMargin beyond the strip,
                    // or above the strip if it would reach the screen bottom. For example, with
                    // screenHeight 1080, y 900, thick 3, margin 10, padding 24 and panel height
                    // 200, 900+3+10+48+200 = 1161 ≥ 1080, so the panel's y is 900−10−200 = 690.
                    auxiView.setX(getX() + (lineLength - auxiView.getWidth()) / 2);
                    if (getY() + lineThick + lineMargin + linePadding * 2 + auxiView.getHeight() >= screenHeight) {
                        auxiView.setY(getY() - lineMargin - auxiView.getHeight());
                    } else {
                        auxiView.setY(getY() + lineThick + lineMargin + linePadding * 2);
                    }
                } else if (lineDirection == VERTICAL_LINE) {
                    // Mirror of the horizontal case: the panel is centred vertically and placed to
                    // the right of the strip, or to its left near the right edge.
                    auxiView.setY(getY() + (lineLength - auxiView.getHeight()) / 2);
                    if (getX() + lineThick + lineMargin + linePadding * 2 + auxiView.getWidth() >= screenWidth) {
                        auxiView.setX(getX() - lineMargin - auxiView.getWidth());
                    } else {
                        auxiView.setX(getX() + lineThick + lineMargin + linePadding * 2);
                    }
                }
            }
        });
    }


    /**
     * Sizes both layers. Horizontal makes the child lenth by lineThick and the strip lenth by
     * lineThick + 2 * linePadding; vertical swaps the axes. The child also gets 10 px padding
     * across its thickness.
     */
    public void setLineLength(int lenth) {
        lineLength = lenth;
        if (lineDirection == HORIZIONAL_LINE) {

            lineLayoutParam.width = lenth;
            lineLayoutParam.height = lineThick;
            layoutParams.width = lenth;
            layoutParams.height = lineThick + linePadding * 2;
            line.setPadding(0, 10, 0, 10);

        } else if (lineDirection == VERTICAL_LINE) {
            lineLayoutParam.width = lineThick;
            lineLayoutParam.height = lenth;
            layoutParams.width = lineThick + linePadding * 2;
            layoutParams.height = lenth;
            line.setPadding(10, 0, 10, 0);

        }

        line.setLayoutParams(lineLayoutParam);
        this.setLayoutParams(layoutParams);
    }

    /**
     * 添加一个扩展view到线条上
     */
    public void addAuxiView(int resId) {
        // Inflates the given layout as a child of the strip at a fixed 400 by 100 px and centres
        // it along the line using gravity.
        View view = LayoutInflater.from(mContext).inflate(resId, null);
        this.addView(view);
        // addView above gave the child default RelativeLayout params, which are cast and resized
        // here.
        RelativeLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = 400;
        params.height = 100;

        if (lineDirection == HORIZIONAL_LINE) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (lineDirection == VERTICAL_LINE) {
            this.setGravity(Gravity.CENTER_VERTICAL);
        }

        view.setLayoutParams(params);

    }

    /**
     * Returns true for every event so this view keeps receiving MOVE and UP for the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While edit mode is on, the same MenuHideShow event is posted on every touch event, not
        // only on DOWN.
        if (Constant.DL_VIRTUAL_KEYBOARD_EDIT){
            EventBus.getDefault().post(menuHideShow);
        }

        // Raw screen coordinates are used because the view itself moves; view-relative coordinates
        // would shift with it.
        float currentX = event.getRawX();
        float currentY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClickState = true;
                lastX = currentX;
                lastY = currentY;
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture stays a tap while both axes remain under 20 px from the DOWN point.
                // After that, dragging starts and continues even if the finger returns close to
                // where it began.
                if ((Math.abs(currentX - lastX) < MIN_MOVE_DISTANCE) && (Math.abs(currentY - lastY) < MIN_MOVE_DISTANCE) && isClickState) {
                    isClickState = true;
                    break;
                } else {
                    isClickState = false;
                }
                float newX = event.getRawX() + dX;
                float newY = event.getRawY() + dY;
                if (lineDirection == HORIZIONAL_LINE) {
                    // Keeps the strip inside the screen horizontally. Vertically the strip may sit
                    // up to linePadding above the top, so the thin line itself can reach y = 0,
                    // and the bottom bound keeps the line on screen.
                    if (newX < 0) {
                        newX = 0;
                    }

                    if (newX + getMeasuredWidth() > mPoint.x) {
                        newX = mPoint.x - getMeasuredWidth();
                    }

                    if (newY < -linePadding) {
                        newY = -linePadding;
                    }

                    if (newY + lineThick + linePadding > mPoint.y) {
                        newY = mPoint.y - lineThick - linePadding;
                    }

                    if (mLineConfig != null){
                        mLineConfig.setLineLeft((int) newX);
                        // Stores the thin line's top, not the strip's: a strip at newY = −24 with
                        // linePadding 24 records top 0.
                        mLineConfig.setLineTop((int) (newY+linePadding));
                    }

                } else if (lineDirection == VERTICAL_LINE) {
                    // Mirror of the horizontal bounds: the strip may extend linePadding past the
                    // left edge so the line can touch x = 0.
                    if (newX + linePadding < 0) {
                        newX = 0 - linePadding;
                    }

                    if (newX + linePadding + lineThick > mPoint.x) {
                        newX = mPoint.x - linePadding - lineThick;
                    }

                    if (newY < 0) {
                        newY = 0;
                    }

                    if (newY + getMeasuredHeight() > mPoint.y) {
                        newY = mPoint.y - getMeasuredHeight();
                    }

                    if (mLineConfig != null){
                        mLineConfig.setLineLeft((int) (newX+linePadding));
                        mLineConfig.setLineTop((int) newY);
                    }

                }

                setX(newX);
                setY(newY);
                // Moves an open panel along with the line; does nothing while the panel is closed.
                showAuxi();
                break;

            // Only UP counts as a tap; a cancelled gesture never opens the panel.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP && (Math.abs(currentX - lastX) < MIN_MOVE_DISTANCE) && (Math.abs(currentY - lastY) < MIN_MOVE_DISTANCE) && isClickState) {
                    // Shows the selected background, opens the panel and lets the listener close
                    // panels on other lines.
                    setBackground(getResources().getDrawable(R.drawable.dl_shape_gkeyboard_linebg));
                    isShowAuxi = true;
                    showAuxi();
                    if (mLineViewListener != null) {
                        mLineViewListener.lineClicked(identify);
                    }
                }
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Routes the panel's button clicks; the panel's own id has no action.
        int id = v.getId();
        if (id == R.id.dl_virtual_line_remove) {
            removeLine();
        } else if (id == R.id.dl_virtual_line_add) {
            increaseAuxi();
        } else if (id == R.id.dl_virtual_line_reduce) {
            reduceAuxi();
        } else if (id == R.id.dl_virtual_line_auxi) {
        }
    }

    /**
     * Clears the flag before the null check, so later showAuxi calls stay inert even when no panel
     * exists. It then resets the background to transparent, undoing the selected look set on tap,
     * and detaches the panel.
     */
    public void closeAuxi() {
        isShowAuxi = false;
        if (mRootView == null || auxiView == null) {
            return;
        }
        setBackgroundColor(Color.parseColor("#00000000"));
        mRootView.removeView(auxiView);
    }

    /**
     * Notifies the listener before detaching, so the owner can drop this line from its list, then
     * removes the panel and this view from the root. Does nothing if there is no panel.
     */
    public void removeLine() {
        if (mRootView == null || auxiView == null) {
            return;
        }
        if (mLineViewListener != null) {
            mLineViewListener.removeLine(identify);
        }
        mRootView.removeView(auxiView);
        mRootView.removeView(LineView.this);
    }

    /**
     * Grows by one scaleSize step, then repositions an open panel to the new length.
     */
    public void increaseAuxi() {
        scaleSize(SCALE_INCREASE, scaleSize);
        showAuxi();
    }

    public void reduceAuxi() {
        scaleSize(SCALE_REDUCE, scaleSize);
        showAuxi();
    }

    /**
     * Does nothing when the length is already at its limit. The change keeps the centre fixed
     * unless an edge intervenes, and size is first capped so the width stays within half to full
     * screen. Both params and lineLength change together, and the config gets the new start and
     * length. getMeasuredWidth and getMeasuredHeight come from the last layout pass.
     */
    private void scaleSize(int mode, int size) {
        if (mode == SCALE_REDUCE) {
            if (lineDirection == HORIZIONAL_LINE && lineLength <= screenWidth / 2) {
                return;
            } else if (lineDirection == VERTICAL_LINE && lineLength <= screenHeight / 2) {
                return;
            }
        }
        if (mode == SCALE_INCREASE) {
            if (lineDirection == HORIZIONAL_LINE && lineLength >= screenWidth) {
                return;
            } else if (lineDirection == VERTICAL_LINE && lineLength >= screenHeight) {
                return;
            }
        }

        if (lineDirection == HORIZIONAL_LINE) {
            if (mode == SCALE_INCREASE) { // 扩大
                // Grow example: screen 1920, width 960, x 480, step 192 gives 480−96 = 384 ≥ 0 and
                // 480+960+96 = 1536 ≤ 1920, so posX is 384 and the width becomes 1152. A result
                // past the left edge pins posX to 0, and one past the right edge aligns the right
                // side with the screen.
                if (getMeasuredWidth() + size > screenWidth) {
                    size = screenWidth - getMeasuredWidth();
                }
                float posX = 0;
                if (getX() - size / 2 < 0) {
                    posX = 0;
                } else {
                    if (getX() + getMeasuredWidth() + size / 2 > screenWidth) {
                        posX = screenWidth - size - getMeasuredWidth();
                    } else {
                      posX =  getX() - size / 2;
                    }
                }

                layoutParams.width += size;
                setX(posX);
                setLayoutParams(layoutParams);
                lineLayoutParam.width += size;

                lineLength = layoutParams.width;

                if (mLineConfig != null){
                    mLineConfig.setLineLeft((int) posX);
                    mLineConfig.setLineLength(lineLength);
                }

            } else if (mode == SCALE_REDUCE) { // 缩小
                // Shrink example: screen 1920, width 1056, step 192 gives 1056−192 = 864 < 960, so
                // size is cut to 96, x moves right by 48 and the width becomes 960.
                if (getMeasuredWidth() - size < screenWidth / 2) {
                    size = getMeasuredWidth() - screenWidth / 2;
                }
                float posX = getX() + size / 2;
                layoutParams.width -= size;
                setX(posX);
                setLayoutParams(layoutParams);
                lineLayoutParam.width -= size;
                lineLength = layoutParams.width;
                if (mLineConfig != null){
                    mLineConfig.setLineLeft((int) posX);
                    mLineConfig.setLineLength(lineLength);
                }
            }
        } else if (lineDirection == VERTICAL_LINE) {
            // Same as the horizontal branch along the Y axis, using height and screenHeight.
            if (mode == SCALE_INCREASE) { // 扩大
                if (getMeasuredHeight() + size > screenHeight) {
                    size = screenHeight - getMeasuredHeight();
                }
                float posY = 0;
                if (getY() - size / 2 < 0) {
                    posY = 0;
                } else {
                    if (getY() + getMeasuredHeight() + size / 2 > screenHeight) {
                        posY = screenHeight - size - getMeasuredHeight();
                    } else {
                        posY = getY() - size / 2;
                    }
                }
                layoutParams.height += size;
                setY(posY);
                setLayoutParams(layoutParams);
                lineLayoutParam.height += size;

                lineLength = layoutParams.height;
                if (mLineConfig != null){
                    mLineConfig.setLineTop((int) posY);
                    mLineConfig.setLineLength(lineLength);
                }
            } else if (mode == SCALE_REDUCE) { // 缩小
                if (getMeasuredHeight() - size < screenHeight / 2) {
                    size = getMeasuredHeight() - screenHeight / 2;
                }
                float posY = getY() + size / 2;
                layoutParams.height -= size;
                setY(posY);
                setLayoutParams(layoutParams);
                lineLayoutParam.height -= size;
                lineLength = layoutParams.height;
                if (mLineConfig != null){
                    mLineConfig.setLineTop((int) posY);
                    mLineConfig.setLineLength(lineLength);
                }
            }
        }
    }

    public boolean isShowAuxi() {
        return isShowAuxi;
    }

    /**
     * Key the helper uses to find this line in its list.
     */
    public void setIdentify(int key) {
        identify = key;
    }

    public int getIdentify() {
        return identify;
    }

    public void setOnLineRemoveListener(OnLineViewListener listener) {
        mLineViewListener = listener;
    }

    /**
     * removeLine is called before the views are detached; lineClicked is called after the panel
     * has been shown.
     */
    public interface OnLineViewListener {
        void removeLine(int key);

        void lineClicked(int key);
    }
}
