package jad.mobile.volume.control.rp.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and sets the stream volumes through the system AudioManager and tells each stream's
 * listeners of the changes it makes.
 */
public class VolumeControl {

    public interface VolumeListener {
        void onChangeIndex(int type, int index, int max);
    }

    private final AudioManager audioManager;
    private final Map<Integer, Set<VolumeListener>> listeners = new HashMap<>();

    public VolumeControl(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getLevel(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    public int getMaxLevel(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    public int getMinLevel(int stream) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? audioManager.getStreamMinVolume(stream) : 0;
    }

    /**
     * Sets the stream to index unless the volume type called name is locked (its FastSave flag),
     * then tells the stream's listeners the index it was asked for.
     */
    public void setVolumeLevel(int stream, int index, String name) {
        if (FastSave.getInstance().getBoolean(name, false)) {
            return;
        }
        audioManager.setStreamVolume(stream, index, 0);
        for (VolumeListener listener : listenersOf(stream)) {
            listener.onChangeIndex(stream, index, getMaxLevel(stream));
        }
    }

    /** With notifyNow the listener is told the stream's current level at once. */
    public void registerVolumeListener(int stream, VolumeListener listener, boolean notifyNow) {
        listenersOf(stream).add(listener);
        if (notifyNow) {
            listener.onChangeIndex(stream, getLevel(stream), getMaxLevel(stream));
        }
    }

    private Set<VolumeListener> listenersOf(int stream) {
        Set<VolumeListener> set = listeners.get(stream);
        if (set == null) {
            set = new LinkedHashSet<>();
            listeners.put(stream, set);
        }
        return set;
    }
}
