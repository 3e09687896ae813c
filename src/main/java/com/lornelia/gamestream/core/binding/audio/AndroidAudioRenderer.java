/*
 * Plays decoded 16-bit PCM through one Android AudioTrack. The call order is streamInitialized,
 * then playDecodedAudio any number of times, then streamClosing. streamInitialized chooses a
 * channel layout from the channel count and tries up to four track settings, from lowest latency
 * to most conservative, and keeps the first track that starts playing. The other two methods act
 * on that single track field.
 */
package com.lornelia.gamestream.core.binding.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.lornelia.base.communication.nvstream.av.audio.AudioRenderer;
import com.lornelia.gamestream.core.utils.GSLog;

public class AndroidAudioRenderer implements AudioRenderer {

    private static final String TAG = "AndroidAudioRenderer";

    private AudioTrack track;

    @SuppressWarnings("deprecation")
    private AudioTrack createAudioTrack(int sampleRate, int channelConfig, int bufferSize, boolean lowLatency) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);
        } else {
            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME);

            AudioFormat format = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig)
                    .build();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && lowLatency) {
                // Before Android 8.0 the low latency track option is an attribute flag
                attributesBuilder.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Oreo and later, use the AudioTrack builder
                AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
                        .setAudioFormat(format)
                        .setAudioAttributes(attributesBuilder.build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(bufferSize);

                if (lowLatency) {
                    // This flag is how Android 8.0+ expresses the low latency track option
                    trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
                }

                return trackBuilder.build();
            } else {
                // This constructor is deprecated in API level 26 but the builder it's replacing
                // wasn't available until then.
                return new AudioTrack(attributesBuilder.build(),
                        format,
                        bufferSize,
                        AudioTrack.MODE_STREAM,
                        AudioManager.AUDIO_SESSION_ID_GENERATE);
            }
        }
    }

    /**
     * Only audioConfiguration 2 or 6 is accepted; any other value logs and returns false without
     * creating a track. samplesPerFrame and channelMask are not read.
     */
    @Override
    public boolean streamInitialized(int audioConfiguration, int
            samplesPerFrame, int channelMask, int sampleRate) {
        int channelConfig;
        int bytesPerFrame;

        switch (audioConfiguration) {
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                bytesPerFrame = 960;
                break;
            case 6:
                channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                bytesPerFrame = 2880;
                break;
            default:
                GSLog.info("AndroidAudioRendererDecoder returned unhandled channel count");
                return false;
        }

        // Attempt order: 0 is low latency with two frames, 1 is low latency with the system
        // minimum, 2 is normal with two frames, 3 is normal with the system minimum. The loop
        // stops at the first track that plays.
        for (int attempt = 0; attempt < 4; attempt++) {
            boolean lowLatency;
            int bufferSize;

            // The first two attempts try the low latency path
            switch (attempt) {
                case 0:
                case 1:
                    lowLatency = true;
                    break;
                case 2:
                case 3:
                    lowLatency = false;
                    break;
                default:
                    GSLog.info("AndroidAudioRendererUnreachable...");
                    return false;
            }

            switch (attempt) {
                case 0:
                case 2:
                    // Two frames
                    bufferSize = bytesPerFrame * 2;
                    break;
                case 1:
                case 3:
                    // System minimum (at least two frames), rounded up to a whole number of frames
                    bufferSize = (Math.max(AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                            AudioFormat.ENCODING_PCM_16BIT), bytesPerFrame * 2) + (bytesPerFrame - 1))
                            / bytesPerFrame * bytesPerFrame;
                    break;
                default:
                    GSLog.info("AndroidAudioRenderer Unreachable... ...");
                    return false;
            }

            // The low latency path is only tried when the sample rate matches the device's native output
            if (AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) == sampleRate || !lowLatency) {
                try {
                    this.track = createAudioTrack(sampleRate, channelConfig, bufferSize, lowLatency);
                    this.track.play();
                    GSLog.info("AndroidAudioRenderer Audio track configuration: " + bufferSize + " " + lowLatency);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (this.track != null) {
                            this.track.release();
                            this.track = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // true only when some attempt both built the track and started it playing.
        return this.track != null;
    }

    @Override
    public void playDecodedAudio(byte[] audioData, int offset, int length) {
        // Assumes streamInitialized returned true; otherwise track is null here.
        this.track.write(audioData, offset, length);
    }

    @Override
    public void streamClosing() {
        // May be null if init failed
        if (this.track != null) {
            // Pausing and flushing before release drops any queued audio instead of letting it
            // play out.
            this.track.pause();
            this.track.flush();
            this.track.release();
        }
    }

    @Override
    public int getCapabilities() {
        // Returns no capability flags.
        return 0;
    }
}
