package jad.mobile.volume.control.rp.utils;

import jad.mobile.volume.control.rp.data.SoundProfile;
import jad.mobile.volume.control.rp.model.VolumeControl;

import java.util.Map;

public class ProfileApplier {

    /** Sets each stream of the profile to its level; a profile names no volume type, so no lock holds it back. */
    public static void applyProfile(VolumeControl control, SoundProfile profile) {
        for (Map.Entry<Integer, Integer> level : profile.settings.entrySet()) {
            control.setVolumeLevel(level.getKey(), level.getValue(), null);
        }
    }
}
