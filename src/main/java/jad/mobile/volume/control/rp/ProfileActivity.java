/*
 * Lists the saved sound profiles and lets the user create, edit, apply and delete them, and also
 * serves as a launch target that applies one profile by id and then closes. onCreate gets the
 * profile storage, applies and finishes if the first launch intent carries a profile id, and
 * otherwise builds the list through renderProfiles, which calls renderProfile once per stored
 * profile. New and edit actions open EditProfileActivity for a result; onActivityResult saves that
 * result to storage and redraws only the changed row. onResume rebuilds the dynamic shortcuts from
 * storage and loads the banner, unless goingToFinish is set.
 */
package jad.mobile.volume.control.rp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jad.mobile.volume.control.rp.appads.AdNetworkClass;
import jad.mobile.volume.control.rp.appads.MyInterstitialAdsManager;
import jad.mobile.volume.control.rp.data.SoundProfile;
import jad.mobile.volume.control.rp.model.SoundProfileStorage;
import jad.mobile.volume.control.rp.utils.DynamicShortcutManager;
import jad.mobile.volume.control.rp.utils.ProfileApplier;
import jad.mobile.volume.control.rp.view.VolumeProfileView;

import java.util.HashMap;

import org.json.JSONException;

public class ProfileActivity extends BaseActivity {

    /**
     * Extra key for a profile's int id; when a launch intent carries it, the activity applies that
     * profile instead of staying open.
     */
    public static final String PROFILE_ID = "PROFILE_ID";
    /**
     * The two request codes tell onActivityResult whether to overwrite an existing profile by id
     * or add a new one.
     */
    public static final int REQUEST_CODE_EDIT_PROFILE = 0;
    public static final int REQUEST_CODE_NEW_PROFILE = 1;


    TextView AddProfile;
    /**
     * Set when onCreate finishes after applying a launched profile, so onResume skips the shortcut
     * and banner work.
     */
    private boolean goingToFinish = false;
    private SoundProfileStorage profileStorage;

    MyInterstitialAdsManager interstitialAdManager;
    Animation push_animation;
    RelativeLayout rel_design, rel_info_mode;

