// Stand-in for Google Mobile Ads (AdMob), not served by any registry here: no ad network exists, so no ad
// is ever served and every load reports failure to the callback its caller gave. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that shows no ad: it stays empty. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
