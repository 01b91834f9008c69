package belrerix.liveeffect.photoinmotion.srisri.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class Constant {

    /**
     * Fills the native-ad slot with a Facebook ad view and asks for an ad.
     */
    public static void refreshAd(Activity activity, FrameLayout frameLayout) {
        AdView adView = new AdView(activity, SiriSiri_Const.FB_NATIVE_PUB_ID1, AdSize.BANNER_HEIGHT_50);
        frameLayout.addView(adView);
        adView.loadAd();
    }
}
