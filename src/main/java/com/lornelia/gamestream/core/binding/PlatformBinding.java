/*
 * Factory that returns a new AndroidAudioRenderer on every call; nothing is cached or shared
 * between callers.
 */
package com.lornelia.gamestream.core.binding;

import com.lornelia.base.communication.nvstream.av.audio.AudioRenderer;
import com.lornelia.gamestream.core.binding.audio.AndroidAudioRenderer;

public class PlatformBinding {

    public static AudioRenderer getAudioRenderer() {
        AudioRenderer nativeRenderer = new AndroidAudioRenderer();
        return nativeRenderer;
    }
}
