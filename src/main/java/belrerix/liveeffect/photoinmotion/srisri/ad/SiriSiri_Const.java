/*
 * Holds mutable static ad settings shared across the ad screens; some start as defaults and are
 * overwritten at runtime by the splash screen's settings fetch.
 */
package belrerix.liveeffect.photoinmotion.srisri.ad;

public class SiriSiri_Const {

    public static String HOST_URL = "http://adservice-host.example/prank_adservice/";
    public static String PRIVACY_POLICY = "https://policy-site.example/2020/03/privacy-policy.html";

    public static int start_admob = 0;
    public static int start_fb = 0;

    public static String ADMOB_INTRESTITIAL_AD_PUB_ID1 = "YOUR_ADMOB_INTERSTITIAL_ID_1";
    public static String ADMOB_INTRESTITIAL_AD_PUB_ID2 = "YOUR_ADMOB_INTERSTITIAL_ID_2";
    public static String ADMOB_BANNER_PUB_ID = "YOUR_ADMOB_BANNER_ID";
    public static String ADMOB_NATIVE_PUB_ID1 = "YOUR_ADMOB_NATIVE_ID_1";
    public static String ADMOB_NATIVE_PUB_ID2 = "YOUR_ADMOB_NATIVE_ID_2";
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    public static String FB_INTRESTITIAL_AD_PUB_ID1 = "YOUR_FB_INTERSTITIAL_ID_1";
    public static String FB_INTRESTITIAL_AD_PUB_ID2 = "YOUR_FB_INTERSTITIAL_ID_2";
    public static String FB_BANNER_PUB_ID = "YOUR_FB_BANNER_ID";
    public static String FB_NATIVE_PUB_ID1 = "YOUR_FB_NATIVE_ID_1";
    public static String FB_NATIVE_PUB_ID2 = "";
    public static String FB_MEDIUMBANNER_PUB_ID = "YOUR_FB_MEDIUM_BANNER_ID";


    /**
     * An empty value suppresses the StartApp ad in the splash fallback; the fetch may set it.
     */
    public static String START_APP_ID = "";
    /**
     * Gates whether Local_Interstitial loads its house ad or only shows a toast.
     */
    public static boolean local_intertial = false;
    /**
     * When false, the splash screen requests no interstitials.
     */
    public static boolean is_Ads_Active = true;
    public static String REWARD_VIDEO = "";


    /**
     * Only the exact value "YES" routes to AdActivityFirst; any other value, including this empty
     * default, leads to ActivityHome.
     */
    public static String AD_SCREEN_VISIBLE = "";

    public static String font_path = "Roboto-Regular.ttf";
}
