package belrerix.liveeffect.photoinmotion.srisri.ad;

import java.util.ArrayList;

/**
 * One house ad: the app's icon address, name and package. The interstitial list stays empty, as
 * nothing fills it.
 */
public class Ads_MoreApps {

    private static ArrayList<Ads_MoreApps> arrAdDataInterstitial = new ArrayList<>();
    private String app_icon, app_name, package_name;

    public static ArrayList<Ads_MoreApps> getArrAdDataInterstitial() {
        return arrAdDataInterstitial;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getPackage_name() {
        return package_name;
    }
}
