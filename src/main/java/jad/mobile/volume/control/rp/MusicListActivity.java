/*
 * Shows a two-tab list of tones in a RecyclerView built from RingtoneAdapter rows. The first tab
 * lists system tones from RingtoneManager for the stream type passed in the intent. The second tab
 * lists every audio file in external MediaStore. Each load runs in an AsyncTask that shows the
 * Lottie loader, builds the list off the UI thread, then either sets a new adapter or shows the
 * empty label. Tab clicks set selected_tab, restyle the tabs through DisplayTab and start a fresh
 * load. On each resume it may show a banner and preload an interstitial, and a back press may show
 * that interstitial before finishing.
 */
package jad.mobile.volume.control.rp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import jad.mobile.volume.control.rp.Adapter.RingtoneAdapter;
import jad.mobile.volume.control.rp.model.RingtoneClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListActivity extends BaseActivity
{
    /**
     * Filled by GetCustomRingtoneData; it stays null until the first custom load finishes, and is
     * null again when the MediaStore query throws.
     */
    public static List<RingtoneClass> audio_array;
    /**
     * 0 is the system tab and 1 the custom tab; DisplayTab styles only these two values.
     */
    int selected_tab = 0;
    int selected_tone_type;
    /**
     * Static handle set in onCreate to the most recently created instance.
     */
    public static Activity music_list_activity;
    /**
     * Static and reused: each system load clears and refills this same list, so every instance
     * shares it.
     */
    public static List<RingtoneClass> system_audio_array = new ArrayList<>();
    RecyclerView recyclerview_audio_list;
    TextView lbl_no_data;
    RelativeLayout rel_design;
    LottieAnimationView lottie_anim_view;
    RingtoneAdapter ringtoneAdapter;
    LinearLayout lin_system_ringtone, lin_custom_ringtone;
    RelativeLayout tab_indicator1, tab_indicator2;
    TextView txt_system_ring, txt_custom_ring;
    RelativeLayout rel_ad_layout;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_music_list);
        music_list_activity = this;
        setView();
    }

    /**
     * Binds the views, paints the tab state before any load and wires the tab clicks.
     * selected_tone_type is read from the intent before the first system load starts, because that
     * task's doInBackground uses it.
     */
    private void setView() {
        lbl_no_data = findViewById(R.id.lbl_no_music);
        lbl_no_data.setVisibility(View.GONE);
        recyclerview_audio_list = findViewById(R.id.recyclerview_audio_list);
        rel_design = findViewById(R.id.rel_design);
        lottie_anim_view = findViewById(R.id.loader_view);
        lin_system_ringtone = findViewById(R.id.System_rington_lay);
        lin_custom_ringtone = findViewById(R.id.Custom_rington_lay);
        tab_indicator1 = findViewById(R.id.tab_indicator1);
        tab_indicator2 = findViewById(R.id.tab_indicator2);
        txt_system_ring = findViewById(R.id.txt_system_ring);
        txt_custom_ring = findViewById(R.id.txt_custom_ring);
        DisplayTab();

        if (isDarkTheme()) {
            rel_design.setBackgroundResource(R.drawable.half_circle_d);
        } else {
            rel_design.setBackgroundResource(R.drawable.half_circle_l);
        }

        lin_system_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_tab = 0;
                DisplayTab();
                // Each click starts a new task even if an earlier one is still running; whichever
                // onPostExecute runs last decides the list shown.
                new GetSystemRingtoneData().execute();
            }
        });

        lin_custom_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_tab = 1;
                DisplayTab();
                new GetCustomRingtoneData().execute();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MusicListActivity.this);
        recyclerview_audio_list.setHasFixedSize(true);
        recyclerview_audio_list.setLayoutManager(mLayoutManager);
        // Only the ring, alarm and notification streams choose a ringtone type in getRingtoneList.
        // Any other value leaves the manager's default type.
        selected_tone_type = getIntent().getIntExtra("Ringtone_Type", 0);

        new GetSystemRingtoneData().execute();
    }
    public class GetSystemRingtoneData extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            lottie_anim_view.setVisibility(View.VISIBLE);
            recyclerview_audio_list.setVisibility(View.GONE);
        }

        /**
         * Titles are paired with paths by index, because keySet and values of the same unmodified
         * HashMap iterate in the same order, so keys.get(i) matches values.get(i). audio_id here
         * is only the position in that order, not a MediaStore id.
         */
        public String doInBackground(String... param) {
            Map<String, String> ringtoneListMap = getRingtoneList(selected_tone_type);

            system_audio_array.clear();
            List<String> keys = new ArrayList<String > (ringtoneListMap.keySet());
            List<String> values = new ArrayList<String > (ringtoneListMap.values());

            for (int i = 0; i < ringtoneListMap.size(); i++){
                RingtoneClass rc = new RingtoneClass();
                rc.audio_id = i;
                rc.audio_title = keys.get(i);
                // getDuration prepares one MediaPlayer per tone, so this loop does one player
                // setup for each entry; a tone that fails with IOException gets duration 0.
                rc.audio_duration = getDuration(values.get(i));
                rc.audio_path = values.get(i);
                system_audio_array.add(rc);
            }

            return null;
        }

        protected void onPostExecute(String unused) {
            lottie_anim_view.setVisibility(View.GONE);
            recyclerview_audio_list.setVisibility(View.VISIBLE);
            // The loader is hidden first; the list then stays visible only when at least one tone
            // was found, otherwise the no-data label replaces it.
            if (system_audio_array.size() > 0) {
                recyclerview_audio_list.setVisibility(View.VISIBLE);
                lbl_no_data.setVisibility(View.GONE);
                ringtoneAdapter = new RingtoneAdapter(MusicListActivity.this, system_audio_array);
                recyclerview_audio_list.setAdapter(ringtoneAdapter);
            } else {
                recyclerview_audio_list.setVisibility(View.GONE);
                lbl_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
    public class GetCustomRingtoneData extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            lottie_anim_view.setVisibility(View.VISIBLE);
            recyclerview_audio_list.setVisibility(View.GONE);
        }

        /**
         * listAllAudio returns null when the query throws and an empty list for a null cursor or
         * no rows; onPostExecute treats both as no data.
         */
        public String doInBackground(String... param) {
            audio_array = listAllAudio(MusicListActivity.this);
            return null;
        }

        protected void onPostExecute(String unused) {
            lottie_anim_view.setVisibility(View.GONE);
            recyclerview_audio_list.setVisibility(View.VISIBLE);
            if (audio_array != null && audio_array.size() > 0 ) {
                recyclerview_audio_list.setVisibility(View.VISIBLE);
                lbl_no_data.setVisibility(View.GONE);
                ringtoneAdapter = new RingtoneAdapter(MusicListActivity.this,audio_array);
                recyclerview_audio_list.setAdapter(ringtoneAdapter);
            } else {
                recyclerview_audio_list.setVisibility(View.GONE);
                lbl_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Highlights the chosen tab's indicator and gives its text white in dark theme or black in
     * light theme, and greys the other tab's text; any selected_tab other than 0 or 1 leaves the
     * styling unchanged.
     */
    private void DisplayTab() {
        switch (selected_tab) {
            case 0: {
                tab_indicator1.setBackgroundResource(R.drawable.lay_selected);
                tab_indicator2.setBackgroundResource(R.drawable.lay_unselect);
                txt_custom_ring.setTextColor(Color.parseColor("#BCBCBC"));
                if (isDarkTheme()) {
                    txt_system_ring.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txt_system_ring.setTextColor(Color.parseColor("#000000"));
                }
            }
            break;
            case 1: {
                tab_indicator1.setBackgroundResource(R.drawable.lay_unselect);
                tab_indicator2.setBackgroundResource(R.drawable.lay_selected);
                txt_system_ring.setTextColor(Color.parseColor("#BCBCBC"));
                if (isDarkTheme()) {
                    txt_custom_ring.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txt_custom_ring.setTextColor(Color.parseColor("#000000"));
                }
            }
            break;
        }
    }
    /**
     * Reads every external audio row, sorted by title in descending order, so Z comes before A.
     * The list is created only after the query returns, so an exception from the query yields
     * null.
     */
    private ArrayList<RingtoneClass> listAllAudio(Context context)
    {
        ArrayList<RingtoneClass> list = null;
        try {
            String[] proj = {MediaStore.Audio.AudioColumns.DATA,MediaStore.Audio.AudioColumns._ID,MediaStore.Audio.AudioColumns.TITLE,MediaStore.Audio.AudioColumns.DURATION,MediaStore.Audio.AudioColumns.SIZE
            };
            Cursor audioCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Media.TITLE + " DESC" );
            list = new ArrayList<RingtoneClass>();
            list.clear();
            if ( audioCursor != null )
            {
                while (audioCursor.moveToNext())
                {
                    String audio_path = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    long audio_id = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                    String title = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    // MediaStore DURATION is in milliseconds, matching what getDuration gives for
                    // system tones.
                    int duration = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                    RingtoneClass rc = new RingtoneClass();
                    rc.audio_id = audio_id;
                    rc.audio_title = title;
                    rc.audio_duration = duration;
                    rc.audio_path = audio_path;
                    list.add(rc);
                }
                audioCursor.close();
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Returns the length in milliseconds by preparing a throwaway MediaPlayer on the path; for
     * system tones the path is the content URI string built in getRingtoneList. An IOException
     * leaves the result at 0.
     */
    private int getDuration(String audio_path) {
        int duration = 0;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(audio_path);
            mp.prepare();
            duration = mp.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.release();
        return duration;
    }
    public Map<String,String> getRingtoneList(int streamType){
        RingtoneManager manager = new RingtoneManager(this);
        switch (streamType) {
            case AudioManager.STREAM_RING:
                manager.setType(RingtoneManager.TYPE_RINGTONE);
                break;
            case AudioManager.STREAM_ALARM:
                manager.setType(RingtoneManager.TYPE_ALARM);
                break;
            case AudioManager.STREAM_NOTIFICATION:
                manager.setType(RingtoneManager.TYPE_NOTIFICATION);
                break;
        }
        Cursor mCursorMusic = manager.getCursor();
        Map<String,String> list = new HashMap();
        for (int x = 0; x < mCursorMusic.getCount(); x++) {

            mCursorMusic.moveToPosition(x);
            list.put(mCursorMusic.getString(RingtoneManager.TITLE_COLUMN_INDEX), mCursorMusic.getString(RingtoneManager.URI_COLUMN_INDEX)+"/"+mCursorMusic.getString(RingtoneManager.ID_COLUMN_INDEX));
        }
        mCursorMusic.close();
        return list;
    }


    /********************************************** AD START **********************************************/
    AdRequest banner_adRequest;

    /**
     * The ad checks run on every resume, so the banner is rebuilt and a new interstitial load
     * starts each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Ads run only when REMOVE_ADS is false and the device is online; in every other case the ad
     * container is hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Both ad kinds also need GOOGLE_PLAY_STORE_USER_ONLY to be true.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    /**
     * Builds an adaptive banner, starts its load and places it in ad_layout, which is made visible
     * before the ad has arrived.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView banner_ad_view = new AdView(this);
        banner_ad_view.setAdSize(getAdSize());
        banner_ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_ad_view.loadAd(banner_adRequest);

        // The banner of an earlier resume is replaced, not stacked.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner_ad_view);
    }
    /**
     * The width in dp comes from the current configuration, so the banner height suits that width
     * and orientation.
     */
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Loading is asynchronous: ad_mob_interstitial keeps its earlier value until a callback sets
     * it to the loaded ad or to null.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An interstitial is tried only when the store flag is true and REMOVE_ADS is false; otherwise
     * the screen finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * The ad is shown only if one has loaded and the app process is at least STARTED, that is, in
     * the foreground; otherwise the screen finishes.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
    /**
     * Finishing waits for the callback: dismissal or failure to show calls BackScreen. Once the ad
     * is shown the reference is cleared, so the same ad is not shown again on a later back press.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    EUGeneralHelper.is_show_interstitial_ad = false;
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Both flags are cleared while the interstitial is up; BackScreen sets is_show_open_ad
        // back to true.
        EUGeneralHelper.is_show_open_ad = false;
        EUGeneralHelper.is_show_interstitial_ad = false;
    }

    /**
     * Sets is_show_open_ad, finishes this screen and then applies the exit transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /********************************************** AD END **********************************************/
}
