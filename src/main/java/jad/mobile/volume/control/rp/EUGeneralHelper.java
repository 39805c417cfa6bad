package jad.mobile.volume.control.rp;

/**
 * The ad-free product, the AdMob ad unit ids and the flags that the screens share about ads.
 */
public class EUGeneralHelper {
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static final String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static final String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static final String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";

    public static boolean is_show_interstitial_ad = false;
    public static boolean is_ad_closed = false;
    public static boolean is_show_open_ad = true;
}
