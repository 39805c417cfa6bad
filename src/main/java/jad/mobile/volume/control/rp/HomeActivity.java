/*
 * Runs the volume screen, which has three tone rows (alarm, notification, ring), each with a level
 * bar, +/- buttons, play and pause buttons and a label naming the current default tone, plus
 * sliders added at run time for each audio type. onCreate binds and themes the views, loads the
 * three default tones and builds the sliders. Every volume change goes through requireChangeVolume
 * to control, and the listeners registered in onStart push the new index back to the sliders and
 * bars. Choosing a tone runs from a name tap to MusicListActivity, then onActivityResult,
 * DialogSetRingtone and either a direct URI set or a media scan. SelectRingtoneType carries the
 * chosen stream through that whole chain.
 */
package jad.mobile.volume.control.rp;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;

import jad.mobile.volume.control.rp.appads.AdNetworkClass;
import jad.mobile.volume.control.rp.appads.MyInterstitialAdsManager;
import jad.mobile.volume.control.rp.model.VolumeControl;
import jad.mobile.volume.control.rp.utils.AudioType;
import jad.mobile.volume.control.rp.view.VolumeSliderView_Lock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    ImageView img_less_alarm, img_add_alarm, img_play_alarm, img_pause_alarm;
    ImageView img_less_noti, img_add_noti, img_play_noti, img_pause_noti;
    ImageView img_less_ring, img_add_ring, img_play_ring, img_pause_ring;
    SeekBar alarm_seek_bar, noti_seek_bar, ring_seek_bar;
    /**
     * Each of these holds the current system default for its type and is filled by
     * updateRingtones. It stays null when no default exists, so every play, pause and stop path
     * checks for null before using it.
     */
    Ringtone currentRingtone, currentAlarmTone, currentNotiTone;
    TextView txt_rington_name, txt_alarmton_name, txt_notiton_name;
    RelativeLayout rel_design, rel_info_mode, inner_layout_alarm, inner_layout_noti, inner_layout_ring;
    CardView outer_card_alarm, outer_card_noti, outer_card_ring;
    /**
     * Stream of the row whose name label was tapped last. It is set just before MusicListActivity
     * opens and read again in onActivityResult, the dialog headers, the OK handler and the scan
     * callback, so those steps all act on the same stream.
     */
    int SelectRingtoneType;
    Animation push_animation;
    /**
     * Written by the OK handler and the scan callback, then shown in a toast. If no stream branch
     * matches, the toast shows whatever text the field held before.
     */
    String toastMessage = "";
    /**
     * Assigned in onCreate by LoadInterstitialAd and used when the user presses back.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onStart() {
        super.onStart();
        // renderProfileItems fills volumeListeners during onCreate, so by the first onStart every
        // slider's listener is registered for its own stream. Each instance of this screen has its
        // own list, so a destroyed screen's listeners are not registered again.
        for (TypeListener listener : volumeListeners) {
            control.registerVolumeListener(listener.type, listener, true);
        }
    }

    @Override
    protected void recreateActivity() {
        // Finishes this screen and starts a fresh instance of the same class, so onCreate, and
        // with it the theme choice in init, runs again.
        try {
            Intent intent = new Intent(this, getClass());
            finish();
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(HomeActivity.this);
        setContentView(R.layout.activity_home);
        LoadInterstitialAd();
        // Loaded once and reused by every name card and dialog button that plays the push effect.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        // SetView has to run before updateRingtones, which writes tone titles into the labels
        // SetView binds, and before renderProfileItems, which uses titles_group and
        // ringtone_layout assigned there.
        SetView();
        updateRingtones(AudioManager.STREAM_RING);
        updateRingtones(AudioManager.STREAM_ALARM);
        updateRingtones(AudioManager.STREAM_NOTIFICATION);
        renderProfileItems();
    }

    /**
     * Binds every view field first, because init, clickListener and updateseekvolume all
     * dereference them. It then themes the views, wires the handlers and finally sets each bar's
     * range and level.
     */
    private void SetView() {
        rel_info_mode = findViewById(R.id.rel_info_mode);
        titles_group = findViewById(R.id.linearLayout);
        ringtone_layout = findViewById(R.id.ringtone_layout);
        txt_rington_name = findViewById(R.id.rington_name_ring);
        txt_alarmton_name = findViewById(R.id.rington_name_alarm);
        txt_notiton_name = findViewById(R.id.rington_name_noti);

        rel_design = findViewById(R.id.rel_design);

        outer_card_alarm = findViewById(R.id.outer_card_alarm);
        outer_card_noti = findViewById(R.id.outer_card_noti);
        outer_card_ring = findViewById(R.id.outer_card_ring);

        inner_layout_alarm = findViewById(R.id.inner_layout_alarm);
        inner_layout_noti = findViewById(R.id.inner_layout_noti);
        inner_layout_ring = findViewById(R.id.inner_layout_ring);

        img_less_alarm = findViewById(R.id.img_less_alarm);
        img_add_alarm = findViewById(R.id.img_add_alarm);
        img_play_alarm = findViewById(R.id.img_play_alarm);
        img_pause_alarm = findViewById(R.id.img_pause_alarm);

        img_less_noti = findViewById(R.id.img_less_noti);
        img_add_noti = findViewById(R.id.img_add_noti);
        img_play_noti = findViewById(R.id.img_play_noti);
        img_pause_noti = findViewById(R.id.img_pause_noti);

        img_less_ring = findViewById(R.id.img_less_ring);
        img_add_ring = findViewById(R.id.img_add_ring);
        img_play_ring = findViewById(R.id.img_play_ring);
        img_pause_ring = findViewById(R.id.img_pause_ring);

        alarm_seek_bar = findViewById(R.id.alarm_seek_bar);
        noti_seek_bar = findViewById(R.id.noti_seek_bar);
        ring_seek_bar = findViewById(R.id.ring_seek_bar);

        init();
        clickListener();
        updateseekvolume();
    }

    private void init() {
        // The dark or light drawables are picked only here, so a theme change shows only after
        // onCreate runs again, as it does after recreateActivity.
        if (isDarkTheme()) {
            rel_info_mode.setBackgroundResource(R.drawable.profile_raw_bg_d);
            rel_design.setBackgroundResource(R.drawable.half_circle_d);
            outer_card_alarm.setCardBackgroundColor(ContextCompat.getColor(this, R.color.ringtonname_card_bg_d));
            outer_card_noti.setCardBackgroundColor(ContextCompat.getColor(this, R.color.ringtonname_card_bg_d));
            outer_card_ring.setCardBackgroundColor(ContextCompat.getColor(this, R.color.ringtonname_card_bg_d));
            inner_layout_alarm.setBackgroundResource(R.drawable.row_bg_blue);
            inner_layout_noti.setBackgroundResource(R.drawable.row_bg_blue);
            inner_layout_ring.setBackgroundResource(R.drawable.row_bg_blue);
            alarm_seek_bar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_seekbar_progress_d));
            noti_seek_bar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_seekbar_progress_d));
            ring_seek_bar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_seekbar_progress_d));
            img_add_alarm.setImageResource(R.drawable.add_btn_selector_d);
            img_add_noti.setImageResource(R.drawable.add_btn_selector_d);
            img_add_ring.setImageResource(R.drawable.add_btn_selector_d);
            img_less_alarm.setImageResource(R.drawable.minus_btn_selector_d);
            img_less_noti.setImageResource(R.drawable.minus_btn_selector_d);
            img_less_ring.setImageResource(R.drawable.minus_btn_selector_d);
            img_play_alarm.setImageResource(R.drawable.play_btn_selector_d);
            img_play_noti.setImageResource(R.drawable.play_btn_selector_d);
            img_play_ring.setImageResource(R.drawable.play_btn_selector_d);
            img_pause_alarm.setImageResource(R.drawable.pause_btn_selector_d);
            img_pause_noti.setImageResource(R.drawable.pause_btn_selector_d);
            img_pause_ring.setImageResource(R.drawable.pause_btn_selector_d);
        } else {
            rel_info_mode.setBackgroundResource(R.drawable.profile_raw_bg_l);
            rel_design.setBackgroundResource(R.drawable.half_circle_l);
            outer_card_alarm.setCardBackgroundColor(ContextCompat.getColor(this, R.color.ringtonname_card_bg_l));
            outer_card_noti.setCardBackgroundColor(ContextCompat.getColor(this, R.color.ringtonname_card_bg_l));
            outer_card_ring.setCardBackgroundColor(ContextCompat.getColor(this, R.color.ringtonname_card_bg_l));
            inner_layout_alarm.setBackgroundResource(R.drawable.row_bg_light);
            inner_layout_noti.setBackgroundResource(R.drawable.row_bg_light);
            inner_layout_ring.setBackgroundResource(R.drawable.row_bg_light);
            alarm_seek_bar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_seekbar_progress_l));
            noti_seek_bar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_seekbar_progress_l));
            ring_seek_bar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_seekbar_progress_l));
            img_add_alarm.setImageResource(R.drawable.add_btn_selector_l);
            img_add_noti.setImageResource(R.drawable.add_btn_selector_l);
            img_add_ring.setImageResource(R.drawable.add_btn_selector_l);
            img_less_alarm.setImageResource(R.drawable.minus_btn_selector_l);
            img_less_noti.setImageResource(R.drawable.minus_btn_selector_l);
            img_less_ring.setImageResource(R.drawable.minus_btn_selector_l);
            img_play_alarm.setImageResource(R.drawable.play_btn_selector_l);
            img_play_noti.setImageResource(R.drawable.play_btn_selector_l);
            img_play_ring.setImageResource(R.drawable.play_btn_selector_l);
            img_pause_alarm.setImageResource(R.drawable.pause_btn_selector_l);
            img_pause_noti.setImageResource(R.drawable.pause_btn_selector_l);
            img_pause_ring.setImageResource(R.drawable.pause_btn_selector_l);
        }
        // Progress is set here before the max. updateseekvolume runs at the end of SetView, sets
        // the range first and the level again, and so decides the final state of each bar.
        alarm_seek_bar.setProgress(control.getLevel(AudioManager.STREAM_ALARM));
        alarm_seek_bar.setMax(control.getMaxLevel(AudioManager.STREAM_ALARM));

        noti_seek_bar.setProgress(control.getLevel(AudioManager.STREAM_NOTIFICATION));
        noti_seek_bar.setMax(control.getMaxLevel(AudioManager.STREAM_NOTIFICATION));

        ring_seek_bar.setProgress(control.getLevel(AudioManager.STREAM_RING));
        ring_seek_bar.setMax(control.getMaxLevel(AudioManager.STREAM_RING));
    }

    private void clickListener() {
        // Returning true consumes every touch, so the bars cannot be dragged. They only show
        // levels that change through control, via the +/- buttons or the sliders.
        alarm_seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        noti_seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ring_seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // If this tone is not playing yet, updatePlayUi first stops all three tones and resets the
        // icons, so only the tapped tone is left playing. Looping is set only on API 28 and later;
        // on older versions the tone plays once. Any exception here is rethrown unchecked.
        img_play_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (currentAlarmTone != null) {
                        if (!currentAlarmTone.isPlaying())
                            updatePlayUi();
                        currentAlarmTone.play();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            currentAlarmTone.setLooping(true);
                        // The highlighted play icon marks the row that is playing. updatePlayUi
                        // puts the normal selector back when any tone stops.
                        if (isDarkTheme())
                            img_play_alarm.setImageResource(R.drawable.play_h_d);
                        else
                            img_play_alarm.setImageResource(R.drawable.play_h_l);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        img_play_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentNotiTone != null) {
                    if (!currentNotiTone.isPlaying())
                        updatePlayUi();
                    currentNotiTone.play();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        currentNotiTone.setLooping(true);
                    if (isDarkTheme())
                        img_play_noti.setImageResource(R.drawable.play_h_d);
                    else
                        img_play_noti.setImageResource(R.drawable.play_h_l);
                }
            }
        });
        img_play_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentRingtone != null) {
                    if (!currentRingtone.isPlaying())
                        updatePlayUi();
                    currentRingtone.play();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        currentRingtone.setLooping(true);
                    if (isDarkTheme())
                        img_play_ring.setImageResource(R.drawable.play_h_d);
                    else
                        img_play_ring.setImageResource(R.drawable.play_h_l);
                }
            }
        });
        // Pause acts only while this row's tone is playing, and then stops all three tones through
        // updatePlayUi. Tapping pause on a silent row does nothing.
        img_pause_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentAlarmTone != null && currentAlarmTone.isPlaying())
                    updatePlayUi();
            }
        });
        img_pause_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentNotiTone != null && currentNotiTone.isPlaying())
                    updatePlayUi();
            }
        });
        img_pause_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentRingtone != null && currentRingtone.isPlaying())
                    updatePlayUi();
            }
        });
        // On API 23 and later, changing a system default tone needs the write-settings permission.
        // Without it, the tap only opens this app's page in system settings, and the user has to
        // tap the name again after granting it. Older versions go straight to the picker.
        txt_alarmton_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outer_card_alarm.startAnimation(push_animation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(HomeActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + HomeActivity.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeActivity.this.startActivity(intent);
                    } else {
                        // The stream is recorded before the picker opens because the result only
                        // carries a path, not the stream it is meant for.
                        SelectRingtoneType = AudioManager.STREAM_ALARM;
                        MusicListScreen();
                    }
                } else {
                    SelectRingtoneType = AudioManager.STREAM_ALARM;
                    MusicListScreen();
                }
            }
        });
        txt_notiton_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outer_card_noti.startAnimation(push_animation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(HomeActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + HomeActivity.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeActivity.this.startActivity(intent);
                    } else {
                        SelectRingtoneType = AudioManager.STREAM_NOTIFICATION;
                        MusicListScreen();
                    }
                } else {
                    SelectRingtoneType = AudioManager.STREAM_NOTIFICATION;
                    MusicListScreen();
                }
            }
        });
        txt_rington_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outer_card_ring.startAnimation(push_animation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(HomeActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + HomeActivity.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeActivity.this.startActivity(intent);
                    } else {
                        SelectRingtoneType = AudioManager.STREAM_RING;
                        MusicListScreen();
                    }
                } else {
                    SelectRingtoneType = AudioManager.STREAM_RING;
                    MusicListScreen();
                }
            }
        });
        // Raises the alarm level by one from control's current value, so level 5 becomes 6. No
        // bound is checked here, so a value past the maximum is passed on unchanged.
        img_add_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int level = control.getLevel(AudioManager.STREAM_ALARM);
                level = level + 1;
                AudioType audioType = new AudioType(R.string.volumeType_alarm, AudioManager.STREAM_ALARM);
                requireChangeVolume(audioType, level);
            }
        });
        // Lowers the level by one, so level 0 becomes -1, which is passed on unchanged just as on
        // the raise side.
        img_less_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int level = control.getLevel(AudioManager.STREAM_ALARM);
                level = level - 1;
                AudioType audioType = new AudioType(R.string.volumeType_alarm, AudioManager.STREAM_ALARM);
                requireChangeVolume(audioType, level);
            }
        });
        img_add_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int level = control.getLevel(AudioManager.STREAM_NOTIFICATION);
                level = level + 1;
                AudioType audioType = new AudioType(R.string.volumeType_notifications, AudioManager.STREAM_NOTIFICATION);
                requireChangeVolume(audioType, level);
            }
        });
        img_less_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int level = control.getLevel(AudioManager.STREAM_NOTIFICATION);
                level = level - 1;
                AudioType audioType = new AudioType(R.string.volumeType_notifications, AudioManager.STREAM_NOTIFICATION);
                requireChangeVolume(audioType, level);
            }
        });
        img_add_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int level = control.getLevel(AudioManager.STREAM_RING);
                level = level + 1;
                AudioType audioType = new AudioType(R.string.volumeType_ring, AudioManager.STREAM_RING);
                requireChangeVolume(audioType, level);
            }
        });
        img_less_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int level = control.getLevel(AudioManager.STREAM_RING);
                level = level - 1;
                AudioType audioType = new AudioType(R.string.volumeType_ring, AudioManager.STREAM_RING);
                requireChangeVolume(audioType, level);
            }
        });
    }

    /**
     * Sets max, then min, then progress for each bar. SeekBar clamps progress into its current
     * range, so the range has to be in place first. For example, with max 7 and min 1, a level of
     * 5 shows as 5.
     */
    public void updateseekvolume() {
        alarm_seek_bar.setMax(control.getMaxLevel(AudioManager.STREAM_ALARM));
        // SeekBar.setMin exists only from API 26. Below that, each bar's minimum stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            alarm_seek_bar.setMin(control.getMinLevel(AudioManager.STREAM_ALARM));
        alarm_seek_bar.setProgress(control.getLevel(AudioManager.STREAM_ALARM));
        noti_seek_bar.setMax(control.getMaxLevel(AudioManager.STREAM_NOTIFICATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            noti_seek_bar.setMin(control.getMinLevel(AudioManager.STREAM_NOTIFICATION));
        noti_seek_bar.setProgress(control.getLevel(AudioManager.STREAM_NOTIFICATION));
        ring_seek_bar.setMax(control.getMaxLevel(AudioManager.STREAM_RING));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ring_seek_bar.setMin(control.getMinLevel(AudioManager.STREAM_RING));
        ring_seek_bar.setProgress(control.getLevel(AudioManager.STREAM_RING));
    }

    /**
     * Holds one listener per slider, added by renderProfileItems and registered with control in
     * onStart.
     */
    public List<TypeListener> volumeListeners = new ArrayList<>();

    /**
     * Pairs a volume listener with the stream it watches, so onStart can register it under that
     * stream via the type field.
     */
    public static abstract class TypeListener implements VolumeControl.VolumeListener {
        public final int type;

        public TypeListener(int type) {
            this.type = type;
        }
    }

    /**
     * Both are assigned in SetView. The sliders are inserted into titles_group directly after
     * ringtone_layout.
     */
    LinearLayout titles_group, ringtone_layout;
    /**
     * Insertion index for the next slider. It starts at ringtone_layout's position and is
     * pre-incremented before each add.
     */
    int viewcounter;

    /**
     * Adds the sliders once, then shows or hides the extended ones on every call. Each slider is
     * wired in both directions: user drags go to requireChangeVolume, and control's callbacks come
     * back through a TypeListener.
     */
    private void renderProfileItems() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            titles_group.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        viewcounter = titles_group.indexOfChild(ringtone_layout);
        // The sliders are only added once; the tag marks that they exist
        if (!Boolean.TRUE.equals(ringtone_layout.getTag())) {
            for (final AudioType audioType : AudioType.getAudioTypes(true)) {
                VolumeSliderView_Lock volumeSliderView = new VolumeSliderView_Lock(this);
                // The stream int is boxed to an Integer tag, and findViewWithTag compares tags
                // with equals, so the lookups below find the slider by stream value.
                volumeSliderView.setTag(audioType.audioStream);
                // Sliders go in directly after ringtone_layout, in the order getAudioTypes(true)
                // returns them; with ringtone_layout at index 2, three types land at 3, 4 and 5.
                titles_group.addView(volumeSliderView, ++viewcounter, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            for (final AudioType audioType : AudioType.getAudioTypes(true)) {
                // Configures each slider in a second pass, finding it by its stream tag.
                final VolumeSliderView_Lock volumeSliderView = titles_group.findViewWithTag(audioType.audioStream);
                String namestr = getString(audioType.nameId);
                // The lock flag is read from FastSave under the localized display name, and
                // defaults to false when it was never saved. The key therefore depends on the
                // current language's text.
                boolean isLock = FastSave.getInstance().getBoolean(namestr, false);

                volumeSliderView.setVolumeName(namestr);
                volumeSliderView.setMaxVolume(control.getMaxLevel(audioType.audioStream));
                volumeSliderView.setMinVolume(control.getMinLevel(audioType.audioStream));
                volumeSliderView.setCurrentVolume(control.getLevel(audioType.audioStream));
                volumeSliderView.setLock(namestr, isLock);

                // Raises an index below the stream's minimum to that minimum before showing it.
                // With minimum 1 and index 0, the slider shows 1. After that it refreshes all
                // three bars, whichever stream changed.
                TypeListener listener = new TypeListener(audioType.audioStream) {
                    @Override
                    public void onChangeIndex(int type, int index, int max) {
                        if (index < control.getMinLevel(audioType.audioStream)) {
                            volumeSliderView.setCurrentVolume(control.getMinLevel(audioType.audioStream));
                        } else {
                            volumeSliderView.setCurrentVolume(index);
                        }
                        updateseekvolume();
                    }
                };
                volumeListeners.add(listener);
                // Only changes flagged as coming from the user reach requireChangeVolume. Updates
                // made through setCurrentVolume with fromUser false are not sent back to control.
                volumeSliderView.setListener((index, fromUser) -> {
                    if (fromUser) {
                        requireChangeVolume(audioType, index);
                    }
                });
            }
            // The true tag makes later calls skip the block above, so sliders and listeners are
            // not added twice.
            ringtone_layout.setTag(true);
        }
        // Each extended type is looked up by its stream tag, so it must be one of the sliders
        // added above. Visibility follows isExtendedVolumesEnabled each time this runs.
        for (AudioType audio : AudioType.getAudioExtendedTypes()) {
            titles_group.findViewWithTag(audio.audioStream).setVisibility(isExtendedVolumesEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops every tone that exists, whichever one is playing, and resets all six play and pause
     * icons to the theme's selectors. Errors are printed and ignored.
     */
    private void updatePlayUi() {
        try {
            if (currentAlarmTone != null)
                currentAlarmTone.stop();
            if (currentRingtone != null)
                currentRingtone.stop();
            if (currentNotiTone != null)
                currentNotiTone.stop();
            if (isDarkTheme()) {
                img_play_alarm.setImageResource(R.drawable.play_btn_selector_d);
                img_play_noti.setImageResource(R.drawable.play_btn_selector_d);
                img_play_ring.setImageResource(R.drawable.play_btn_selector_d);

                img_pause_alarm.setImageResource(R.drawable.pause_btn_selector_d);
                img_pause_noti.setImageResource(R.drawable.pause_btn_selector_d);
                img_pause_ring.setImageResource(R.drawable.pause_btn_selector_d);
            } else {
                img_play_alarm.setImageResource(R.drawable.play_btn_selector_l);
                img_play_noti.setImageResource(R.drawable.play_btn_selector_l);
                img_play_ring.setImageResource(R.drawable.play_btn_selector_l);

                img_pause_alarm.setImageResource(R.drawable.pause_btn_selector_l);
                img_pause_noti.setImageResource(R.drawable.pause_btn_selector_l);
                img_pause_ring.setImageResource(R.drawable.pause_btn_selector_l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Takes an audio stream type and loads the matching default tone
    private void updateRingtones(int streamType) {
        // A stream other than the three cases leaves everything as it was. So does a null default
        // URI, which keeps the tone field and its label unchanged.
        int ringtoneType = 0;
        switch (streamType) {
            case AudioManager.STREAM_RING:
                ringtoneType = RingtoneManager.TYPE_RINGTONE;
                // A switch body is one block, so this variable stays in scope for the later cases.
                // It is not definitely assigned there, which is why those cases assign it before
                // reading.
                Uri uri;
                try {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), ringtoneType);
                    if (uri != null) {
                        currentRingtone = RingtoneManager.getRingtone(this, uri);
                        // The label shows the title the system gives the tone.
                        txt_rington_name.setText(currentRingtone.getTitle(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AudioManager.STREAM_ALARM:
                uri = null;
                ringtoneType = RingtoneManager.TYPE_ALARM;
                try {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), ringtoneType);
                    if (uri != null) {
                        currentAlarmTone = RingtoneManager.getRingtone(this, uri);
                        txt_alarmton_name.setText(currentAlarmTone.getTitle(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AudioManager.STREAM_NOTIFICATION:
                ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                try {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), ringtoneType);
                    if (uri != null) {
                        currentNotiTone = RingtoneManager.getRingtone(this, uri);
                        txt_notiton_name.setText(currentNotiTone.getTitle(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void MusicListScreen() {
        // Passes the chosen stream as the Ringtone_Type extra. Request code 101 is matched in
        // onActivityResult.
        Intent returnIntent = new Intent(HomeActivity.this, MusicListActivity.class);
        returnIntent.putExtra("Ringtone_Type", SelectRingtoneType);
        startActivityForResult(returnIntent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                String ringtonePath = data.getStringExtra("RingtonePath");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        DialogSetRingtone(ringtonePath);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeActivity.this.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a confirmation dialog worded for SelectRingtoneType. On OK, it applies filePath as the
     * default for that stream.
     */
    public void DialogSetRingtone(String filePath) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog cannot be cancelled by back or outside taps, so only the OK and Cancel
        // buttons close it.
        dialog.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogView = factory.inflate(R.layout.dialog_ringtone_set, findViewById(R.id.set_ringtone_id));
        dialogView.setMinimumWidth(100);
        //Dialog Bg Transparent
        try {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        dialog.setView(dialogView);
        // The dialog is shown first because its views can be found through dialog.findViewById
        // only after its content has been created.
        dialog.show();
        final TextView tv_header = dialog.findViewById(R.id.dialog_set_as_txt_header);
        final TextView tv_message = dialog.findViewById(R.id.dialog_set_as_txt_message);
        // A stream other than these three leaves the layout's default header and message.
        if (SelectRingtoneType == AudioManager.STREAM_RING) {
            tv_header.setText(AppConstants.set_as_ringtone_header);
            tv_message.setText(AppConstants.set_as_ringtone);
        } else if (SelectRingtoneType == AudioManager.STREAM_ALARM) {
            tv_header.setText(AppConstants.set_as_alarm_header);
            tv_message.setText(AppConstants.set_as_alarm);
        } else if (SelectRingtoneType == AudioManager.STREAM_NOTIFICATION) {
            tv_header.setText(AppConstants.set_as_notification_header);
            tv_message.setText(AppConstants.set_as_notification);
        }

        Button cancel = dialog.findViewById(R.id.cancel_btn);
        View ok = dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // A content URI is set directly as the default. Any other string is treated as a
                // file path and goes through setAsRingtone, which first has the file scanned to
                // get a URI.
                if (filePath.contains("content://")) {
                    Uri newUri = Uri.parse(filePath);
                    try {
                        if (SelectRingtoneType == AudioManager.STREAM_RING) {
                            toastMessage = "Ringtone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                        } else if (SelectRingtoneType == AudioManager.STREAM_ALARM) {
                            toastMessage = "Alarm tone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_ALARM, newUri);
                        } else if (SelectRingtoneType == AudioManager.STREAM_NOTIFICATION) {
                            toastMessage = "Notification tone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
                        }
                        // This toast runs in the click handler, which is already on the main
                        // thread.
                        Toast.makeText(HomeActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                    }
                } else {
                    setAsRingtone(filePath);
                }
                // One second later, the default for the chosen stream is read again so the row's
                // label and tone object pick up the new choice.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateRingtones(SelectRingtoneType);
                    }
                }, 1000);
                // The dialog closes whether or not the set succeeded.
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                dialog.cancel();
            }
        });
    }

    /**
     * Scans realPath into the media store, and in the callback makes the resulting URI the default
     * for SelectRingtoneType.
     */
    public boolean setAsRingtone(String realPath) {
        // scanFile returns at once and the callback runs later, after this method has returned;
        // the callback shows the toast.
        MediaScannerConnection.scanFile(HomeActivity.this, new String[]{realPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("Ringtone file " + path + " was scanned Successfully: " + uri);
                // A non-empty path with a URI means the scan succeeded, and the URI it reported
                // becomes the new default.
                if (path != null && !path.isEmpty()) {
                    // A failed scan reports the path with no URI, and the current default stays.
                    if (uri == null)
                        return;
                    try {
                        if (SelectRingtoneType == AudioManager.STREAM_RING) {
                            toastMessage = "Ringtone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_RINGTONE, uri);
                        } else if (SelectRingtoneType == AudioManager.STREAM_ALARM) {
                            toastMessage = "Alarm tone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_ALARM, uri);
                        } else if (SelectRingtoneType == AudioManager.STREAM_NOTIFICATION) {
                            toastMessage = "Notification tone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_NOTIFICATION, uri);
                        }
                    } catch (Throwable e) {
                    }
                } else {
                    // With no path reported, the fallback maps the default-ringtone setting's path
                    // to a media-store content URI and applies that to the chosen type.
                    path = android.provider.Settings.System.DEFAULT_RINGTONE_URI.getPath();
                    File existingRingtone = new File(path);
                    Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(existingRingtone.getAbsolutePath());

                    try {
                        if (SelectRingtoneType == AudioManager.STREAM_RING) {
                            toastMessage = "Ringtone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                        } else if (SelectRingtoneType == AudioManager.STREAM_ALARM) {
                            toastMessage = "Alarm tone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_ALARM, ringtoneUri);
                        } else if (SelectRingtoneType == AudioManager.STREAM_NOTIFICATION) {
                            toastMessage = "Notification tone set successfully!";
                            RingtoneManager.setActualDefaultRingtoneUri(HomeActivity.this, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The scan callback can run off the main thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(() -> Toast.makeText(HomeActivity.this, toastMessage, Toast.LENGTH_SHORT).show());
            }
        });
        // This is true in every case, and it is returned before the scan finishes, so it says
        // nothing about success.
        return true;
    }

    /**
     * Hands the stream, the target index and its display name to control. Any Throwable is printed
     * and swallowed, so a rejected change leaves the screen as it was.
     */
    private void requireChangeVolume(AudioType type, int index) {
        try {
            control.setVolumeLevel(type.audioStream, index, getString(type.nameId));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The banner is loaded again on every resume, not just on the first one.
        super.onResume();
        AdMobConsent();
    }

    /**
     * This does nothing beyond loading the banner.
     */
    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // When the interstitial succeeds, the callback leaves the screen through BackScreen; a
        // failure does nothing.
        interstitialAdManager = new MyInterstitialAdsManager(HomeActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the back press is handled. super.onBackPressed then
        // finishes the screen whichever branch ran, with no exit animation.
        if (interstitialAdManager != null)
            interstitialAdManager.ShowInterstitialAd(HomeActivity.this);
        else
            BackScreen();
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the shared static flag before finishing. The exit animation is turned off, as in
        // onBackPressed.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Any tone still playing is stopped here, so it does not go on after the screen is gone.
        super.onDestroy();
        try {
            if ((currentAlarmTone != null && currentAlarmTone.isPlaying()) || (currentRingtone != null && currentRingtone.isPlaying())
                    || (currentNotiTone != null && currentNotiTone.isPlaying()))
                updatePlayUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
