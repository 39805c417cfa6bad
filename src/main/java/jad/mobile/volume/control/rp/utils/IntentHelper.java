package jad.mobile.volume.control.rp.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class IntentHelper {

    /** Opens the system's sound settings, where every volume can be set. */
    public static void goToVolumeSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
    }
}
