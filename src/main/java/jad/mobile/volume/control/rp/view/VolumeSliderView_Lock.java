/*
 * A volume row that wraps a seek bar and a lock checkbox from its layout. The owner sets the range
 * and position and attaches a Listener for changes. The lock toggle saves its flag in FastSave
 * under the name given, and VolumeControl checks that flag before it changes the stream. A checked
 * lock also disables the seek bar.
 */
package jad.mobile.volume.control.rp.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import jad.mobile.volume.control.rp.R;

/**
 * A volume type's row: its name, a seek bar and a lock toggle. A locked type keeps its level, so
 * its seek bar takes no drag.
 */
public class VolumeSliderView_Lock extends LinearLayout {

    public interface Listener {
        /**
         * fromUser is true only for a drag by the user, not for setCurrentVolume.
         */
        void onChange(int index, boolean fromUser);
    }

    private final TextView name;
    private final SeekBar seekBar;
    private final CheckBox lock;

    public VolumeSliderView_Lock(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_volume_slider, this);
        name = findViewById(R.id.slider_name);
        seekBar = findViewById(R.id.slider_seek_bar);
        lock = findViewById(R.id.slider_lock);
    }

    public void setVolumeName(String volumeName) {
        name.setText(volumeName);
    }

    public void setMaxVolume(int max) {
        seekBar.setMax(max);
    }

    public void setMinVolume(int min) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // SeekBar.setMin exists only from API 26; on older versions the minimum stays 0.
            seekBar.setMin(min);
        }
    }

    public void setCurrentVolume(int volume) {
        // Calls the Listener with fromUser false, so an update from outside can be told apart from
        // a drag.
        seekBar.setProgress(volume);
    }

    /** The toggle saves the lock flag in FastSave under lockName, where the volume control reads it. */
    public void setLock(String lockName, boolean locked) {
        // The state is set before the new listener is attached, so this call itself saves nothing
        // through it.
        lock.setChecked(locked);
        seekBar.setEnabled(!locked);
        lock.setOnCheckedChangeListener((button, isChecked) -> {
            // Saved as soon as it is toggled, so the lock holds at once for every VolumeControl.
            FastSave.getInstance().saveBoolean(lockName, isChecked);
            seekBar.setEnabled(!isChecked);
        });
    }

    public void setListener(Listener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Every change goes to the listener, including the ones set from code.
                listener.onChange(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
