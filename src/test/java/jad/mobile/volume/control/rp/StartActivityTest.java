/*
 * Robolectric tests of the start screen. They cover its prompt for notification policy (DND)
 * access, the runtime permissions asked before another screen opens, the ad-free billing flow and
 * ads, the exit confirmation and the widget service start. The BillingClient answers come from a
 * static owned-products list shared by all tests and reset after each one. becomePlayUser records
 * the store as install source and reruns the application's onCreate before a screen is built. The
 * static layOut and texts helpers are also used by SettingActivityTest to read the widget's views.
 */
package jad.mobile.volume.control.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // ownedProducts is static, so without this reset an owned product would carry into later
        // tests.
        BillingClient.setOwnedProductsForTest();
    }

    static void becomePlayUser(Application app) {
        // Records the store package as both the installing and the initiating package of this app.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        ((SoundApplication) app).onCreate();
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * isShown also needs every ancestor to be visible, so a shown row means the whole path to it
     * is visible.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void launchShowsTheStartScreenAndAsksForDndAccessOnEveryStartUntilGranted() {
        // The controller is kept so the same activity can be stopped and started again.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        assertTrue(shown(activity, R.id.start_rel_start) && shown(activity, R.id.start_rel_profile)
                && shown(activity, R.id.start_rel_setting) && shown(activity, R.id.img_info));

        // On a start without policy access, the latest dialog is the access prompt.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.dnd_permission_message), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's button handler runs from a posted message, so the main looper must idle
        // before the started activity is read.
        ShadowLooper.idleMainLooper();
        // The access settings are opened for a result; the widget test feeds that result back.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Stopping and starting again raises the prompt again while access is still missing.
        controller.stop().start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        controller.stop().start();
        // Once access is granted, a restart raises no new dialog, so the latest one is still the
        // dismissed prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTappedScreenOpensOnceTheAudioAndNotificationPermissionsAreGranted() {
        StartActivity activity = start();
        // Without the permissions, the tap requests them instead of opening the screen.
        activity.findViewById(R.id.start_rel_profile).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] asked = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS};
        // Joining the names also checks their order: audio first, then notifications.
        assertEquals(String.join(",", asked), String.join(",", request.requestedPermissions));
        // Clears what was started so far, so the next read sees only what the result opens.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(app).grantPermissions(asked);
        // Grant results of 0 mean granted; the tapped profile screen then opens from this
        // callback.
        activity.onRequestPermissionsResult(request.requestCode, asked, new int[]{0, 0});
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Granted already, a tap opens the screen at once.
        activity.findViewById(R.id.start_rel_start).performClick();
        // With both permissions held, the tap opens the screen without another request.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.start_rel_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusalForGoodOffersTheAppSettingsPageAndOneWithRationaleWaitsForTheNextTap() {
        StartActivity activity = start();
        // Kept to show that a refusal with a rationale opens no new dialog.
        Dialog dndAlert = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.start_rel_start).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity).clearNextStartedActivities();

        // With a rationale the user can still be asked, so the refusal only waits for the next
        // tap: no dialog and no activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        activity.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        assertEquals(dndAlert, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without a rationale the refusal is final, so the app shows its own confirm dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        activity.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Yes opens this app's details page, addressed by a package: URI, and closes the dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theInfoIconOpensTheInfoScreen() {
        StartActivity activity = start();
        activity.findViewById(R.id.img_info).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The info intent itself builds the screen, so whatever it carries reaches it.
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        // texts reads every visible text under the content root.
        assertTrue(texts(screen.findViewById(android.R.id.content)).contains(app.getString(R.string.info_text)));
    }

    @Test
    public void theAdFreeIconRunsABillingFlowThatEndsUnpaidSoNothingChanges() {
        becomePlayUser(app);
        StartActivity activity = start();
        // The icon only shows for store installs, as the banner test checks for other installs.
        assertTrue(shown(activity, R.id.img_ad_free));
        activity.findViewById(R.id.img_ad_free).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("In-App Purchase", ((TextView) confirm.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // launchBillingFlow reports USER_CANCELED because nothing is owned, so ads stay on and the
        // icon stays.
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(SoundApplication.IsAdPurchased());
        assertTrue(shown(activity, R.id.img_ad_free));
    }

    @Test
    public void anOwnedPurchaseRestoresAdRemovalAndHidesTheAdsAndTheIcon() {
        becomePlayUser(app);
        // Owning the product before the screen is built lets the purchase query at startup report
        // it.
        BillingClient.setOwnedProductsForTest(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        StartActivity activity = start();
        // Idling runs the work posted at startup before the purchase state and the views are read.
        ShadowLooper.idleMainLooper();
        assertTrue(SoundApplication.IsAdPurchased());
        assertFalse(shown(activity, R.id.img_ad_free));
        assertFalse(shown(activity, R.id.ad_layout));

        // Bought but not restored yet: the flow reports it owned, which grants the removal too.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // With the saved flag cleared, the flow is run again; ITEM_ALREADY_OWNED from
        // launchBillingFlow grants the removal once more.
        activity = start();
        activity.findViewById(R.id.img_ad_free).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(SoundApplication.IsAdPurchased());
    }

    @Test
    public void playUsersGetABannerThatServesNoAdAndOthersNoAdsAtAll() {
        StartActivity activity = start();
        ShadowLooper.idleMainLooper();
        // Without a store install, neither the ad area nor the icon is shown.
        assertFalse(shown(activity, R.id.ad_layout));
        assertFalse(shown(activity, R.id.img_ad_free));

        becomePlayUser(app);
        activity = start();
        ShadowLooper.idleMainLooper();
        ViewGroup ads = activity.findViewById(R.id.ad_layout);
        assertTrue(ads.isShown());
        // The banner is the ad area's last child.
        assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void backAsksToConfirmTheExitAndYesClosesTheApp() {
        StartActivity activity = start();
        activity.onBackPressed();
        // The negative button keeps the app open; idling runs the posted click before finishing is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // Online Play users get the exit screen of the stand-in library instead.
        becomePlayUser(app);
        activity = start();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Either exit path ends with the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWidgetServiceStartsOnResumeAndOnceDndAccessIsGrantedWhileTheWidgetIsOn() {
        // The widget flag is saved before the screen is built, as if the widget had been turned on
        // earlier.
        FastSave.getInstance().saveBoolean("NOTIFICATION_WIDGET", true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Without policy access, the service is not started even though the widget is on.
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // Feeding back the settings result makes the activity check access again and start the
        // service.
        shadowOf(controller.get()).receiveResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A pause and resume starts the service once more while the widget is on.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Lays the view out as on a screen, which a list needs before it makes its rows. */
    static void layOut(View view) {
        // Exact 480 by 800 specs give the list a fixed size, so it creates the rows that fit on
        // screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Every text the view and its children show. */
    static String texts(View view) {
        // Invisible and gone views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView ends the walk, and any Button, being a TextView, adds its label as its own
        // line.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // The ViewGroup check in the condition makes a plain leaf view add nothing; children are
        // read in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
