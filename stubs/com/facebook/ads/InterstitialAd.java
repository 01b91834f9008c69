// Stand-in for the Facebook Audience Network SDK (not served): no ad ever loads, so isAdLoaded() is
// false and the listener is never called. Members the app calls only.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd() {
    }

    public void loadAd(LoadConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public static class LoadConfig {
        public LoadConfig withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
