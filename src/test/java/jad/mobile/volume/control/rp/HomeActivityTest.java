/*
 * Drives HomeActivity and MusicListActivity under Robolectric and checks their effects on
 * AudioManager stream volumes, FastSave flags and the default tones in RingtoneManager. Each test
 * builds a fresh screen with home(), acts on it through clicks, key events or handed-back results,
 * and then reads the stream, the views or the stored value. MediaStoreProvider supplies the system
 * tones and device music, givePlayer gives Ringtones a player, and helpers from
 * SettingActivityTest and StartActivityTest read drawables, lay out lists and set up a Play user.
 * The MediaStoreProvider lists and FastSave values are read when a screen is built, so tests set
 * them first.
 */
package jad.mobile.volume.control.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.IRingtonePlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import jad.mobile.volume.control.rp.appads.MyInterstitialAdsManager;
import jad.mobile.volume.control.rp.view.VolumeSliderView_Lock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    @Before
    public void setUp() {
        // Background work of AsyncTasks runs inline on the calling thread; results posted back to
        // the main looper still need the idle in home().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private HomeActivity home() {
        // Idling after setup lets work the screen posted while starting finish before any assert
        // reads its views.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static VolumeSliderView_Lock slider(HomeActivity home, int stream) {
        // Each slider carries its stream number as tag, so STREAM_ALARM finds the alarm slider
        // among the rows.
        return home.findViewById(R.id.linearLayout).findViewWithTag(stream);
    }

    private static void drag(VolumeSliderView_Lock slider) {
        // A DPAD_RIGHT key on the SeekBar raises it by one key step as a user change, which on
        // these ranges moves the level from 0 to 1.
        slider.findViewById(R.id.slider_seek_bar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    private static int progress(HomeActivity home, int seekBar) {
        return ((SeekBar) home.findViewById(seekBar)).getProgress();
    }

    @Test
    public void plusAndMinusChangeTheStreamAndTheBarsFollowButALockedTypeStays() {
        // Set before the screen is built, so the alarm bar must start at 3; its max of 7 follows
        // the stream's maximum.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        HomeActivity home = home();
        assertEquals(3, progress(home, R.id.alarm_seek_bar));
        assertEquals(7, ((SeekBar) home.findViewById(R.id.alarm_seek_bar)).getMax());

        // Plus raises the stream by one and the bar follows: 3 becomes 4.
        home.findViewById(R.id.img_add_alarm).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(4, progress(home, R.id.alarm_seek_bar));
        // From a ring level of 0, two plus taps and one minus tap give 0+1+1-1 = 1.
        home.findViewById(R.id.img_add_ring).performClick();
        home.findViewById(R.id.img_add_ring).performClick();
        home.findViewById(R.id.img_less_ring).performClick();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(1, progress(home, R.id.ring_seek_bar));

        // Below the minimum the stream and the bar stay at it.
        home.findViewById(R.id.img_less_noti).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(0, progress(home, R.id.noti_seek_bar));

        // With the alarm slider locked, plus leaves the alarm stream at 4.
        slider(home, AudioManager.STREAM_ALARM).findViewById(R.id.slider_lock).performClick();
        home.findViewById(R.id.img_add_alarm).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void everyAudioTypeHasASliderUnderTheRowsWhoseDragSetsItsStreamAndWhoseLockPersists() {
        HomeActivity home = home();
        LinearLayout rows = home.findViewById(R.id.linearLayout);
        // The six sliders sit right after the ring row, in this stream order.
        int ringRow = rows.indexOfChild(home.findViewById(R.id.ringtone_layout));
        int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM};
        for (int i = 0; i < streams.length; i++) {
            assertEquals(streams[i], rows.getChildAt(ringRow + 1 + i).getTag());
        }
        assertEquals("Media", ((TextView) slider(home, AudioManager.STREAM_MUSIC).findViewById(R.id.slider_name)).getText().toString());
        // Voice call and system sliders stay hidden until EXTENDED_VOLUMES is on.
        assertFalse(slider(home, AudioManager.STREAM_VOICE_CALL).isShown());

        // Dragging the music slider from 0 sets STREAM_MUSIC to 1; dragging the alarm slider also
        // moves the alarm row's bar.
        drag(slider(home, AudioManager.STREAM_MUSIC));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(slider(home, AudioManager.STREAM_ALARM));
        assertEquals(1, progress(home, R.id.alarm_seek_bar));

        // The lock is stored in FastSave under the slider's display name "Media".
        slider(home, AudioManager.STREAM_MUSIC).findViewById(R.id.slider_lock).performClick();
        assertTrue(FastSave.getInstance().getBoolean("Media", false));
        HomeActivity first = home;
        // A second screen reads the stored lock, so its music box starts checked.
        home = home();
        VolumeSliderView_Lock music = slider(home, AudioManager.STREAM_MUSIC);
        assertTrue(((android.widget.CheckBox) music.findViewById(R.id.slider_lock)).isChecked());
        // The locked slider leaves music at 1.
        drag(music);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The new screen's changes reach its own sliders only, not those of the screen before it.
        drag(slider(home, AudioManager.STREAM_ALARM));
        // The alarm was 1 from the first screen's drag, so this screen's drag makes it 2 while the
        // first screen's slider still shows 1.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(1, ((SeekBar) slider(first, AudioManager.STREAM_ALARM).findViewById(R.id.slider_seek_bar)).getProgress());
    }

    @Test
    public void theExtendedTypesShowOnlyWithExtendedVolumesOn() {
        // The flag is read while the screen is built, so it must be saved before home().
        FastSave.getInstance().saveBoolean("EXTENDED_VOLUMES", true);
        HomeActivity home = home();
        assertTrue(slider(home, AudioManager.STREAM_VOICE_CALL).isShown());
        assertTrue(slider(home, AudioManager.STREAM_SYSTEM).isShown());
        drag(slider(home, AudioManager.STREAM_SYSTEM));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void theTonePreviewPlaysOneDefaultToneAtATimeAndTheIconsFollow() {
        // Tone 1 is Bell and tone 2 is Chime; the notification default is left unset.
        MediaStoreProvider.install(app);
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, MediaStoreProvider.toneUri(1));
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, MediaStoreProvider.toneUri(2));
        HomeActivity home = home();
        // Both Ringtones need the proxied player before play is tapped, since the host has none.
        givePlayer(home.currentRingtone, home.currentAlarmTone);
        assertEquals("Bell", ((TextView) home.findViewById(R.id.rington_name_ring)).getText().toString());
        assertEquals("Chime", ((TextView) home.findViewById(R.id.rington_name_alarm)).getText().toString());
        // No default notification tone is set: its label says so and its play button does nothing.
        assertEquals(app.getString(R.string.no_tone), ((TextView) home.findViewById(R.id.rington_name_noti)).getText().toString());
        home.findViewById(R.id.img_play_noti).performClick();
        assertEquals(R.drawable.play_btn_selector_l, SettingActivityTest.drawable(home.findViewById(R.id.img_play_noti)));

        // Playing one tone stops the other, and only the playing row shows the play_h_l icon.
        home.findViewById(R.id.img_play_alarm).performClick();
        assertTrue(home.currentAlarmTone.isPlaying());
        assertEquals(R.drawable.play_h_l, SettingActivityTest.drawable(home.findViewById(R.id.img_play_alarm)));
        home.findViewById(R.id.img_play_ring).performClick();
        assertTrue(home.currentRingtone.isPlaying());
        assertFalse(home.currentAlarmTone.isPlaying());
        assertEquals(R.drawable.play_h_l, SettingActivityTest.drawable(home.findViewById(R.id.img_play_ring)));
        assertEquals(R.drawable.play_btn_selector_l, SettingActivityTest.drawable(home.findViewById(R.id.img_play_alarm)));

        // Pausing the alarm row while the ring tone plays leaves the ring tone playing.
        home.findViewById(R.id.img_pause_alarm).performClick();
        assertTrue(home.currentRingtone.isPlaying());
        home.findViewById(R.id.img_pause_ring).performClick();
        assertFalse(home.currentRingtone.isPlaying());
        assertEquals(R.drawable.play_btn_selector_l, SettingActivityTest.drawable(home.findViewById(R.id.img_play_ring)));
    }

    @Test
    public void aToneNameOpensTheSystemTonesOnceWritingSettingsIsAllowedAndThePickBecomesTheDefault() {
        MediaStoreProvider.install(app);
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, MediaStoreProvider.toneUri(1));
        // With writing settings refused, tapping the tone name opens the system's write-settings
        // screen instead of the tone list.
        allowWriteSettings(false);
        HomeActivity home = home();
        home.findViewById(R.id.rington_name_ring).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        allowWriteSettings(true);
        home.findViewById(R.id.rington_name_ring).performClick();
        // The list is started for a result, with the stream to set carried as "Ringtone_Type".
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AudioManager.STREAM_RING, pick.getIntExtra("Ringtone_Type", 0));
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, pick).setup().get();
        // Harp is tone 3; tapping its row sets the result and finishes the list.
        row(list, "Harp").performClick();
        assertTrue(list.isFinishing());

        // The list's result goes back to home, which asks in a dialog before setting the default.
        shadowOf(home).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AlertDialog setAs = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppConstants.set_as_ringtone_header, ((TextView) setAs.findViewById(R.id.dialog_set_as_txt_header)).getText().toString());
        setAs.findViewById(R.id.ok_btn).performClick();
        assertEquals(MediaStoreProvider.toneUri(3), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone set successfully!", ShadowToast.getTextOfLatestToast());
        // The label is refreshed by work posted later on the main looper; idling one second of
        // looper time runs it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Harp", ((TextView) home.findViewById(R.id.rington_name_ring)).getText().toString());
    }

    @Test
    public void theDeviceTabListsTheDevicesMusicWithDurationsOrSaysThereIsNone() {
        MediaStoreProvider.install(app);
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class,
                new Intent(app, MusicListActivity.class).putExtra("Ringtone_Type", AudioManager.STREAM_ALARM)).setup().get();
        // System tone durations come from the media player info, 1000 * id ms, so Chime (id 2)
        // shows 00:00:02.
        assertEquals("00:00:02", ((TextView) row(list, "Chime").findViewById(R.id.audio_duration)).getText().toString());
        // The Custom tab lists device music, of which there is none yet, so the empty label shows.
        list.findViewById(R.id.Custom_rington_lay).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(list.findViewById(R.id.lbl_no_music).isShown());

        // Reinstalling replaces the device music; the tab reloads it on the next tap.
        MediaStoreProvider.install(app, "Morning", "Evening");
        list.findViewById(R.id.Custom_rington_lay).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(list.findViewById(R.id.lbl_no_music).isShown());
        // Device music takes the duration column, 60000 * 2 + 5000 = 125000 ms for Evening, shown
        // as 00:02:05.
        assertEquals("00:02:05", ((TextView) row(list, "Evening").findViewById(R.id.audio_duration)).getText().toString());
        row(list, "Evening").performClick();
        // The chosen song's _data path is handed back as "RingtonePath".
        assertEquals("/sdcard/Music/Evening.mp3", shadowOf(list).getResultIntent().getStringExtra("RingtonePath"));
    }

    @Test
    public void playUsersSeeOneEmptyBannerAndBackClosesTheScreenSinceNoInterstitialLoads() {
        StartActivityTest.becomePlayUser(app);
        // A pause and resume must not add a second banner: exactly one AdView stays in ad_layout.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().pause().resume().get();
        ViewGroup ads = home.findViewById(R.id.ad_layout);
        assertTrue(ads.isShown() && ads.getChildAt(0) instanceof AdView);
        assertEquals(1, ads.getChildCount());
        boolean[] failed = {false};
        // No interstitial loads here, so showing one reports failure through
        // onFailedInterstitialAd.
        new MyInterstitialAdsManager(home) {
            @Override
            public void onSuccessInterstitialAd() {
            }

            @Override
            public void onFailedInterstitialAd() {
                failed[0] = true;
            }
        }.ShowInterstitialAd(home);
        assertTrue(failed[0]);
        // With no ad to show, back finishes the screen at once.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class).setup().pause().resume().get();
        ads = list.findViewById(R.id.ad_layout);
        assertTrue(ads.isShown() && ads.getChildAt(0) instanceof AdView);
        assertEquals(1, ads.getChildCount());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aLoadedInterstitialShowsOnBackAndTheListClosesOnceItIsDismissed() {
        StartActivityTest.becomePlayUser(app);
        // Robolectric starts no provider by itself; a device starts this one with the process.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // The stub keeps the callback the list registers and reports the ad shown as soon as show
        // is called.
        list.ad_mob_interstitial = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                shown[0] = callback;
            }

            @Override
            public void show(Activity activity) {
                shown[0].onAdShowedFullScreenContent();
            }
        };
        // Back shows the ad instead of closing; the list finishes only once the ad reports its
        // dismissal.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        shown[0].onAdDismissedFullScreenContent();
        assertTrue(list.isFinishing());
    }

    private void allowWriteSettings(boolean allowed) {
        // MODE_ERRORED denies the app op for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The list's row that shows title, once the list is laid out. */
    private static View row(MusicListActivity list, String title) {
        // Idling lets the list load its rows, and layOut makes the RecyclerView create child
        // views, since only laid-out rows are its children.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.recyclerview_audio_list);
        StartActivityTest.layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.audio_name)).getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + title);
    }

    /**
     * The system's ringtone player, which plays a tone once HomeActivity has stopped (and so released)
     * its local player; Robolectric has none.
     */
    private static void givePlayer(Ringtone... tones) {
        // The set holds the argument of each play call until a stop call with the same argument
        // removes it, and isPlaying answers from it.
        Set<Object> playing = new HashSet<>();
        IRingtonePlayer player = (IRingtonePlayer) Proxy.newProxyInstance(IRingtonePlayer.class.getClassLoader(),
                new Class<?>[]{IRingtonePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("play")) {
                        playing.add(args[0]);
                    } else if (method.getName().equals("stop")) {
                        playing.remove(args[0]);
                    }
                    // Every method other than isPlaying returns null.
                    return method.getName().equals("isPlaying") ? playing.contains(args[0]) : null;
                });
        for (Ringtone tone : tones) {
            // Each Ringtone's private mRemotePlayer is replaced by reflection with the proxy.
            ReflectionHelpers.setField(tone, "mRemotePlayer", player);
        }
    }
}
