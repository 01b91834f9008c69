// Stand-in for the Facebook Audience Network SDK (not served): no ad ever loads, so nothing calls these.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
