/*
 * Robolectric tests that drive the settings screen through its switches and dialogs, then check
 * the saved FastSave flags and what they change on other screens and in the notification widget of
 * SoundService. Every widget check takes the same path. The app's last queued start intent is
 * replayed into a newly built SoundService. Its foreground notification's expanded view is
 * inflated into a FrameLayout. The visible texts are then read in layout order. So the widget
 * helpers can only be called after a click that makes the app start the service.
 */
package jad.mobile.volume.control.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The test's application; its shadow records the services the screens start and stop, which
     * the widget helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The audio manager the tests set and read; the widget rows print these stream volumes and its
     * buttons change them.
     */
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    /**
     * setup takes the activity through create, start, resume and visible, so its views exist and
     * respond to performClick.
     */
    private static ActivityController<SettingActivity> settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup();
    }

    /** The resource of the image view's drawable, or else of the view's background. */
    static int drawable(View view) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the light and
        // dark variants can be told apart by resource id.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** Runs the service the app started last and returns the widget it posts, as the shade would show it. */
    private String widget() {
        // Each call consumes the next queued start intent, so two widget reads in a row need the
        // app to have started the service again between them.
        return StartActivityTest.texts(shade(startedService().get()));
    }

    /** Runs the service that the app started last, once its posted start has run. */
    private ServiceController<SoundService> startedService() {
        // Idling a second of main-looper time lets the posted start run, so its intent is in the
        // queue before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // startCommand with no flags and start id 1 runs the service's command handling, which is
        // what posts its foreground notification.
        return Robolectric.buildService(SoundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The service's foreground notification, expanded as in the notification shade. */
    private FrameLayout shade(SoundService service) {
        // The last foreground notification is the widget as it stands after the latest command, so
        // reading it again shows updated rows.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        FrameLayout shade = new FrameLayout(app);
        // apply inflates the RemoteViews against the frame, giving real views that texts and
        // findViewById can walk.
        shade.addView(notification.bigContentView.apply(app, shade));
        return shade;
    }

    @Test
    public void theDarkThemeSwitchIsSavedAndRecreatesTheScreenInItsDarkVariant() {
        // The controller is kept because the switch recreates the activity; get then returns the
        // new instance.
        ActivityController<SettingActivity> controller = settings();
        SettingActivity light = controller.get();
        assertEquals(R.drawable.title_bg_l, drawable(light.findViewById(R.id.rel_design)));
        light.findViewById(R.id.dark_theme_switcher).performClick();
        // Idling lets the recreation posted by the switch run before the saved flag and the new
        // activity are read.
        ShadowLooper.idleMainLooper();
        assertTrue(FastSave.getInstance().getBoolean("DARK_THEME", false));
        SettingActivity dark = controller.get();
        // A different instance proves the screen was rebuilt rather than only redrawn.
        assertNotSame(light, dark);
        assertEquals(R.drawable.title_bg_d, drawable(dark.findViewById(R.id.rel_design)));

        // Screens built afterwards read the same saved flag, so the start and home screens also
        // come up with their dark backgrounds.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(R.drawable.start_d, drawable(start.findViewById(R.id.img_start)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(R.drawable.row_bg_blue, drawable(home.findViewById(R.id.inner_layout_alarm)));
    }

    @Test
    public void theExtendedVolumesSwitchIsSavedAndHomeShowsTheExtendedSliders() {
        SettingActivity activity = settings().get();
        activity.findViewById(R.id.extended_volumes).performClick();
        assertTrue(FastSave.getInstance().getBoolean("EXTENDED_VOLUMES", false));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home finds the voice-call slider by its stream constant as tag; it is only shown while
        // extended volumes are on.
        assertTrue(home.findViewById(R.id.linearLayout).findViewWithTag(AudioManager.STREAM_VOICE_CALL).isShown());

        // A second click turns the switch off, and a newly built home hides that slider again.
        activity.findViewById(R.id.extended_volumes).performClick();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(home.findViewById(R.id.linearLayout).findViewWithTag(AudioManager.STREAM_VOICE_CALL).isShown());
    }

    @Test
    public void theNotificationWidgetShowsTheChosenVolumeTypesAndTheProfiles() {
        // Ring at 3 of 7 gives one row that differs from the zero default of the others.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        // A profile with no volumes is enough for its name to appear as a widget row.
        SoundApplication.getSoundProfileStorage(app).addProfile("Night", new java.util.HashMap<>());
        // With policy access granted, the start screen has no access prompt to show, so the latest
        // dialog later is the types chooser.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // The start screen is left stopped in the background so it can be restarted at the end of
        // this test.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup().pause().stop();
        SettingActivity activity = settings().get();
        assertFalse(activity.findViewById(R.id.types_to_show_in_profile).isShown());
        activity.findViewById(R.id.notification_widget).performClick();
        assertTrue(activity.findViewById(R.id.notification_widget_profiles).isShown());
        // The default widget lists media, ring, notifications and alarm as current/maximum; each
        // volume row is followed by a minus and plus line, which replace strips out.
        assertEquals("Media 0/15\nRing 3/7\nNotifications 0/7\nAlarm 0/7\n", widget().replace("−\n+\n", ""));

        activity.findViewById(R.id.notification_widget_profiles).performClick();
        // With profiles on, the profile names follow the last volume row.
        assertTrue(widget().endsWith("Alarm 0/7\n−\n+\nNight\n"));

        activity.findViewById(R.id.types_to_show_in_profile).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = types.getListView();
        // The chooser offers six stream types.
        assertEquals(6, items.getCount());
        // Laid out as on screen, the list shows the saved choice.
        StartActivityTest.layOut(items);
        // Each click toggles one item. From the default of the first four, item 0 turns media off,
        // item 2 turns notifications off and item 5 turns system on, which leaves ring, alarm and
        // system as asserted.
        items.performItemClick(items.getChildAt(0), 0, 0);
        items.performItemClick(items.getChildAt(2), 2, 2);
        items.performItemClick(items.getChildAt(5), 5, 5);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ring 3/7\nAlarm 0/7\nSystem 0/7\nNight\n", widget().replace("−\n+\n", ""));
        // The start screen, back in front, starts the widget again with that choice.
        start.restart().resume();
        assertEquals("Ring 3/7\nAlarm 0/7\nSystem 0/7\nNight\n", widget().replace("−\n+\n", ""));

        // Turning the switch off stops the service, which the application's shadow records as a
        // stopped service.
        activity.findViewById(R.id.notification_widget).performClick();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theWidgetsButtonsRaiseOrLowerTheirVolumeAndApplyAProfile() {
        // The profile sets alarm to 6, so applying it visibly changes a stream that starts at 0.
        SoundApplication.getSoundProfileStorage(app).addProfile("Loud", java.util.Map.of(AudioManager.STREAM_ALARM, 6));
        // Profiles are turned on by the saved flag directly, before the switch click starts the
        // service.
        FastSave.getInstance().saveBoolean("NOTIFICATION_PROFILES", true);
        settings().get().findViewById(R.id.notification_widget).performClick();
        // One service instance is kept so every click's intent reaches the same running service.
        ServiceController<SoundService> service = startedService();

        // Row 1 is ring: two raises and one lower are a net step up, ending at 1.
        click(service, R.id.row_raise, 1);
        click(service, R.id.row_raise, 1);
        click(service, R.id.row_lower, 1);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Row 4 follows the four volume rows, so it is the Loud profile; tapping its name applies
        // it.
        click(service, R.id.row_name, 4);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(StartActivityTest.texts(shade(service.get())).contains("Ring 1/7\n−\n+\nNotifications 0/7\n−\n+\nAlarm 6/7"));
    }

    /** Taps the view of the widget's row and hands the intent it sends to the service. */
    private void click(ServiceController<SoundService> service, int view, int row) {
        // Rows are indexed in the order the notification lists them.
        View rows = shade(service.get()).findViewById(R.id.notification_rows);
        ((android.view.ViewGroup) rows).getChildAt(row).findViewById(view).performClick();
        // The tap makes the app start the service with an intent, which is fed back to the same
        // service as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    @Test
    public void theWidgetSettingsSurviveARestartEvenWithNoVolumeTypeChosen() {
        SettingActivity activity = settings().get();
        activity.findViewById(R.id.notification_widget).performClick();
        // An empty choice is the edge case: a widget with no stream rows must still save and load.
        activity.setVolumeTypesToShowInWidget(new Integer[0]);
        activity.setNotificationProfiles(true);

        // A newly built activity reads the saved settings, as after a restart.
        SettingActivity restarted = settings().get();
        assertTrue(((SwitchCompat) restarted.findViewById(R.id.notification_widget)).isChecked());
        assertTrue(((SwitchCompat) restarted.findViewById(R.id.notification_widget_profiles)).isChecked());
        // The choice stays empty instead of falling back to the default types.
        assertEquals(0, restarted.settings.volumeTypesToShow.length);
    }

    @Test
    public void goToSettingsOpensTheSystemSoundSettings() {
        SettingActivity activity = settings().get();
        activity.findViewById(R.id.go_to_settings).performClick();
        // The button opens the system sound settings by action, not a screen of this app.
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
