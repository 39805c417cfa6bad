/*
 * Tests ProfileActivity and EditProfileActivity against SoundProfileStorage, AudioManager and
 * ShortcutManager. Each test seeds storage with addProfile and a ring/alarm map from levels,
 * builds the list with profiles(), acts on rows or the editor, and checks the list titles, stored
 * profiles, stream volumes or shortcut ids. The editor is started for a result from the list,
 * built with the captured intent, and its result is handed back by hand. Shortcut ids take the
 * form "profile_" plus the profile id.
 */
package jad.mobile.volume.control.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jad.mobile.volume.control.rp.data.SoundProfile;
import jad.mobile.volume.control.rp.model.SoundProfileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    /**
     * The storage comes from SoundApplication, so the screens under test see what tests add here.
     */
    private final SoundProfileStorage storage = SoundApplication.getSoundProfileStorage(app);
    private final ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);

    /**
     * Only ring and alarm are set, keyed by stream number.
     */
    private static Map<Integer, Integer> levels(int ring, int alarm) {
        Map<Integer, Integer> levels = new HashMap<>();
        levels.put(AudioManager.STREAM_RING, ring);
        levels.put(AudioManager.STREAM_ALARM, alarm);
        return levels;
    }

    private static List<String> titles(Activity activity) {
        LinearLayout rows = activity.findViewById(R.id.profile_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Titles come in row order, the order the screen shows them.
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.profile_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> ids(List<ShortcutInfo> shortcuts) {
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts) {
            ids.add(shortcut.getId());
        }
        return ids;
    }

    private static ProfileActivity profiles() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    @Test
    public void theListShowsTheStoredProfilesInOrderWithTheInfoRowWhileAnyExist() {
        ProfileActivity activity = profiles();
        // With nothing stored the list is empty and the info row hidden.
        assertTrue(titles(activity).isEmpty());
        assertFalse(activity.findViewById(R.id.rel_info_mode).isShown());

        storage.addProfile("Silent", levels(0, 0));
        storage.addProfile("Loud", levels(7, 7));
        storage.addProfile("Night", levels(1, 5));
        // The screen is rebuilt so it reads storage again; rows keep insertion order.
        activity = profiles();
        assertEquals(List.of("Silent", "Loud", "Night"), titles(activity));
        assertTrue(activity.findViewById(R.id.rel_info_mode).isShown());
    }

    @Test
    public void aNewProfileIsStoredListedAndOfferedAsAPinnedShortcut() throws Exception {
        // The editor starts from the current volumes, so ring must read 2 there.
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        ProfileActivity activity = profiles();
        activity.findViewById(R.id.new_profile).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, request).setup().get();
        LinearLayout volumes = editor.findViewById(R.id.profile_volumes);
        // The volume layout alternates a label and a bar per stream: child 2 is the Ring label,
        // child 3 its bar, and child 7 the alarm bar.
        assertEquals("Ring", ((TextView) volumes.getChildAt(2)).getText().toString());
        assertEquals(2, ((SeekBar) volumes.getChildAt(3)).getProgress());

        // Saving without a name is refused.
        editor.findViewById(R.id.save_profile).performClick();
        assertFalse(editor.isFinishing());
        // A refused save keeps the editor open and puts an error on the name field.
        assertNotNull(((EditText) editor.findViewById(R.id.profile_name)).getError());

        ((EditText) editor.findViewById(R.id.profile_name)).setText("Meeting");
        ((SeekBar) volumes.getChildAt(7)).setProgress(6);
        editor.findViewById(R.id.save_profile).performClick();
        assertTrue(editor.isFinishing());
        // The list only stores and pins the profile once it receives the editor's result.
        shadowOf(activity).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        SoundProfile saved = storage.loadAll()[0];
        assertEquals("Meeting", saved.name);
        assertEquals(2, (int) saved.settings.get(AudioManager.STREAM_RING));
        assertEquals(6, (int) saved.settings.get(AudioManager.STREAM_ALARM));
        assertEquals(List.of("Meeting"), titles(activity));
        // The new profile is offered as a pinned shortcut with id "profile_" + its id.
        assertEquals(List.of("profile_" + saved.id), ids(shortcuts.getPinnedShortcuts()));
    }

    @Test
    public void aTappedRowOpensItsProfileForEditAndTheSavedEditReplacesTheRow() throws Exception {
        storage.addProfile("Silent", levels(0, 0));
        SoundProfile loud = storage.addProfile("Loud", levels(7, 7));
        ProfileActivity activity = profiles();
        ((LinearLayout) activity.findViewById(R.id.profile_list)).getChildAt(1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, request).setup().get();
        EditText name = editor.findViewById(R.id.profile_name);
        assertEquals("Loud", name.getText().toString());
        LinearLayout volumes = editor.findViewById(R.id.profile_volumes);
        assertEquals(7, ((SeekBar) volumes.getChildAt(3)).getProgress());

        name.setText("Quiet");
        ((SeekBar) volumes.getChildAt(3)).setProgress(1);
        editor.findViewById(R.id.save_profile).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The edit replaces Loud in place, so the list and storage still hold two profiles.
        assertEquals(List.of("Silent", "Quiet"), titles(activity));
        SoundProfile edited = storage.loadById(loud.id);
        assertEquals("Quiet", edited.name);
        assertEquals(1, (int) edited.settings.get(AudioManager.STREAM_RING));
        assertEquals(2, storage.loadAll().length);
    }

    @Test
    public void theEditButtonAsksToConfirmAndYesRemovesTheProfileFromStorageShortcutsAndList() throws Exception {
        SoundProfile silent = storage.addProfile("Silent", levels(0, 0));
        ProfileActivity activity = profiles();
        // Opening the list publishes one dynamic shortcut per stored profile.
        assertEquals(List.of("profile_" + silent.id), ids(shortcuts.getDynamicShortcuts()));
        View row = ((LinearLayout) activity.findViewById(R.id.profile_list)).getChildAt(0);

        // The profile_edit button asks first; No keeps the profile.
        row.findViewById(R.id.profile_edit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.No_btn).performClick();
        assertEquals(List.of("Silent"), titles(activity));

        row.findViewById(R.id.profile_edit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.Yes_btn).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(0, storage.loadAll().length);
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
        assertTrue(titles(activity).isEmpty());
        assertFalse(activity.findViewById(R.id.rel_info_mode).isShown());
    }

    @Test
    public void aRowsActivateButtonAppliesItsVolumes() {
        storage.addProfile("Silent", levels(0, 0));
        storage.addProfile("Night", levels(1, 5));
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        ProfileActivity activity = profiles();
        ((LinearLayout) activity.findViewById(R.id.profile_list)).getChildAt(1).findViewById(R.id.profile_activate).performClick();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void storedProfilesSurviveARestartAndADeletedProfilesIdIsNeverReused() throws Exception {
        SoundProfile first = storage.addProfile("Silent", levels(0, 0));
        SoundProfile second = storage.addProfile("Loud", levels(7, 7));
        // After Loud is removed, the next id still differs from both earlier ones rather than
        // taking the freed id.
        storage.removeProfile(second.id);
        SoundProfile third = storage.addProfile("Night", levels(1, 5));
        assertTrue(third.id != first.id && third.id != second.id);

        // A new storage object reads what the first one saved, without the removed profile.
        SoundProfileStorage restarted = new SoundProfileStorage(app);
        assertEquals(2, restarted.loadAll().length);
        assertEquals(5, (int) restarted.loadById(third.id).settings.get(AudioManager.STREAM_ALARM));
        assertNull(restarted.loadById(second.id));
    }

    @Test
    public void theDynamicShortcutsStopAtTheLaunchersLimit() {
        // With a limit of 2, only two of the three profiles get dynamic shortcuts.
        shadowOf(shortcuts).setMaxShortcutCountPerActivity(2);
        storage.addProfile("Silent", levels(0, 0));
        storage.addProfile("Loud", levels(7, 7));
        storage.addProfile("Night", levels(1, 5));
        profiles();
        assertEquals(2, shortcuts.getDynamicShortcuts().size());
    }

    @Test
    public void aProfilesShortcutAppliesItAndCloses() {
        storage.addProfile("Silent", levels(0, 0));
        storage.addProfile("Night", levels(1, 5));
        profiles();
        // Shortcuts follow storage order, so index 1 is Night.
        ShortcutInfo night = shortcuts.getDynamicShortcuts().get(1);
        assertEquals("Night", night.getShortLabel().toString());
        assertEquals(ProfileActivity.class.getName(), night.getIntent().getComponent().getClassName());

        // Launching with the shortcut's intent applies Night's volumes and finishes within setup.
        ActivityController<ProfileActivity> launched = Robolectric.buildActivity(ProfileActivity.class, night.getIntent()).setup();
        assertTrue(launched.get().isFinishing());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // A shortcut of a profile deleted since applies nothing and still closes.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        // Id 99 names no stored profile, so ring stays at 3 and the screen still finishes.
        Intent stale = new Intent(night.getIntent()).putExtra(ProfileActivity.PROFILE_ID, 99);
        assertTrue(Robolectric.buildActivity(ProfileActivity.class, stale).setup().get().isFinishing());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
