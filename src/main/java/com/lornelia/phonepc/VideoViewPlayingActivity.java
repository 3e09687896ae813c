/*
 * Plays the intent's data URI in a VideoView built in code. Playback resumes at the position saved
 * for that path, and the screen closes when playback ends or fails. The path, which is the URI's
 * toString, is the key into the SaveVideoInfo list. savedPosition reads the saved position when
 * the screen opens, and onPause writes the position and duration back. The completed flag links
 * the two, so a video watched to the end is stored at 0 and next time starts from the beginning.
 */
package com.lornelia.phonepc;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lornelia.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放 intent.getData() 指向的视频（本地文件路径或 http 地址），并记住上次播放到的位置（SaveVideoInfo）。
 */
public class VideoViewPlayingActivity extends Activity {
    private VideoView videoView;
    private String path;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        Uri uri = getIntent().getData();
        // With no data there is nothing to play, so the screen finishes before path is set. A null
        // path makes onPause skip saving.
        if (uri == null) {
            finish();
            return;
        }
        path = uri.toString();
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri.getScheme() == null ? Uri.fromFile(new java.io.File(path)) : uri);
        // The position is read once, before playback, and captured by the prepared listener.
        // Seeking is only possible after the player is prepared, which is why it happens there and
        // not here.
        final int position = savedPosition();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A value of 0 means there was no saved entry, the value was unparsable, or the
                // video had finished, so playback starts from the beginning.
                if (position > 0) {
                    videoView.seekTo(position);
                }
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The flag is set before finish, so the onPause that follows stores 0 instead of
                // the end position.
                completed = true;
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.log("VideoViewPlaying", "error " + what + "," + extra + " " + path);
                finish();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
    }

    private int savedPosition() {
        List<Map<String, String>> list = SaveVideoInfo.getVideoList(this);
        for (Map<String, String> item : list) {
            if (path.equals(item.get(SaveVideoInfo.VIDEO_PATH))) {
                try {
                    // If the stored value is missing or not numeric, parseInt throws and the catch
                    // turns it into 0.
                    return Integer.parseInt(item.get(SaveVideoInfo.VIDEO_CURRENT_POSITION));
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && path != null) {
            List<Map<String, String>> list = SaveVideoInfo.getVideoList(this);
            Map<String, String> item = null;
            // The loop has no break, so if several entries share this path, the last one is the
            // one that gets updated.
            for (Map<String, String> one : list) {
                if (path.equals(one.get(SaveVideoInfo.VIDEO_PATH))) {
                    item = one;
                }
            }
            if (item == null) {
                item = new HashMap<>();
                item.put(SaveVideoInfo.VIDEO_PATH, path);
                list.add(item);
            }
            item.put(SaveVideoInfo.VIDEO_CURRENT_POSITION, "" + (completed ? 0 : videoView.getCurrentPosition()));
            // The duration is saved alongside the position on every pause. It can be -1 if the
            // player never got prepared.
            item.put(SaveVideoInfo.VIDEO_DURATION, "" + videoView.getDuration());
            SaveVideoInfo.saveVideoList(list, this);
            videoView.pause();
        }
    }
}
