// Stand-in for Google Mobile Ads (not served): nothing to set up. Members the app calls only.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
