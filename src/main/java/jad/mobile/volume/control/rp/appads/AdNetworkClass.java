/*
 * Places AdMob ads into layouts supplied by callers: adaptive or medium-rectangle banners, and
 * native ads filled into a caller's NativeAdView. Each public show method first checks, in order,
 * that ads are not purchased, that the user is a Google Play user and that the device is online;
 * if any check fails it hides the given container instead. Banners are built and attached at once,
 * while native ads load asynchronously and are attached to the frame only when the loaded callback
 * runs. The latest banner and the latest native ad are held in static fields, and the destroy and
 * pause methods act on the native one.
 */
package jad.mobile.volume.control.rp.appads;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import jad.mobile.volume.control.rp.EUGeneralClass;
import jad.mobile.volume.control.rp.EUGeneralHelper;
import jad.mobile.volume.control.rp.R;
import jad.mobile.volume.control.rp.SoundApplication;

public class AdNetworkClass extends Application {

    /**
     * Holds only the most recent banner from any of the three banner methods; each call overwrites
     * it.
     */
    private static AdView mBannerAdView;
    private static RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Shared by both native kinds, so whichever populate method ran last decides what the destroy
     * and pause methods release.
     */
    private static NativeAd mNativeAd;

    //BANNER AD
    public static void ShowBannerAd(final Context context, final RelativeLayout adContainer) {
        // Any exception, for example from a null container, is printed and swallowed, so callers
        // get no signal that the banner was not shown.
        try {
            if (!SoundApplication.IsAdPurchased()) {

                if (SoundApplication.IsGooglePlayUser()) {

                    if (EUGeneralClass.isOnline(context)) {
                        mBannerAdView = new AdView(context);
                        mBannerAdView.setAdSize(AdMobBannerAdSize(context));
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
                        mBannerAdView.loadAd(GetAdRequest());
                        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Made visible at once rather than on load, so a container hidden by an
                        // earlier failed check is shown again here.
                        adContainer.setVisibility(View.VISIBLE);
                        // Callers run this on every resume, so the banner of an earlier one is
                        // replaced, not stacked.
                        adContainer.removeAllViews();
                        adContainer.addView(mBannerAdView, mLayoutParams);

                    } else {
                        HideAdLayout(adContainer);
                    }

                } else
                    HideAdLayout(adContainer);


            } else
                HideAdLayout(adContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks and banner setup as ShowBannerAd, except that the banner is added without
     * clearing the container first, so views already in it stay alongside the new one.
     */
    public static void ShowSplashBannerAd(final Context context, final RelativeLayout adContainer) {
        try {
            if (!SoundApplication.IsAdPurchased()) {

                if (SoundApplication.IsGooglePlayUser()) {

                    if (EUGeneralClass.isOnline(context)) {
                        mBannerAdView = new AdView(context);
                        mBannerAdView.setAdSize(AdMobBannerAdSize(context));
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
                        mBannerAdView.loadAd(GetAdRequest());
                        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(mBannerAdView, mLayoutParams);

                    } else {
                        HideAdLayout(adContainer);
                    }

                } else
                    HideAdLayout(adContainer);


            } else
                HideAdLayout(adContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The width is read from the current configuration on every call, so a banner made after
     * rotation is sized for the new width.
     */
    private static AdSize AdMobBannerAdSize(Context context) {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, context.getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Fixed 300x250 medium rectangle with its own ad unit id. Like ShowBannerAd, it clears the
     * container before adding the view.
     */
    public static void ShowBannerRectangleAd(final Context context, final RelativeLayout adContainer) {
        try {
            if (!SoundApplication.IsAdPurchased()) {

                if (SoundApplication.IsGooglePlayUser()) {

                    if (EUGeneralClass.isOnline(context)) {
                        mBannerAdView = new AdView(context);
                        mBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                        mBannerAdView.loadAd(GetAdRequest());
                        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(mBannerAdView, mLayoutParams);

                    } else {
                        HideAdLayout(adContainer);
                    }

                } else
                    HideAdLayout(adContainer);


            } else
                HideAdLayout(adContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // NATIVE AD
    public static void ShowNativeAd(final Context activity, final FrameLayout frameAdLayout, final RelativeLayout adContainer, final NativeAdView adView) {
        try {
            if (!SoundApplication.IsAdPurchased()) {

                if (SoundApplication.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(activity)) {
                        AdLoader.Builder builder = new AdLoader.Builder(activity, EUGeneralHelper.ad_mob_native_ad_id);
                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // Runs when the load completes. The adView is filled before it is
                                // attached, and the frame is cleared so a repeat load replaces the
                                // previous ad rather than stacking a second one.
                                PopulateNativeAdView(nativeAd, adView);
                                frameAdLayout.removeAllViews();
                                frameAdLayout.addView(adView);
                            }
                        });

                        // Video creatives in the native ad start muted.
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                        builder.withNativeAdOptions(adOptions);

                        // The failure listener only calls the superclass, so a failed load leaves
                        // both layouts as they were.
                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }
                        }).build();
                        adLoader.loadAd(GetAdRequest());
                    } else {
                        HideAdLayout(adContainer);
                    }
                } else
                    HideAdLayout(adContainer);

            } else
                HideAdLayout(adContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the asset views by id inside the caller's adView and registers them as its icon,
     * headline, body and other asset views. It then fills them from the ad and calls setNativeAd
     * last, after every asset is bound. When an asset is null, body, call to action, stars and
     * advertiser are set INVISIBLE and keep their space, while icon, price and store are set GONE.
     */
    private static void PopulateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // Stored before any binding, so DestroyNativeAd can reach this ad even if a later step
            // throws.
            AdNetworkClass.mNativeAd = nativeAd;

            View adAppIcon = adView.findViewById(R.id.ad_app_icon);
            View adHeadline = adView.findViewById(R.id.ad_headline);
            View adBody = adView.findViewById(R.id.ad_body);
            View adStars = adView.findViewById(R.id.ad_stars);
            View adPrice = adView.findViewById(R.id.ad_price);
            View adStore = adView.findViewById(R.id.ad_store);
            View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
            View adCallToAction = adView.findViewById(R.id.ad_call_to_action);


            adView.setIconView(adAppIcon);
            adView.setHeadlineView(adHeadline);
            adView.setBodyView(adBody);
            adView.setStarRatingView(adStars);
            adView.setPriceView(adPrice);
            adView.setStoreView(adStore);
            adView.setAdvertiserView(adAdvertiser);
            adView.setCallToActionView(adCallToAction);

            // Set the media view.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);


            ((TextView) adHeadline).setText(nativeAd.getHeadline());
            ((TextView) adBody).setText(nativeAd.getBody());
            ((Button) adCallToAction).setText(nativeAd.getCallToAction());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // These override the null checks above: body and store always end up GONE, and stars
            // and advertiser VISIBLE, even when the ad gave no value for them.
            adBody.setVisibility(View.GONE);
            adStars.setVisibility(View.VISIBLE);
            adAdvertiser.setVisibility(View.VISIBLE);
            adStore.setVisibility(View.GONE);

            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases whichever native ad was populated last, whether it came from ShowNativeAd or
     * ShowNativeBannerAd.
     */
    public static void DestroyNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * Calls destroy, exactly as DestroyNativeAd does.
     */
    public static void PauseNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }


    // NATIVE BANNER AD
    public static void ShowNativeBannerAd(final Context activity, final FrameLayout frameAdLayout, final RelativeLayout adContainer, final NativeAdView adView) {
        try {
            if (!SoundApplication.IsAdPurchased()) {

                if (SoundApplication.IsGooglePlayUser()) {
                    if (EUGeneralClass.isOnline(activity)) {
                        AdLoader.Builder builder = new AdLoader.Builder(activity, EUGeneralHelper.ad_mob_native_ad_id);
                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                PopulateNativeBannerAdView(nativeAd, adView);
                                frameAdLayout.removeAllViews();
                                frameAdLayout.addView(adView);
                            }
                        });

                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }
                        }).build();
                        adLoader.loadAd(GetAdRequest());
                    } else {
                        HideAdLayout(adContainer);
                    }
                } else
                    HideAdLayout(adContainer);

            } else
                HideAdLayout(adContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the same asset views as PopulateNativeAdView, but reads and hides the found views
     * directly instead of going through the adView getters. Missing price and store are set
     * INVISIBLE here rather than GONE, and the call-to-action button has no null check.
     */
    private static void PopulateNativeBannerAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            AdNetworkClass.mNativeAd = nativeAd;

            View adAppIcon = adView.findViewById(R.id.ad_app_icon);
            View adHeadline = adView.findViewById(R.id.ad_headline);
            View adBody = adView.findViewById(R.id.ad_body);
            View adStars = adView.findViewById(R.id.ad_stars);
            View adPrice = adView.findViewById(R.id.ad_price);
            View adStore = adView.findViewById(R.id.ad_store);
            View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
            View adCallToAction = adView.findViewById(R.id.ad_call_to_action);


            adView.setIconView(adAppIcon);
            adView.setHeadlineView(adHeadline);
            adView.setBodyView(adBody);
            adView.setStarRatingView(adStars);
            adView.setPriceView(adPrice);
            adView.setStoreView(adStore);
            adView.setAdvertiserView(adAdvertiser);
            adView.setCallToActionView(adCallToAction);

            // Set the media view.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);


            ((TextView) adHeadline).setText(nativeAd.getHeadline());
            ((TextView) adBody).setText(nativeAd.getBody());
            ((Button) adCallToAction).setText(nativeAd.getCallToAction());

            // A missing icon is set GONE; a present one gets the icon's drawable before it is made
            // visible.
            if (nativeAd.getIcon() == null) {
                adAppIcon.setVisibility(View.GONE);
            } else {
                ((ImageView) adAppIcon).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adAppIcon.setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adPrice.setVisibility(View.INVISIBLE);
            } else {
                adPrice.setVisibility(View.VISIBLE);
                ((TextView) adPrice).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adStore.setVisibility(View.INVISIBLE);
            } else {
                adStore.setVisibility(View.VISIBLE);
                ((TextView) adStore).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adStars.setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
                adStars.setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adAdvertiser.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
                adAdvertiser.setVisibility(View.VISIBLE);
            }

            // As in PopulateNativeAdView, these override the null checks: price, body and store
            // always end up GONE, and stars and advertiser VISIBLE.
            adBody.setVisibility(View.GONE);
            adStars.setVisibility(View.VISIBLE);
            adAdvertiser.setVisibility(View.VISIBLE);
            adStore.setVisibility(View.GONE);
            adPrice.setVisibility(View.GONE);

            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void DestroyNativeBannerAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    public static void PauseNativeBannerAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    // AD REQUEST
    private static AdRequest GetAdRequest() {
        return new AdRequest.Builder().build();
    }

    // HIDE AD LAYOUT
    public static void HideAdLayout(RelativeLayout adContainer) {
        try {
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
