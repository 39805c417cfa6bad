/*
 * Starts FastSave before any screen or the service reads it, and stores whether the installer was
 * the Play Store app. The static helpers read that flag and the ad-free flag, and each call hands
 * out a new profile storage.
 */
package jad.mobile.volume.control.rp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appizona.yehiahd.fastsave.FastSave;

import jad.mobile.volume.control.rp.model.SoundProfileStorage;

/**
 * Sets up FastSave for every screen and records whether Google Play installed the app, which
 * decides if ads and the ad-free purchase are offered.
 */
public class SoundApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any FastSave.getInstance() call.
        FastSave.init(this);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(getInstaller()));
    }

    private String getInstaller() {
        // getInstallSourceInfo exists only from API 30, so older versions use the older call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return getPackageManager().getInstallerPackageName(getPackageName());
        }
        try {
            return getPackageManager().getInstallSourceInfo(getPackageName()).getInstallingPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as not installed from Play.
            return null;
        }
    }

    public static boolean IsGooglePlayUser() {
        return FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
    }

    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    public static SoundProfileStorage getSoundProfileStorage(Context context) {
        // The application context keeps the storage from holding a screen; every instance opens
        // the same preferences file.
        return new SoundProfileStorage(context.getApplicationContext());
    }
}
