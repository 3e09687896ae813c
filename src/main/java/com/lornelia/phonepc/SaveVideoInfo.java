/*
 * Stores a list of played videos as flat string entries in the PlayedVideos preferences file. Each
 * item is a map with path, duration and current-position values, saved under keys built from the
 * constant name plus the list index, and the list size is kept under videoNum. saveVideoList
 * writes the whole list, savePlayVideoItem overwrites one slot, and getVideoList rebuilds the list
 * up to the stored count. Two string helpers read and write any other key in the same file.
 */
package com.lornelia.phonepc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveVideoInfo {

    public static final String PREFS_NAME = "PlayedVideos";
    public static final String VIDEO_NUM = "videoNum";
    public static final String VIDEO_PATH = "videoPath";
    public static final String VIDEO_DURATION = "videoDuration";
    public static final String VIDEO_CURRENT_POSITION = "videoCurrentPosition";

    /**
     * commit writes synchronously, so the caller blocks until the file is written.
     */
    public static void saveStringInfo(String key,String info, Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, info);
        editor.commit();
    }
    
    public static String getStringValue(String key,Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
                0);
        // A missing key reads as the empty string.
        return settings.getString(key, "");
    }

    /**
     * Writes slot videoIndex; for example, index 2 sets videoPath2, videoDuration2 and
     * videoCurrentPosition2. videoNum is not changed, so an index at or past the stored count is
     * not returned by getVideoList.
     */
    public static void savePlayVideoItem(Map<String, String> videoItem, int videoIndex,
            Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(VIDEO_PATH + videoIndex, videoItem.get(VIDEO_PATH));
        editor.putString(VIDEO_DURATION + videoIndex,
                videoItem.get(VIDEO_DURATION));
        editor.putString(VIDEO_CURRENT_POSITION + videoIndex,
                videoItem.get(VIDEO_CURRENT_POSITION));
        editor.commit();
    }

    public static void saveVideoList(List<Map<String, String>> videoList, Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
                0);
        SharedPreferences.Editor editor = settings.edit();
        // The count is stored as decimal text. Slots beyond a shorter new list stay in the file,
        // but they are not read back because getVideoList stops at this count.
        editor.putString(VIDEO_NUM, videoList.size() + "");
        editor.commit();
        for (int index = 0; index < videoList.size(); index++) {
            Map<String, String> videoItem = videoList.get(index);
            editor.putString(VIDEO_PATH + index, videoItem.get(VIDEO_PATH));
            editor.putString(VIDEO_CURRENT_POSITION + index, videoItem.get(VIDEO_CURRENT_POSITION));
            editor.putString(VIDEO_DURATION + index, videoItem.get(VIDEO_DURATION));
            editor.commit();
        }
    }

    public static List<Map<String, String>> getVideoList(Context mContext) {
        List<Map<String, String>> videoList = new ArrayList<Map<String, String>>();
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
                0);
        // A missing count yields an empty list; a stored count that is not a number makes parseInt
        // throw NumberFormatException.
        int videoNum = Integer.parseInt(settings.getString(VIDEO_NUM, "0"));
        for (int index = 0; index < videoNum; index++) {
            Map<String, String> videoItem = new HashMap<String, String>();
            // A missing per-slot key becomes an empty string, not null.
            videoItem.put(VIDEO_PATH,
                    settings.getString(VIDEO_PATH + index, ""));
            videoItem.put(VIDEO_CURRENT_POSITION, settings.getString(VIDEO_CURRENT_POSITION +index, ""));
            videoItem.put(VIDEO_DURATION, settings.getString(VIDEO_DURATION + index, ""));
            videoList.add(videoItem);
        }
        return videoList;
    }
}
