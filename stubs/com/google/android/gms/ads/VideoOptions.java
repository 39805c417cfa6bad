// Stand-in for Google Mobile Ads (AdMob), not served by any registry here: no ad network exists, so no ad
// is ever served and every load reports failure to the callback its caller gave. Only the members the app calls.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
