/*
 * Lists the volume types, each pairing a string resource with an AudioManager stream. The common
 * four always come first, in a fixed order, and the two extended ones follow when asked.
 */
package jad.mobile.volume.control.rp.utils;

import android.media.AudioManager;

import jad.mobile.volume.control.rp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A volume type: its display name and its audio stream. */
public class AudioType {
    public final int nameId;
    public final int audioStream;

    public AudioType(int nameId, int audioStream) {
        this.nameId = nameId;
        this.audioStream = audioStream;
    }

    /** The common types, and with extended also the extended ones after them. */
    public static List<AudioType> getAudioTypes(boolean extended) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject addAll.
        List<AudioType> types = new ArrayList<>(Arrays.asList(
                new AudioType(R.string.volumeType_media, AudioManager.STREAM_MUSIC),
                new AudioType(R.string.volumeType_ring, AudioManager.STREAM_RING),
                new AudioType(R.string.volumeType_notifications, AudioManager.STREAM_NOTIFICATION),
                new AudioType(R.string.volumeType_alarm, AudioManager.STREAM_ALARM)));
        if (extended) {
            types.addAll(getAudioExtendedTypes());
        }
        return types;
    }

    public static List<AudioType> getAudioExtendedTypes() {
        // Fixed-size list: callers cannot add to it.
        return Arrays.asList(
                new AudioType(R.string.volumeType_call, AudioManager.STREAM_VOICE_CALL),
                new AudioType(R.string.volumeType_system, AudioManager.STREAM_SYSTEM));
    }
}
