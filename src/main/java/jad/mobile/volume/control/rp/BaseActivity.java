package jad.mobile.volume.control.rp;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;

import jad.mobile.volume.control.rp.model.VolumeControl;
import jad.mobile.volume.control.rp.model.WidgetSettings;
import jad.mobile.volume.control.rp.utils.AudioType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen's base: the light or dark theme, the volume control and the saved settings, each
 * kept in FastSave so that it survives a restart.
 */
public class BaseActivity extends AppCompatActivity {
    private static BaseActivity instance;

    protected VolumeControl control;
    protected WidgetSettings settings;

    /** The screen in front, or the one created last. */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the content views are made.
        setTheme(isDarkTheme() ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        instance = this;
        control = new VolumeControl(this);
        loadSettings();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may have saved a new choice while this one was stopped.
        loadSettings();
    }

    private void loadSettings() {
        settings = new WidgetSettings();
        settings.showProfilesInNotification = FastSave.getInstance().getBoolean("NOTIFICATION_PROFILES", false);
        List<Integer> types = new ArrayList<>();
        String saved = FastSave.getInstance().getString("VOLUME_TYPES", null);
        if (saved == null) {
            // Until a choice is saved, the widget shows every type that is not extended.
            for (AudioType type : AudioType.getAudioTypes(false)) {
                types.add(type.audioStream);
            }
        } else {
            for (String value : TextUtils.split(saved, ",")) {
                types.add(Integer.valueOf(value));
            }
        }
        settings.volumeTypesToShow = types.toArray(new Integer[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    public boolean isDarkTheme() {
        return FastSave.getInstance().getBoolean("DARK_THEME", false);
    }

    protected void setThemeAndRecreate(boolean dark) {
        FastSave.getInstance().saveBoolean("DARK_THEME", dark);
        recreateActivity();
    }

    protected void recreateActivity() {
        recreate();
    }

    protected boolean isExtendedVolumesEnabled() {
        return FastSave.getInstance().getBoolean("EXTENDED_VOLUMES", false);
    }

    protected void setExtendedVolumesEnabled(boolean enabled) {
        FastSave.getInstance().saveBoolean("EXTENDED_VOLUMES", enabled);
    }

    protected boolean isNotificationWidgetEnabled() {
        return FastSave.getInstance().getBoolean("NOTIFICATION_WIDGET", false);
    }

    protected void setNotificationWidgetEnabled(boolean enabled) {
        FastSave.getInstance().saveBoolean("NOTIFICATION_WIDGET", enabled);
    }

    protected void setNotificationProfiles(boolean show) {
        settings.showProfilesInNotification = show;
        FastSave.getInstance().saveBoolean("NOTIFICATION_PROFILES", show);
    }

    protected void setVolumeTypesToShowInWidget(Integer[] types) {
        settings.volumeTypesToShow = types;
        FastSave.getInstance().saveString("VOLUME_TYPES", TextUtils.join(",", types));
    }
}
