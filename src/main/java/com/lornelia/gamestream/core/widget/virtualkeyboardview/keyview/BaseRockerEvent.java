/*
 * Turns joystick callbacks into key and mouse calls on a VirtualKeyboardCall. Each direction maps
 * to one or two keycodes, either arrow keys or W/A/S/D, read from integer resources. On a
 * direction change, keys of the previous direction that are not in the new one are released, and
 * then every key of the new direction is pressed. Coordinate callbacks are passed through as mouse
 * moves. Every callback does nothing until setVirtualKeyboardCall gives a non-null receiver.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView.Direction;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView.OnCoordinateListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView.OnShakeListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView.ShakerDirectionMode;

import java.util.ArrayList;

/**
 *
 * @描述: 自定义虚拟摇杆基类
 */

public class BaseRockerEvent implements OnCoordinateListener, OnShakeListener {

    public VirtualKeyboardCall mCall;
    private TranslateAnimation  translateAnimation;
    private ArrayList<Integer> curArrayList = new ArrayList<>();
    private ArrayList<Integer> preArrayList = new ArrayList<>();
    /**
     * Holds indices into preArrayList, not keycodes, for entries that also appear in the new
     * direction.
     */
    private ArrayList<Integer> removeArrayList = new ArrayList<>();
    /**
     * Scratch buffer that every direction2int call clears, fills and returns, so a caller must
     * copy its contents before calling direction2int again.
     */
    private ArrayList<Integer> keycodes = new ArrayList<>();
    private Context context;

    public BaseRockerEvent(Context context) {
        this.context = context;
    }

    /**
     * 键盘的响应接口
     *
     * @param mCall
     */
    public void setVirtualKeyboardCall(VirtualKeyboardCall mCall) {
        this.mCall = mCall;
    }


    @Override
    public void direction(CustomRockerView.Direction direction, Direction previousDirection, ShakerDirectionMode shakerDirectionMode) {
        if (mCall == null) return;
        preArrayList.clear();
        // Nothing is queued for release when the direction is unchanged or the stick is coming
        // from center.
        if (previousDirection != direction && previousDirection != Direction.DIRECTION_CENTER){
            // addAll copies the keys here because the next direction2int call clears the same
            // buffer.
            preArrayList.addAll(direction2int(previousDirection,shakerDirectionMode));
        }

        curArrayList.clear();
        curArrayList.addAll(direction2int(direction,shakerDirectionMode));
        // Example in arrow mode: previous UP_LEFT gives pre [up, left] and current UP gives cur
        // [up]. Index 0 matches, so pre becomes [left], left is released and up is pressed. If the
        // new direction maps to no keys, this block is skipped and nothing is released here.
        if (preArrayList.size() > 0 && curArrayList.size() > 0){
            removeArrayList.clear();
            for(int i = 0 ;i < preArrayList.size();i ++){
                for(int j = 0;j < curArrayList.size(); j++){
                    if (preArrayList.get(i).intValue() == curArrayList.get(j).intValue()){
                        removeArrayList.add(i);//记录索引
                    }
                }
            }
            if (removeArrayList.size() > 0){
                for(int i = 0;i<removeArrayList.size();i++){
                    // remove(int) removes by position, because intValue() picks the index overload
                    // rather than remove(Object).
                    preArrayList.remove(removeArrayList.get(i).intValue());
                }
            }
            for(Integer keyCode: preArrayList){
                mCall.onDiection(false, keyCode);
            }
        }
        // Keys of the current direction are sent as pressed on every call, including keys that
        // were already held from the previous direction.
        for(Integer keyCode: curArrayList){
            mCall.onDiection(true, keyCode);
        }
    }

    @Override
    public void onShakerFinish(Direction direction,ShakerDirectionMode shakerDirectionMode) {
        if (mCall == null) return;
        // Releases every key of the final direction. A direction or mode that maps to nothing
        // sends no calls.
        for (Integer keyCode : direction2int(direction,shakerDirectionMode)){
            mCall.onDiection(false, keyCode);
        }
    }


    @Override
    public void coordinate(float coordinateX, float coordinateY) {
        if (mCall != null) {
            // The true flag marks an ongoing move with the given coordinates.
            mCall.onMouseMove(true, coordinateX, coordinateY);
        }
    }

    @Override
    public void onCoordinateFinish() {
        if (mCall != null) {
            // false with -1, -1 marks the end of the move, since no real coordinates remain.
            mCall.onMouseMove(false, -1, -1);
        }
    }

    /**
     * Maps diagonals to two keys and straight directions to one. DIRECTION_CENTER, and any mode
     * other than the two handled, give an empty list. The returned list is the shared keycodes
     * field, not a new list.
     */
    private ArrayList<Integer> direction2int(Direction direction,ShakerDirectionMode shakerDirectionMode) {
        keycodes.clear();
        if (shakerDirectionMode == ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE) {
            switch (direction) {
                case DIRECTION_UP:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_up));
                    break;
                case DIRECTION_DOWN:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_down));
                    break;
                case DIRECTION_LEFT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_left));
                    break;
                case DIRECTION_RIGHT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_right));
                    break;
                case DIRECTION_UP_LEFT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_up));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_left));
                    break;
                case DIRECTION_UP_RIGHT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_up));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_right));
                    break;
                case DIRECTION_DOWN_LEFT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_left));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_down));
                    break;
                case DIRECTION_DOWN_RIGHT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_down));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_arrow_right));
                    break;
            }
        } else if (shakerDirectionMode == ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE){
            switch (direction) {
                case DIRECTION_UP:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_w));
                    break;
                case DIRECTION_DOWN:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_s));
                    break;
                case DIRECTION_LEFT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_a));
                    break;
                case DIRECTION_RIGHT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_d));
                    break;
                case DIRECTION_UP_LEFT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_w));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_a));
                    break;
                case DIRECTION_UP_RIGHT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_w));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_d));
                    break;
                case DIRECTION_DOWN_LEFT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_a));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_s));
                    break;
                case DIRECTION_DOWN_RIGHT:
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_s));
                    keycodes.add(getIntegerRes(R.integer.dl_keycode_d));
                    break;
            }
        }
        return keycodes;
    }

    private int getIntegerRes(int resId){
        // Keycode values come from integer resources, so the context passed to the constructor
        // must be non-null.
        return context.getResources().getInteger(resId);
    }

    protected void startPullAnim(View view){
        if(view == null){
            return;
        }
        // Moves the view from 0 to 10 on the y axis (absolute deltas) every 500 ms, repeating
        // without end until cancelPullAnim is called.
        translateAnimation = new TranslateAnimation(0,0,0, 10);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        view.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    protected void cancelPullAnim(){
        // Only the most recently started animation is kept, so this cancels that one. It does
        // nothing if startPullAnim never created one.
        if(translateAnimation == null){
            return;
        }
        translateAnimation.cancel();
    }
 }
