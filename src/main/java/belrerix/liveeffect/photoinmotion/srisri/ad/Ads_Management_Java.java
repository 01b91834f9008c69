package belrerix.liveeffect.photoinmotion.srisri.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Ads_Management_Java {

    /**
     * Fills the native-ad slot with an AdMob ad view, width in dp, and asks for an ad.
     */
    public static void refreshAd(Activity activity, FrameLayout frameLayout, int width) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(SiriSiri_Const.ADMOB_NATIVE_PUB_ID1);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width));
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
