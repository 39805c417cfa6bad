/*
 * Holds the titles and questions of HomeActivity's set-as-ringtone, set-as-alarm and
 * set-as-notification dialogs, and two helpers that set the slide-and-fade animation of a screen
 * change.
 */
package jad.mobile.volume.control.rp;

import android.app.Activity;

/**
 * Screen transitions and the texts of HomeActivity's set-as dialog.
 */
public class AppConstants {
    public static final String set_as_ringtone_header = "Set as ringtone";
    public static final String set_as_ringtone = "Do you want to set this tone as your ringtone?";
    public static final String set_as_alarm_header = "Set as alarm tone";
    public static final String set_as_alarm = "Do you want to set this tone as your alarm tone?";
    public static final String set_as_notification_header = "Set as notification tone";
    public static final String set_as_notification = "Do you want to set this tone as your notification tone?";

    /**
     * Call right after startActivity: the new screen slides in from the left while the old one
     * fades out.
     */
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /**
     * Call right after finish: the screen beneath fades in while the closing one slides out to the
     * right.
     */
    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
