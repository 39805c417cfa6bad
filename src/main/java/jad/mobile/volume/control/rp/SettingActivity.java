/*
 * Settings screen whose switches write app preferences through the base activity and start or stop
 * SoundService to match. buildUi first picks dark or light drawables, then sets each switch's
 * checked state before attaching its listener, so the initial values do not trigger writes or
 * service calls. The notification widget switch controls the visibility of two dependent controls:
 * the profiles switch and the row that opens a dialog for choosing which audio streams the widget
 * shows. onResume loads the banner, and back navigation goes through the interstitial ad in the
 * same way as the profile screen.
 */
package jad.mobile.volume.control.rp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import jad.mobile.volume.control.rp.appads.AdNetworkClass;
import jad.mobile.volume.control.rp.appads.MyInterstitialAdsManager;
import jad.mobile.volume.control.rp.utils.AudioType;
import jad.mobile.volume.control.rp.utils.IntentHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingActivity extends BaseActivity {
    /**
     * volume_type and the local view in renderVolumeTypesInNotificationWidget are the same view
     * id, so one holds visibility and the other the click handler.
     */
    TextView go_to_settings, volume_type;
    RelativeLayout rel_design;
    Animation pushanim;
    SwitchCompat switch_dark_theme;
    SwitchCompat switch_extended_volume;
    SwitchCompat switch_notification_widget;
    SwitchCompat switch_profile_notification_widget;

    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(SettingActivity.this);
        setContentView(R.layout.activity_settings);
        LoadInterstitialAd();
        buildUi();
    }

    private void buildUi() {
        pushanim = AnimationUtils.loadAnimation(this, R.anim.view_push);
        rel_design = findViewById(R.id.rel_design);
        volume_type = findViewById(R.id.types_to_show_in_profile);
        switch_dark_theme = findViewById(R.id.dark_theme_switcher);
        switch_extended_volume = findViewById(R.id.extended_volumes);
        switch_notification_widget = findViewById(R.id.notification_widget);
        switch_profile_notification_widget = findViewById(R.id.notification_widget_profiles);

        // Drawables are chosen once while building the screen; the dark theme switch recreates the
        // activity so that this runs again.
        if (isDarkTheme()) {
            rel_design.setBackgroundResource(R.drawable.title_bg_d);
            switch_dark_theme.setBackgroundResource(R.drawable.row_bg_dark);
            switch_dark_theme.setThumbResource(R.drawable.thumb_selector_d);
            switch_dark_theme.setTrackResource(R.drawable.track_selector_d);
            switch_extended_volume.setBackgroundResource(R.drawable.row_bg_dark);
            switch_extended_volume.setThumbResource(R.drawable.thumb_selector_d);
            switch_extended_volume.setTrackResource(R.drawable.track_selector_d);
            switch_notification_widget.setBackgroundResource(R.drawable.row_bg_dark);
            switch_notification_widget.setThumbResource(R.drawable.thumb_selector_d);
            switch_notification_widget.setTrackResource(R.drawable.track_selector_d);
            switch_profile_notification_widget.setBackgroundResource(R.drawable.row_bg_dark);
            switch_profile_notification_widget.setThumbResource(R.drawable.thumb_selector_d);
            switch_profile_notification_widget.setTrackResource(R.drawable.track_selector_d);
        } else {
            rel_design.setBackgroundResource(R.drawable.title_bg_l);
            switch_dark_theme.setBackgroundResource(R.drawable.row_bg_light);
            switch_dark_theme.setThumbResource(R.drawable.thumb_selector_l);
            switch_dark_theme.setTrackResource(R.drawable.track_selector_l);
            switch_extended_volume.setBackgroundResource(R.drawable.row_bg_light);
            switch_extended_volume.setThumbResource(R.drawable.thumb_selector_l);
            switch_extended_volume.setTrackResource(R.drawable.track_selector_l);
            switch_notification_widget.setBackgroundResource(R.drawable.row_bg_light);
            switch_notification_widget.setThumbResource(R.drawable.thumb_selector_l);
            switch_notification_widget.setTrackResource(R.drawable.track_selector_l);
            switch_profile_notification_widget.setBackgroundResource(R.drawable.row_bg_light);
            switch_profile_notification_widget.setThumbResource(R.drawable.thumb_selector_l);
            switch_profile_notification_widget.setTrackResource(R.drawable.track_selector_l);
        }

        // Both this row and the profiles switch are shown only while the notification widget is
        // enabled.
        volume_type.setVisibility(isNotificationWidgetEnabled() ? View.VISIBLE : View.GONE);
        switch_dark_theme.setChecked(isDarkTheme());
        switch_dark_theme.setOnCheckedChangeListener((v, isChecked) -> {
            setThemeAndRecreate(isChecked);
        });
        switch_extended_volume.setChecked(isExtendedVolumesEnabled());
        switch_extended_volume.setOnCheckedChangeListener((v, isChecked) -> {
            setExtendedVolumesEnabled(isChecked);
        });

        switch_notification_widget.setChecked(isNotificationWidgetEnabled());
        // Turning the widget on shows its dependent controls and starts the service; turning it
        // off hides them and stops the service.
        switch_notification_widget.setOnCheckedChangeListener((v, isChecked) -> {
            setNotificationWidgetEnabled(isChecked);
            switch_profile_notification_widget.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            volume_type.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if(isChecked) {
                startSoundService();
            } else {
                stopSoundService();
            }
        });
        switch_profile_notification_widget.setChecked(settings.showProfilesInNotification);
        // The service is started again with the current settings so the notification reflects the
        // new choice.
        switch_profile_notification_widget.setOnCheckedChangeListener((v, isChecked) -> {
            setNotificationProfiles(isChecked);
            startSoundService();
        });
        switch_profile_notification_widget.setVisibility(isNotificationWidgetEnabled() ? View.VISIBLE : View.GONE);

        go_to_settings = findViewById(R.id.go_to_settings);
        go_to_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushanim);
                IntentHelper.goToVolumeSettings(SettingActivity.this);
            }
        });

        renderVolumeTypesInNotificationWidget();
    }

    /**
     * Uses SoundService's own stop intent rather than building one here.
     */
    private void stopSoundService() {
        Intent intent = SoundService.getStopIntent(this);
        stopService(intent);
    }

    /**
     * The intent is built from the settings at call time, not when the delayed start runs. On API
     * 26 and up the foreground start is posted 500 ms later on the calling thread's looper; older
     * versions start at once. Any exception is printed and swallowed, so a failed start leaves the
     * switch in its new state.
     */
    private void startSoundService() {
        try {
            final Intent intent = SoundService.getIntentForForeground(this, settings);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startForegroundService(intent);
                    }
                }, 500);
            } else {
                startService(intent);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void renderVolumeTypesInNotificationWidget() {
        final List<AudioType> audioTypes = AudioType.getAudioTypes(true);

        final TextView volumeTypesToShowInWidget = findViewById(R.id.types_to_show_in_profile);
        volumeTypesToShowInWidget.setOnClickListener(v -> {
            v.startAnimation(pushanim);
            // The dialog edits a working copy of the saved stream list; a row is checked when its
            // stream is in that copy.
            final List<Integer> values = new ArrayList<>(Arrays.asList(settings.volumeTypesToShow));
            CharSequence[] items = new CharSequence[audioTypes.size()];
            boolean[] selected = new boolean[audioTypes.size()];
            for (int i = 0; i < audioTypes.size(); ++i) {
                items[i] = getString(audioTypes.get(i).nameId);
                selected[i] = values.contains(audioTypes.get(i).audioStream);
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.volume_types_in_widget)
                    .setMultiChoiceItems(items, selected, (dialog, which, isChecked) -> {
                        // The cast makes remove() drop the stream value rather than an index: for
                        // stream 3 without it, the element at position 3 would be removed.
                        if(isChecked) {
                            values.add(audioTypes.get(which).audioStream);
                        } else {
                            values.remove((Integer)audioTypes.get(which).audioStream);
                        }
                    }).setPositiveButton("save", (dialog, which) -> {
                        Integer[] arrValues = values.toArray(new Integer[0]);
                        setVolumeTypesToShowInWidget(arrValues);

                        startSoundService();
                    }).show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on every resume, not only at creation.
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
        // When the ad manager exists, closing is left to the ad's success callback; otherwise the
        // screen closes right away.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        SettingActivity.this.overridePendingTransition(0, 0);
    }

    //----------------------------BackPress------------------------------//
    private void BackScreen() {
        // The flag is set before finishing so that the screen shown next can read it.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        SettingActivity.this.overridePendingTransition(0, 0);
    }
}
