/*
 * Holds the process-wide list of built-in keyboard layouts, each as a pair of name and hint
 * strings. getInstance lazily creates the single holder, and getOfficalKeyboards builds the list
 * on its first call and returns that same cached list afterwards. A stored boolean preference,
 * read only during that first build, decides whether the first two layouts are included.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

public class OfficalKeyboardData {
    /**
     * Created lazily by getInstance and never cleared, so the cached list lasts as long as the
     * class.
     */
    private static OfficalKeyboardData mInstance;

    /**
     * 获取官方布局数据
     */
    private List<com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard> mOfficalKeyboards;

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static OfficalKeyboardData getInstance(){
        if(mInstance == null){
            synchronized (OfficalKeyboardData.class){

                if(mInstance == null){
                    mInstance = new OfficalKeyboardData();
                }
            }
        }

        return mInstance;
    }

    /**
     * The list is built once. Later calls ignore their context, so names and hints stay in the
     * language of the first context's resources. Callers also receive the same mutable list, so
     * changes they make are seen by every later caller.
     */
    public List<com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard> getOfficalKeyboards(Context context){
        if(mOfficalKeyboards == null){
            mOfficalKeyboards = new ArrayList<>();

            // When the flag is true, the entries whose string ids name legend and dnf are skipped,
            // which gives 9 entries instead of 11. The flag is read only here, so changing it
            // later does not alter a list that is already built.
            if(!SPController.getInstance().getBooleanValue("key_is_netboom", false)) {
                mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_lengend_name),
                        context.getString(R.string.dl_offical_keyboard_lengend_hint)));
                mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_dnf_name),
                        context.getString(R.string.dl_offical_keyboard_dnf_hint)));
            }
            // The order of these adds fixes each layout's position in the returned list.
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_moba_name),
                    context.getString(R.string.dl_offical_keyboard_moba_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_juediqiucheng_name),
                    context.getString(R.string.dl_offical_keyboard_juediqiucheng_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_fps_name),
                    context.getString(R.string.dl_offical_keyboard_fps_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_action_name),
                    context.getString(R.string.dl_offical_keyboard_action_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_role_play_name),
                    context.getString(R.string.dl_offical_keyboard_role_play_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_racing_name),
                    context.getString(R.string.dl_offical_keyboard_racing_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_fly_car_name),
                    context.getString(R.string.dl_offical_keyboard_fly_car_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_sport_game_name),
                    context.getString(R.string.dl_offical_keyboard_sport_game_hint)));
            mOfficalKeyboards.add(new com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard(context.getString(R.string.dl_offical_keyboard_shouwangxianfeng_name),
                    context.getString(R.string.dl_offical_keyboard_shouwangxianfeng_hint)));


        }

        return mOfficalKeyboards;
    }
}
