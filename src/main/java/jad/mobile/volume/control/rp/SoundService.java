/*
 * Runs the notification widget as a foreground service. The first start carries the widget
 * settings as extras and no action; every later tap on a row button comes back as a start with a
 * raise, lower or apply action and an int "value". Each start first changes the volume or applies
 * the profile, then rebuilds the whole notification from the live levels and the kept settings and
 * reposts it under the same id. The chosen types and the profile flag stay in fields between
 * starts.
 */
package jad.mobile.volume.control.rp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import jad.mobile.volume.control.rp.data.SoundProfile;
import jad.mobile.volume.control.rp.model.VolumeControl;
import jad.mobile.volume.control.rp.model.WidgetSettings;
import jad.mobile.volume.control.rp.utils.AudioType;
import jad.mobile.volume.control.rp.utils.ProfileApplier;

import org.json.JSONException;

/**
 * The notification widget: a foreground notification with a row per chosen volume type, showing
 * its level with buttons to lower and raise it, and, when asked, a row per stored profile that
 * applies it. Each start with the foreground intent rebuilds it from that intent.
 */
public class SoundService extends Service {
    private static final String CHANNEL_ID = "volume_widget";
    /**
     * Reused on every startForeground, so the notification is replaced rather than duplicated.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String ACTION_RAISE = "jad.mobile.volume.control.rp.RAISE";
    private static final String ACTION_LOWER = "jad.mobile.volume.control.rp.LOWER";
    private static final String ACTION_APPLY_PROFILE = "jad.mobile.volume.control.rp.APPLY_PROFILE";

    private VolumeControl control;
    private boolean showProfiles;
    /**
     * Empty until the first foreground intent, so a build before that shows no volume rows.
     */
    private Integer[] volumeTypes = new Integer[0];

    public static Intent getIntentForForeground(Context context, WidgetSettings settings) {
        return new Intent(context, SoundService.class)
                .putExtra("showProfiles", settings.showProfilesInNotification)
                .putExtra("volumeTypes", settings.volumeTypesToShow);
    }

    public static Intent getStopIntent(Context context) {
        return new Intent(context, SoundService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        control = new VolumeControl(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from API 26; IMPORTANCE_LOW posts it without a sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.notification_widget), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an action is the one from getIntentForForeground.
        String action = intent.getAction();
        // For raise and lower the value is a stream; for apply it is a profile id.
        int value = intent.getIntExtra("value", 0);
        if (ACTION_RAISE.equals(action) || ACTION_LOWER.equals(action)) {
            int step = ACTION_RAISE.equals(action) ? 1 : -1;
            // The step is one index, e.g. a stream at 5 goes to 6; setVolumeLevel skips the change
            // while that type's lock flag, keyed by its display name, is set.
            control.setVolumeLevel(value, control.getLevel(value) + step, getString(typeOf(value).nameId));
        } else if (ACTION_APPLY_PROFILE.equals(action)) {
            SoundProfile profile = loadProfile(value);
            // A profile deleted since the notification was built loads as null and nothing is
            // applied.
            if (profile != null) {
                ProfileApplier.applyProfile(control, profile);
            }
        } else {
            showProfiles = intent.getBooleanExtra("showProfiles", false);
            volumeTypes = (Integer[]) intent.getSerializableExtra("volumeTypes");
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        // START_NOT_STICKY: once killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        RemoteViews rows = new RemoteViews(getPackageName(), R.layout.notification_widget);
        for (Integer stream : volumeTypes) {
            RemoteViews row = new RemoteViews(getPackageName(), R.layout.notification_row);
            // Each row reads like "Media 6/15": name, current level and maximum.
            row.setTextViewText(R.id.row_name, getString(typeOf(stream).nameId) + " " + control.getLevel(stream) + "/" + control.getMaxLevel(stream));
            row.setOnClickPendingIntent(R.id.row_lower, serviceIntent(ACTION_LOWER, stream));
            row.setOnClickPendingIntent(R.id.row_raise, serviceIntent(ACTION_RAISE, stream));
            rows.addView(R.id.notification_rows, row);
        }
        // Profile rows hide both buttons; a tap on the name applies the profile.
        if (showProfiles) {
            try {
                for (SoundProfile profile : SoundApplication.getSoundProfileStorage(this).loadAll()) {
                    RemoteViews row = new RemoteViews(getPackageName(), R.layout.notification_row);
                    row.setTextViewText(R.id.row_name, profile.name);
                    row.setViewVisibility(R.id.row_lower, View.GONE);
                    row.setViewVisibility(R.id.row_raise, View.GONE);
                    row.setOnClickPendingIntent(R.id.row_name, serviceIntent(ACTION_APPLY_PROFILE, profile.id));
                    rows.addView(R.id.notification_rows, row);
                }
            } catch (JSONException e) {
                // Broken stored JSON ends the profile rows there, but the volume rows stay.
                e.printStackTrace();
            }
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setCustomBigContentView(rows)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setOngoing(true)
                .build();
    }

    /** The value (a stream or a profile id) is also the request code, so each row keeps its own intent. */
    private PendingIntent serviceIntent(String action, int value) {
        Intent intent = new Intent(this, SoundService.class).setAction(action).putExtra("value", value);
        return PendingIntent.getService(this, value, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Searches every type, extended ones too; a stream outside them throws.
     */
    private static AudioType typeOf(int stream) {
        for (AudioType type : AudioType.getAudioTypes(true)) {
            if (type.audioStream == stream) {
                return type;
            }
        }
        throw new IllegalArgumentException("No volume type for stream " + stream);
    }

    /**
     * Null when the id is missing or the stored JSON cannot be read.
     */
    private SoundProfile loadProfile(int id) {
        try {
            return SoundApplication.getSoundProfileStorage(this).loadById(id);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
