/*
 * The screen preselects its controls from PreferenceConfiguration.get, then attaches listeners
 * that write each new choice straight back under that class's keys. Resolution and frame rate use
 * radio groups whose button ids are matched by index to parallel value arrays, and bitrate uses a
 * seek bar whose progress maps to steps of 500 kbps.
 */
package com.lornelia.games.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

/**
 * 串流设置：编辑 PreferenceConfiguration 读取的分辨率、帧率与码率（固定地址模式下的连接使用它们）。
 * 每次改动立即写入默认偏好设置。
 */
public class StreamSettingsActivity extends AppCompatActivity {
    /** Selectable resolutions (width, height), in the order of the radio buttons. */
    private static final int[][] RESOLUTIONS = {{1280, 720}, {1920, 1080}, {2560, 1440}, {3840, 2160}};
    /**
     * Same order as RESOLUTIONS: the button at index i stands for RESOLUTIONS[i].
     */
    private static final int[] RESOLUTION_IDS = {R.id.stream_settings_res_720, R.id.stream_settings_res_1080,
            R.id.stream_settings_res_1440, R.id.stream_settings_res_2160};
    /**
     * Parallel to FPS_IDS by index, the same way as the resolution arrays.
     */
    private static final int[] FPS = {30, 60, 90, 120};
    private static final int[] FPS_IDS = {R.id.stream_settings_fps_30, R.id.stream_settings_fps_60,
            R.id.stream_settings_fps_90, R.id.stream_settings_fps_120};
    /** The bitrate bar moves in steps of 500 kbps from 500 kbps up to 50 Mbps. */
    private static final int BITRATE_STEP_KBPS = 500;
    /**
     * With the bar's maximum set to 99, progress 0 to 99 maps to (progress + 1) * 500, giving 500
     * to 50000 kbps.
     */
    private static final int BITRATE_STEPS = 100;

    private SharedPreferences prefs;
    private TextView bitrateText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StreamSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        PreferenceConfiguration config = PreferenceConfiguration.get(this);

        RadioGroup resolution = (RadioGroup) findViewById(R.id.stream_settings_resolution);
        // When the stored size matches no entry, no button is checked. The buttons are checked
        // before the listener is attached, so preselecting does not write anything back.
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            if (RESOLUTIONS[i][0] == config.width && RESOLUTIONS[i][1] == config.height) {
                resolution.check(RESOLUTION_IDS[i]);
            }
        }
        resolution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports -1 as the checked id, which indexOf does not find, so
                // nothing is written.
                int i = indexOf(RESOLUTION_IDS, checkedId);
                if (i >= 0) {
                    prefs.edit().putInt(PreferenceConfiguration.RES_WIDTH_PREF_STRING, RESOLUTIONS[i][0])
                            .putInt(PreferenceConfiguration.RES_HEIGHT_PREF_STRING, RESOLUTIONS[i][1]).apply();
                }
            }
        });

        RadioGroup fps = (RadioGroup) findViewById(R.id.stream_settings_fps);
        for (int i = 0; i < FPS.length; i++) {
            if (FPS[i] == config.fps) {
                fps.check(FPS_IDS[i]);
            }
        }
        fps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int i = indexOf(FPS_IDS, checkedId);
                if (i >= 0) {
                    prefs.edit().putInt(PreferenceConfiguration.FPS_PREF_STRING, FPS[i]).apply();
                }
            }
        });

        bitrateText = (TextView) findViewById(R.id.stream_settings_bitrate_text);
        SeekBar bitrate = (SeekBar) findViewById(R.id.stream_settings_bitrate);
        bitrate.setMax(BITRATE_STEPS - 1);
        // Progress is bitrate / 500 - 1, clamped to 0 to 99. Worked examples: 10000 gives 19; 200
        // gives -1, clamped to 0; 60000 gives 119, clamped to 99.
        bitrate.setProgress(Math.max(0, Math.min(BITRATE_STEPS - 1, config.bitrate / BITRATE_STEP_KBPS - 1)));
        // Shows the stored value, not the step value, so a stored 750 reads as 0.75 until the bar
        // is moved, even though the bar itself sits at progress 0 (500).
        showBitrate(config.bitrate);
        bitrate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change writes, whether it comes from the user or from code, since fromUser
                // is not checked; progress 19 stores 10000.
                int kbps = (progress + 1) * BITRATE_STEP_KBPS;
                prefs.edit().putInt(PreferenceConfiguration.BITRATE_PREF_STRING, kbps).apply();
                showBitrate(kbps);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void showBitrate(int kbps) {
        // The value is passed to the format string in Mbps; for example, 10000 kbps becomes 10.0.
        bitrateText.setText(getString(R.string.stream_settings_bitrate, kbps / 1000f));
    }

    /**
     * Linear search that returns the first matching index, or -1 when the id is not in the array.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
