package jad.mobile.volume.control.rp.utils;

import android.content.Context;
import android.provider.Settings;

public class TestLabUtils {

    /** Firebase Test Lab devices carry the system setting firebase.test.lab = "true". */
    public static boolean isInTestLab(Context context) {
        return "true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
    }
}
