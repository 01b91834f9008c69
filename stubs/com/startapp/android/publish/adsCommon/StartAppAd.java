// Stand-in for the StartApp ad SDK (not served): no ad is ever shown. Members the app calls only.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
