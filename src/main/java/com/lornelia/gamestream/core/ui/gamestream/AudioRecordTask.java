/*
 * Records stereo 16-bit microphone audio at 48 kHz, cuts each read into Opus-sized frames, encodes
 * them and passes each packet to a ControlConnection. The constructor sets up the encoder once,
 * and startRecord only goes ahead when that setup returned 0. startRecord then puts the audio
 * manager into call mode and starts a thread that loops read then encoder until isRecording is
 * cleared. encoder and pcmEncoder share readData, tempBuffer, encodedBuffer and the offSize
 * cursor, and only that thread uses them. releaseEncoder stops recording before it destroys the
 * native encoder.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;

import com.lornelia.base.communication.nvstream.ControlConnection;
import com.lornelia.base.communication.nvstream.av.audio.OpusDecoder;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.GSLog;

public class AudioRecordTask {

	private final String TAG = "Audio";

	private static final int PERMISSIONS_RECORD_AUDIO_REQUEST_CODE = 1;
	private static String[] PERMISSIONS_RECORD_AUDIO = { "android.permission.RECORD_AUDIO" };

	private Context mContext;
	private ControlConnection conn;
	private AudioRecord mAudioRecord;
	/**
	 * Volatile so the loop on the recording thread sees stopRecord clear it.
	 */
	private volatile boolean isRecording = false;
	private Thread mRecordThread;
	private AudioManager audioManager;
	private final int AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	private final int SAMPLE_RATE = 48000;
	private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
	private final static int CHANNEL_COUNT = 2;
	private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * readData is allocated with exactly this size, and every read asks for this many bytes.
	 */
	private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);

	int offSize = 0;
	int encodeSize = 0;
	/**
	 * Four bytes per frame here, two channels of two-byte samples; it converts between byte counts
	 * and per-channel sample frames.
	 */
	int bytesPerFrame = CHANNEL_COUNT * (AUDIO_FORMAT == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1);
	int payload = 2880 * bytesPerFrame;
	final byte[] readData = new byte[bufferSize]; // 从麦克风得到的数据
	/**
	 * Holds 2880 frames, which is 11520 bytes and the largest chunk encoder cuts, so every copy in
	 * pcmEncoder fits.
	 */
	final byte[] tempBuffer = new byte[2880 * bytesPerFrame]; // Opus编码支持的最大长度
	final byte[] encodedBuffer = new byte[900]; // 编码输出数值
	private int encodeInitRes = -1;

	public AudioRecordTask(Context context, ControlConnection conn) {
		this.conn = conn;
		mContext = context;
		encodeInitRes = OpusDecoder.pcm_en_init(SAMPLE_RATE, CHANNEL_COUNT);
		GSLog.info("Audio encodeInit = " + encodeInitRes);
	}

	@SuppressWarnings("deprecation")
	public void startRecord() {

		// Encoder setup failed in the constructor, so nothing is recorded.
		if (encodeInitRes != 0) {
			return;
		}
		// Stops and joins any earlier recording thread first, so two loops never share the same
		// AudioRecord and buffers.
		if (mAudioRecord != null) {
			stopRecord();
		}
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, AudioManager.STREAM_VOICE_CALL);
		audioManager.setMode(AudioManager.MODE_IN_CALL);

		mAudioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);

		mAudioRecord.startRecording();
		isRecording = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (isRecording) {
					// res is a byte count; positive values are turned into frames by dividing by
					// bytesPerFrame, and negative error codes are skipped.
					int res = mAudioRecord.read(readData, 0, bufferSize);
					GSLog.info("Audio READ = " + res + " ， read / 4 ： " + (res / bytesPerFrame));
					if (-3 != res && res > 0) {
						encoder(res / bytesPerFrame);
					}
				}
			}
		};
		thread.setName("Audio Record - thread");
		mRecordThread = thread;
		thread.start();
	}

	/**
	 * Greedily splits size frames into the largest Opus frame length that fits (2880, 1920, 960,
	 * 480, 240 or 120 samples, the 60 to 2.5 ms durations at 48 kHz) and recurses on the
	 * remainder. For example, 3500 frames encode 2880, then 480, then 120, and the last 20 are not
	 * sent; a remainder below 120 resets offSize to 0 for the next read.
	 */
	private void encoder(int size) {
		if (size < 120) {
			offSize = 0;
			return;
		}
		if (size >= 2880) {
			pcmEncoder(tempBuffer, 2880);
			encoder(size - 2880);
		} else if (size >= 1920) {
			pcmEncoder(tempBuffer, 1920);
			encoder(size - 1920);
		} else if (size >= 960) {
			pcmEncoder(tempBuffer, 960);
			encoder(size - 960);
		} else if (size >= 480) {
			pcmEncoder(tempBuffer, 480);
			encoder(size - 480);
		} else if (size >= 240) {
			pcmEncoder(tempBuffer, 240);
			encoder(size - 240);
		} else if (size >= 120) {
			pcmEncoder(tempBuffer, 120);
			encoder(size - 120);
		}
	}

	private void pcmEncoder(byte[] data, int size) {
		// Copies from the current cursor in readData; for 3500 frames the copies start at bytes 0,
		// 11520 and 13440.
		System.arraycopy(readData, offSize, data, 0, bytesPerFrame * size);
		// encodedBuffer is overwritten on each call, so it is sent before the next chunk is
		// encoded.
		encodeSize = OpusDecoder.pcm_encoder(data, size, encodedBuffer, payload);

		GSLog.info("Audio offSize = " + offSize + " , " + size + " , " + (bytesPerFrame * size) + " , "
				+ encodeSize);
		if (conn != null) {
			conn.sendAudioPacket(size, encodeSize, encodedBuffer);
		}

		// Moves the cursor past the bytes just copied, counted in bytes rather than frames.
		offSize += (size * bytesPerFrame);
	}

	public void stopRecord() {
		isRecording = false;
		Thread recordThread = mRecordThread;
		// Joining from the recording thread itself would wait on its own end, so that case skips
		// the join.
		if (recordThread != null && recordThread != Thread.currentThread()) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		mRecordThread = null;
		if (mAudioRecord == null) {
			return;
		}
		if (AudioRecord.RECORDSTATE_RECORDING == mAudioRecord.getRecordingState()) {
			mAudioRecord.stop();
		}
		// Releases only after a confirmed stop; otherwise mAudioRecord stays set and is not
		// released.
		if (AudioRecord.RECORDSTATE_STOPPED == mAudioRecord.getRecordingState()) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	public void releaseEncoder() {
		stopRecord();
		destroyEncoder();
	}

	private void destroyEncoder() {
		OpusDecoder.pcm_endestroy();
	}

	/**
	 * Returns true only when the permission is already granted. Otherwise it shows an explanatory
	 * dialog the first time, a choice remembered in SPController, or requests the permission
	 * directly on later calls, and returns false so the caller waits for the permission result.
	 * Exceptions are printed and also return false.
	 */
	public static boolean verifyAudioRecordPermissions(Activity activity) {
		try {
			if(isHasAudioRecordPermission(activity)) return true;
			if(SPController.getInstance().getBooleanValue("key_audio_permission_tips_show", true)){
				showRequestAudioDlg(activity);
				SPController.getInstance().setBooleanValue("key_audio_permission_tips_show", false);
			}else {
				ActivityCompat.requestPermissions(activity, PERMISSIONS_RECORD_AUDIO, PERMISSIONS_RECORD_AUDIO_REQUEST_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isHasAudioRecordPermission(Activity activity) {
		return ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	private static void showRequestAudioDlg(final Activity activity) {
		PromptDialog dialog = new PromptDialog(activity);
		// The message depends on the SDK flag and Constant.IS_ZSWK; IS_ZSWK takes precedence, and
		// the SDK-only case fills the placeholder with an empty string.
		if(SPController.getInstance().getBooleanValue("key_is_sdk", false) || Constant.IS_ZSWK){
			if(Constant.IS_ZSWK){
				dialog.setContentText( String.format(
					activity.getResources().getString(R.string.dl_want_to_request_audio_permission_zswk),
					activity.getResources().getString(R.string.dl_zswk_tip)));
			}else{
				dialog.setContentText( String.format(
					activity.getResources().getString(R.string.dl_want_to_request_audio_permission), ""));
			}
		}else{
			dialog.setContentText( String.format(
				activity.getResources().getString(R.string.dl_want_to_request_audio_permission),
				activity.getResources().getString(R.string.dl_cloud_pc_tip)));
		}
		dialog.setCancelText(activity.getResources().getString(R.string.dl_action_cancel));
		dialog.setConfirmText(activity.getResources().getString(R.string.dl_to_setting));
		dialog.showCancelButton(true);
		dialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {

			@Override
			public void onClick(PromptDialog dialog) {
				dialog.dismiss();

				// Uses the same request code as the direct request path, so one result handler
				// covers both.
				ActivityCompat.requestPermissions(activity, PERMISSIONS_RECORD_AUDIO, PERMISSIONS_RECORD_AUDIO_REQUEST_CODE);

			}
		});
		dialog.show();
		dialog.showCancelButton(true);
		dialog.setNoTitle();
	}
}