    /**
     * Carries only the profile id, not its settings, so the profile is reloaded from storage when
     * the intent is handled.
     */
    public static Intent createOpenProfileIntent(Context context, SoundProfile soundProfile) {
        Intent intent = new Intent(context.getApplicationContext(), ProfileActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(PROFILE_ID, soundProfile.id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(ProfileActivity.this);
        setContentView(R.layout.activity_profile);
        LoadInterstitialAd();
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        rel_info_mode = findViewById(R.id.rel_info_mode);
        if (isDarkTheme()) {
            rel_info_mode.setBackgroundResource(R.drawable.profile_raw_bg_d);
        }else {
            rel_info_mode.setBackgroundResource(R.drawable.profile_raw_bg_l);
        }
        rel_design = findViewById(R.id.rel_design);
        if (isDarkTheme()) {
            rel_design.setBackgroundResource(R.drawable.half_circle_d);
        }else {
            rel_design.setBackgroundResource(R.drawable.half_circle_l);
        }

        // The storage must be ready before a launch intent's profile is applied
        profileStorage = SoundApplication.getSoundProfileStorage(this);

        // The intent is checked only on a fresh start, so recreating the activity from saved state
        // does not apply the profile again; onCreate still goes on to build the list even while
        // finishing.
        if (savedInstanceState == null && handleIntent(getIntent())) {
            goingToFinish = true;
            finish();
        }

        AddProfile = findViewById(R.id.new_profile);
        AddProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                startActivityForResult(intent, REQUEST_CODE_NEW_PROFILE);
            }
        });
        // A JSON error while loading the stored list is rethrown unchecked, so creation fails
        // rather than showing a partial list.
        try {
            renderProfiles();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true whenever the extra is present, even if no profile has that id or loading
     * throws, so such a launch still closes the screen. Clearing the intent stops later getIntent
     * calls from seeing the id again.
     */
    private boolean handleIntent(Intent intent){
        if (intent.hasExtra(PROFILE_ID)){
            int profileId = intent.getIntExtra(PROFILE_ID, 0);
            try {
                SoundProfile profile = profileStorage.loadById(profileId);
                if (profile != null){
                    ProfileApplier.applyProfile(control, profile);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setIntent(null);
            return true;
        }
        return false;
    }

    /**
     * Each row is tagged "profile_" plus the id, e.g. id 7 gives "profile_7"; an existing row with
     * that tag is removed first, so an edited profile replaces its row instead of duplicating it,
     * though the new row is appended at the bottom.
     */
    private void renderProfile(SoundProfile profile) {
        LinearLayout profiles = findViewById(R.id.profile_list);
        VolumeProfileView view = new VolumeProfileView(this);
        String tag = "profile_" + profile.id;
        View existing = profiles.findViewWithTag(tag);
        if (existing != null) {
            profiles.removeView(existing);
        }
        view.setTag(tag);
        view.setProfileTitle(profile.name);
        // Applies the stored settings through the control object inherited from the base activity,
        // without leaving this screen.
        view.setOnActivateClickListener(() -> {
            ProfileApplier.applyProfile(control, profile);
        });
        // The edit button opens a delete confirmation, not the editor; editing is reached by
        // tapping the row itself.
        view.setOnEditClickListener(() -> {
            AlertDialog deleteAlertDialog = new AlertDialog.Builder(this).create();
            deleteAlertDialog.setCancelable(false);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.dialog_delete_profile, findViewById(R.id.set_delete_profile));
            customView.setMinimumWidth(100);
            try {
                if (deleteAlertDialog.getWindow() != null) {
                    deleteAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            } catch (Exception e) {
            }
            deleteAlertDialog.setView(customView);

            // Show the AlertDialog
            deleteAlertDialog.show();

            // The buttons are looked up only after show(), because the dialog's content views are
            // not attached before then.
            Button no_btn = deleteAlertDialog.findViewById(R.id.No_btn);
            Button yes_btn = deleteAlertDialog.findViewById(R.id.Yes_btn);

            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yes_btn.startAnimation(push_animation);
                    // The profile is removed from storage first, then its shortcut on API 26 and
                    // up, then its row, so the list never shows a profile that is no longer
                    // stored.
                    profileStorage.removeProfile(profile.id);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        DynamicShortcutManager.removeShortcut(ProfileActivity.this, profile);
                    }
                    profiles.removeView(view);
                    // The info header stays visible only while at least one row remains; deleting
                    // the last profile hides it.
                    if (profiles.getChildCount() > 0) {
                        rel_info_mode.setVisibility(View.VISIBLE);
                    } else {
                        rel_info_mode.setVisibility(View.GONE);
                    }
                    deleteAlertDialog.cancel();
                }
            });
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    no_btn.startAnimation(push_animation);
                    deleteAlertDialog.cancel();
                }
            });

       });
        // Tapping the row opens the editor with the edit request code, so the result updates this
        // profile's id.
        view.setOnClickListener(v -> {
            v.startAnimation(push_animation);
            startActivityForResult(EditProfileActivity.getIntentForEdit(this, profile), REQUEST_CODE_EDIT_PROFILE);
        });
        profiles.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (profiles.getChildCount() > 0) {
            rel_info_mode.setVisibility(View.VISIBLE);
        } else {
            rel_info_mode.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every row before adding each stored profile, so the list order follows the array
     * returned by loadAll.
     */
    private void renderProfiles() throws JSONException {
        LinearLayout profiles = findViewById(R.id.profile_list);
        profiles.removeAllViews();
        SoundProfile[] profileList = profileStorage.loadAll();
        for (SoundProfile profile : profileList) {
            renderProfile(profile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass unchanged; cancelled editor results change
        // nothing.
        if(requestCode == REQUEST_CODE_EDIT_PROFILE || requestCode == REQUEST_CODE_NEW_PROFILE) {
            if (resultCode == Activity.RESULT_OK){
                // The editor returns the volume map under "volumes" and the name under "name"; the
                // edit path also reads "id", defaulting to -1.
                HashMap settings = (HashMap) data.getSerializableExtra("volumes");
                String name = data.getStringExtra("name");

                SoundProfile profile;
                // For a new profile the storage assigns the id; for an edit, a fresh SoundProfile
                // built from the extras overwrites the stored one with the same id.
                if(requestCode == REQUEST_CODE_NEW_PROFILE) {
                    profile = profileStorage.addProfile(name, settings);
                } else {
                    int id = data.getIntExtra("id", -1);
                    profile = new SoundProfile();
                    profile.id = id;
                    profile.name = name;
                    profile.settings = settings;
                    profileStorage.saveProfile(profile);
                }
                renderProfile(profile);

                // After every saved profile, a pinned shortcut is requested on API 26 and up when
                // the launcher supports it.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if(DynamicShortcutManager.isPinnedShortcutSupported(this)){
                        DynamicShortcutManager.installPinnedShortcut(this, profile);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(goingToFinish) {
            return;
        }
        try {
            // Shortcuts are rebuilt from the full stored list on each resume, so additions and
            // deletions made elsewhere show up.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                DynamicShortcutManager.setShortcuts(this, profileStorage.loadAll());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }
    //--------------- Load the Banner Ad------------//
    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }
    //---------------------------Load Interstitial Ads------------------------//
    private void LoadInterstitialAd() {

        // A shown interstitial closes the screen through BackScreen; on failure nothing happens
        // here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {

            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }
    //---------------------------Interstitial Ads------------------------//
    @Override
    public void onBackPressed() {
        // When the ad manager exists, closing is left to the ad callback; otherwise the screen
        // closes at once.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        ProfileActivity.this.overridePendingTransition(0, 0);
    }
    //----------------------------BackPress------------------------------//
    private void BackScreen() {
        // The flag is set before finishing so that the next screen can react to it.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        ProfileActivity.this.overridePendingTransition(0, 0);
    }
}
