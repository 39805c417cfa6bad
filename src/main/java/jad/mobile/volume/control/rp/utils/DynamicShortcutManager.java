/*
 * Turns profiles into launcher shortcuts that share one builder. Each has the profile's name as
 * its label, the app icon, and an intent that opens ProfileActivity for that profile. The shortcut
 * id comes only from the profile id, so rebuilding or pinning a profile again targets the same
 * shortcut. Dynamic shortcuts are replaced as a set, and a pinned one is only requested from the
 * launcher.
 */
package jad.mobile.volume.control.rp.utils;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import jad.mobile.volume.control.rp.ProfileActivity;
import jad.mobile.volume.control.rp.R;
import jad.mobile.volume.control.rp.data.SoundProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher shortcuts of the profiles (API 26 and up): each opens ProfileActivity with the
 * profile's id, which applies that profile.
 */
public class DynamicShortcutManager {

    /** One dynamic shortcut per profile, as many as the launcher takes, in stored order. */
    public static void setShortcuts(Context context, SoundProfile[] profiles) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // Capped by the launcher's limit: with 7 profiles and a limit of 5, only the first 5
        // stored get shortcuts.
        for (int i = 0; i < Math.min(profiles.length, manager.getMaxShortcutCountPerActivity()); i++) {
            shortcuts.add(createShortcut(context, profiles[i]));
        }
        // Replaces every earlier dynamic shortcut, so those of deleted profiles disappear.
        manager.setDynamicShortcuts(shortcuts);
    }

    public static void removeShortcut(Context context, SoundProfile profile) {
        // Removes only the dynamic shortcut; a pinned one stays on the home screen.
        context.getSystemService(ShortcutManager.class).removeDynamicShortcuts(Collections.singletonList(shortcutId(profile)));
    }

    public static boolean isPinnedShortcutSupported(Context context) {
        return context.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
    }

    public static void installPinnedShortcut(Context context, SoundProfile profile) {
        // No callback intent is given, so the app is not told whether the user accepted.
        context.getSystemService(ShortcutManager.class).requestPinShortcut(createShortcut(context, profile), null);
    }

    private static ShortcutInfo createShortcut(Context context, SoundProfile profile) {
        return new ShortcutInfo.Builder(context, shortcutId(profile))
                .setShortLabel(profile.name)
                .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(ProfileActivity.createOpenProfileIntent(context, profile))
                .build();
    }

    private static String shortcutId(SoundProfile profile) {
        // Since profile ids are never reused, this id never points to another profile.
        return "profile_" + profile.id;
    }
}
