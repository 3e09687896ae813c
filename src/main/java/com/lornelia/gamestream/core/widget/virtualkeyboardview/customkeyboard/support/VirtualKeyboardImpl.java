/*
 * Shows the custom gameboard by building one BaseCustomGameboard on first use and reusing it
 * afterwards. It then sets the board's mode, visibility and user name in a fixed order and
 * installs an exit listener. The listener records how the edit screen was left as an analytics
 * event and then finishes the host activity, so leaving the editor always closes that activity.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.BaseCustomGameboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyCodeUtil;

import java.util.HashMap;
import java.util.Map;

public class VirtualKeyboardImpl implements IVirtualKeyboardSupport {

    /**
     * Created on the first call and kept for the life of this object; later calls reuse it instead
     * of building a new board.
     */
    private BaseCustomGameboard mCustomGameboard;

    @Override
    public void showCustomGameboard(final Activity activity, ViewGroup viewGroup, FragmentManager fragmentManager, KeyboardConfigNew keyboard, String username, int widthPixels, int heightPixels) {

        KeyCodeUtil.init(activity);

        // Screen size and user name go into the shared Constant fields only when the board is
        // first built, so sizes passed on later calls are ignored. A board that already exists is
        // told to exit before it is set up again.
        if (mCustomGameboard == null) {
            mCustomGameboard = new BaseCustomGameboard(activity, viewGroup, fragmentManager);
            Constant.DL_SCREEN_WIDTH = widthPixels;
            Constant.DL_SCREEN_HEIGHT = heightPixels;
            Constant.dlUserName = username;
            mCustomGameboard.init();
        } else {
            mCustomGameboard.exit();
        }

        Constant.DL_VIRTUAL_KEYBOARD_SHOW = true;

        LogUtil.log("BY000", "vkeyboard keyboard4 = " + (keyboard == null ? null :  JsonUtil.toJson(keyboard)));

        // A non-null config selects type 6 with that config; null falls back to type 5 with no
        // item.
        if (keyboard != null) {
            mCustomGameboard.setTypeAndItem(6, keyboard);
        } else {
            mCustomGameboard.setTypeAndItem(5, null);
        }
        mCustomGameboard.setCustomGameVisible(View.VISIBLE);

        mCustomGameboard.setUserName(username);
        mCustomGameboard.setVirtualKeyboardState();

        mCustomGameboard.setCustomKeyboardSupportListener(new BaseCustomGameboard.CustomKeyboardSupportListener() {
            @Override
            public void onEditExit(String type) {
                if (type.equalsIgnoreCase("save")) {
                    Map<String, Object> param = new HashMap<>(1);
                    param.put("setting_diykeyboard_result", "2");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", param);
                } else if (type.equalsIgnoreCase("upload")) {
                    Map<String, Object> param = new HashMap<>(1);
                    param.put("setting_diykeyboard_result", "1");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", param);
                } else if (type.equalsIgnoreCase("exit")) {
                    Map<String, Object> param = new HashMap<>(1);
                    param.put("setting_diykeyboard_result", "0");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", param);
                }
                activity.finish();
            }
        });
    }
}
