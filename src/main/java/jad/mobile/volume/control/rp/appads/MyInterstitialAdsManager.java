/*
 * Loads one AdMob interstitial into a static slot shared by all subclasses and lets any instance
 * show it, reporting the outcome through the two abstract callbacks. Construction starts a load
 * only when ads are not purchased, the user is a Google Play user and the device is online. Once
 * an ad is shown, the slot is cleared and a new load starts with the context of the instance that
 * loaded the shown ad. The next instance to call ShowInterstitialAd then finds a fresh ad if the
 * new one has arrived.
 */
package jad.mobile.volume.control.rp.appads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import jad.mobile.volume.control.rp.EUGeneralClass;
import jad.mobile.volume.control.rp.EUGeneralHelper;
import jad.mobile.volume.control.rp.SoundApplication;

public abstract class MyInterstitialAdsManager {

    /**
     * Null until a load succeeds, and null again once an ad is shown or a load fails.
     * ShowInterstitialAd treats null as a failure.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * The instance that showed the shared ad, which may not be the one that loaded it. It hears
     * how the ad ends.
     */
    private static MyInterstitialAdsManager mShowingManager;

    public MyInterstitialAdsManager(Context context) {
        if (!SoundApplication.IsAdPurchased()) {
            if (SoundApplication.IsGooglePlayUser()) {
                if (EUGeneralClass.isOnline(context))
                    LoadInterstitialAd(context);
            }
        }
    }

    /**
     * The callbacks capture context and reuse it for the reload after each show, so that context
     * stays referenced across loads.
     */
    private void LoadInterstitialAd(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.e("InterstitialAdsManager", "Interstitial Ad Loaded!");
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.e("TAG", "The ad was dismissed.");
                                // Goes to the instance that called DisplayInterstitialAd, not
                                // necessarily the one whose constructor loaded the ad.
                                mShowingManager.onSuccessInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e("TAG", "The ad failed to show.");
                                mShowingManager.onFailedInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.e("TAG", "The ad was shown.");
                                // Cleared before the reload so a later ShowInterstitialAd cannot
                                // show the same ad twice.
                                mInterstitialAd = null;
                                LoadInterstitialAd(context);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd = null;
                    }
                }
        );
    }

    /**
     * Purchased or non-Play users get onSuccessInterstitialAd with no ad, and a missing ad gives
     * onFailedInterstitialAd. If the app process is not at least STARTED, the ad is skipped and
     * onSuccessInterstitialAd runs. Otherwise the outcome arrives later through the ad's dismiss
     * or show-failure event.
     */
    public void ShowInterstitialAd(Activity context) {
        if (!SoundApplication.IsAdPurchased()) {
            if (SoundApplication.IsGooglePlayUser()) {
                if (mInterstitialAd != null) {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        DisplayInterstitialAd(context);
                    } else
                        onSuccessInterstitialAd();
                } else
                    // No ad has loaded, or the last load failed.
                    onFailedInterstitialAd();
            } else
                onSuccessInterstitialAd();
        } else
            onSuccessInterstitialAd();
    }

    private void DisplayInterstitialAd(Activity context) {
        if (mInterstitialAd != null) {
            // Set before show, so the content callbacks, which read this static field, reach this
            // instance.
            mShowingManager = this;
            mInterstitialAd.show(context);
        }
        // Reset on every display attempt, whether or not show was called.
        EUGeneralHelper.is_show_open_ad = false;
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();
}
