/*
 * Runs the app's home screen, where three buttons lead to the camera/gallery picker, the
 * saved-creations list and the help screen, and Facebook and AdMob ads are shown along the way.
 * onCreate builds the views, starts the native and banner ads, wires the buttons, then creates and
 * loads one interstitial from each network. A tap records its target in ad_id; if a qualifying
 * interstitial is ready, a loader shows for two seconds and the ad is displayed. Navigation then
 * happens in that network's close callback. Otherwise the tap navigates at once, asking for camera
 * and storage permissions first for the two media targets.
 */
package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

import belrerix.liveeffect.photoinmotion.srisri.MyService;
import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.ad.AdActivityFirst;
import belrerix.liveeffect.photoinmotion.srisri.ad.Constant;
import belrerix.liveeffect.photoinmotion.srisri.ad.SiriSiri_Const;

/**
 * Permission requests, shared ad counters in SiriSiri_Const and the ad_id field tie the three
 * button handlers to the two interstitial close callbacks.
 */
public class ActivityHome extends AppCompatActivity {

    /**
     * Static so it can be read without an instance; it is reassigned to the newest instance each
     * time onCreate runs.
     */
    public static Activity home_activity;
    /**
     * Press animation played on the tapped button only on paths that navigate without showing an
     * interstitial.
     */
    Animation push_animation;
    LinearLayout cv_start,cv_folder,cv_help;
    Typeface roboto_font_type;
    RelativeLayout loader;
    /**
     * Facebook interstitial, created after the button handlers are wired; its close callback
     * finishes the navigation a tap started.
     */
    private InterstitialAd interstitialAd;
    /**
     * Destination of the last tap: 1 is the camera/gallery picker, 2 is saved creations, 3 is
     * help. The interstitial close callbacks read it to know where to go, so each handler sets it
     * before any ad can be shown.
     */
    private int ad_id;
    /**
     * AdMob interstitial; it gets a unit id and a load request only when ads are active, so
     * otherwise isLoaded stays false.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Looked up only inside Hide_Ad_Layout.
     */
    RelativeLayout rel_static_ad_layout,rel_native_ad;
    /**
     * Adaptive banner created in onCreate only when ads are active and placed inside
     * adContainerView.
     */
    private AdView adView1;
    private LinearLayout adContainerView ;

    /**
     * Loads a fresh AdMob interstitial into mInterstitialAd. It runs once during setup and again
     * after every close, so a later tap can find a loaded ad. mInterstitialAd must already exist
     * and have its unit id set.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")		// add device ID after just run logcat -> search 'SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID'
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Requests an adaptive banner for adView1, which must already be created, have its unit id set
     * and be attached to its container.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // The size is set before loadAd because an AdMob AdView needs a size before it can load.
        AdSize adSize = getAdSize();
        // Set the adSize for the AdView.
        adView1.setAdSize(adSize);

        adView1.loadAd(adRequest);
    }

    /**
     * Works out the banner width in dp from the current display so the adaptive banner spans the
     * full screen width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates. For example, 1080 px at density 2.75 gives 392.7,
        // so the width is 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Sets up the screen inside a try block that catches only Resources.NotFoundException. If that
     * exception is thrown, the rest of the block is skipped, but both interstitials below are
     * still created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            // Makes the window fullscreen, hiding the status bar, once the layout has been set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Initializes Firebase with this context before any Firebase feature is used.
            FirebaseApp.initializeApp(this);

            loader = findViewById(R.id.rvloader);

            // A builder with nothing enabled yields a VM policy with no checks or penalties, and
            // it replaces any VM policy already in force.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Stores the running instance in the static field.
            home_activity = this;

            FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);
            // The native ad is refreshed into the placeholder only when ads are switched on.
            if (SiriSiri_Const.is_Ads_Active)
                Constant.refreshAd(this,adPlaceholder);

            // The banner view is built in code, given the banner unit id and attached to the
            // container before loadBanner sizes and loads it.
            if (SiriSiri_Const.is_Ads_Active)
            {
                adContainerView = findViewById(R.id.ad_view_container);
                adView1 = new AdView(this);
                adView1.setAdUnitId(SiriSiri_Const.ADMOB_BANNER_PUB_ID);
                adContainerView.addView(adView1);
                loadBanner();
            }

            // Loads the typeface from the asset path held in SiriSiri_Const.
            roboto_font_type = Typeface.createFromAsset(getAssets(), SiriSiri_Const.font_path);
            // Loaded once and reused by every button.
            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            cv_start = findViewById(R.id.cv_start);

            cv_folder = findViewById(R.id.cv_folder);

            cv_help = findViewById(R.id.cv_help);

            // Start button: shows an interstitial when one is ready and its counter allows it,
            // then asks for permissions and opens the camera/gallery picker. It is the only button
            // that considers AdMob first.
            cv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Set before any ad is shown so the close callback opens the camera/gallery
                    // picker.
                    ad_id = 1;
                    // Enters the ad path if either network has an ad ready. Both interstitials
                    // exist by the time a tap can arrive, because they are created later in this
                    // same onCreate call.
                    if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {
                        // AdMob is preferred only once the shared start_admob value is at least
                        // 90. Its close callback resets it to 0, so this check fails until the
                        // value is raised to 90 again.
                        if (SiriSiri_Const.start_admob >= 90)
                        {
                            loader.setVisibility(View.VISIBLE);
                            // The loader stays up for 2000 ms before the ad is shown. The ads are
                            // checked again inside the Runnable because their state may change
                            // during the delay.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    // If AdMob is not ready after the delay, the Facebook ad is
                                    // tried, but only when start_fb is at least 40.
                                    if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                                    {
                                        mInterstitialAd.show();
                                    }
                                    else if (SiriSiri_Const.start_fb >= 40)
                                    {
                                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                            interstitialAd.show();
                                        }
                                        else
                                        {
                                            // No ad can be shown, so the loader is hidden and the
                                            // tap continues to navigation as if no ad were ready.
                                            loader.setVisibility(View.GONE);
                                            view.startAnimation(push_animation);
                                            // Camera and both storage permissions are requested
                                            // together. The picker opens only if all of them are
                                            // granted.
                                            TedPermission.with(ActivityHome.this)
                                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .setPermissionListener(new PermissionListener() {
                                                        @Override
                                                        public void onPermissionGranted() {
                                                            // Opens the camera/gallery picker after permission
                                                            // is granted.
                                                            startActivity(new Intent(ActivityHome.this, ActivityCameraGallery.class));
                                                        }

                                                        // Both denial callbacks are empty, so refusing a
                                                        // permission leaves the user on this screen with
                                                        // nothing opened.
                                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                                        }

                                                        @Override
                                                        public void onPermissionDenied(List<String> list) {
                                                        }
                                                    }).check();
                                        }

                                    }

                                    else
                                    {

                                        // AdMob was not ready and start_fb was below 40, so the
                                        // user goes straight to the permission request.
                                        loader.setVisibility(View.GONE);
                                        view.startAnimation(push_animation);
                                        TedPermission.with(ActivityHome.this)
                                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .setPermissionListener(new PermissionListener() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        startActivity(new Intent(ActivityHome.this, ActivityCameraGallery.class));
                                                    }

                                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                                    }

                                                    @Override
                                                    public void onPermissionDenied(List<String> list) {
                                                    }
                                                }).check();
                                    }
                                }
                            }, 2000);
                        }
                        else if (SiriSiri_Const.start_fb >= 40)
                        {
                            // AdMob's counter is below 90, but Facebook's has reached 40. The
                            // Facebook ad is shown after the same two-second loader if it is still
                            // loaded.
                            loader.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    }

                                    else
                                    {
                                        // The Facebook ad was lost during the delay, so the tap
                                        // falls back to the permission request and the picker.
                                        loader.setVisibility(View.GONE);
                                        view.startAnimation(push_animation);
                                        TedPermission.with(ActivityHome.this)
                                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .setPermissionListener(new PermissionListener() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        startActivity(new Intent(ActivityHome.this, ActivityCameraGallery.class));
                                                    }

                                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                                    }

                                                    @Override
                                                    public void onPermissionDenied(List<String> list) {
                                                    }
                                                }).check();
                                    }
                                }
                            }, 2000);
                        }

                        else
                        {
                            // An ad is ready, but neither counter has reached its threshold, so no
                            // loader or ad is shown.
                            loader.setVisibility(View.GONE);
                            view.startAnimation(push_animation);
                            TedPermission.with(ActivityHome.this)
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .setPermissionListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            startActivity(new Intent(ActivityHome.this, ActivityCameraGallery.class));
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        }

                                        @Override
                                        public void onPermissionDenied(List<String> list) {
                                        }
                                    }).check();
                        }
                    } else {
                        // Neither network has an ad ready: the button animates and the permission
                        // request runs at once.
                        view.startAnimation(push_animation);
                        TedPermission.with(ActivityHome.this)
                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        startActivity(new Intent(ActivityHome.this, ActivityCameraGallery.class));
                                    }

                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                    }

                                    @Override
                                    public void onPermissionDenied(List<String> list) {
                                    }
                                }).check();
                    }
                }
            });

            // Saved-creations button. It follows the start button's flow but checks only the
            // Facebook counter, so it never shows the AdMob interstitial itself, even when only
            // AdMob has an ad loaded.
            cv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Makes the close callbacks open saved creations.
                    ad_id = 2;
                    if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {
                        // With start_fb of at least 40, the Facebook ad is shown after the
                        // two-second loader. Below that, navigation happens at once even if an ad
                        // is loaded.
                        if (SiriSiri_Const.start_fb >= 40)
                        {
                            loader.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    }

                                    else
                                    {
                                        loader.setVisibility(View.GONE);
                                        view.startAnimation(push_animation);
                                        TedPermission.with(ActivityHome.this)
                                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .setPermissionListener(new PermissionListener() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        // Opens saved creations once the permissions are
                                                        // granted.
                                                        MyCreation();
                                                    }

                                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                                    }

                                                    @Override
                                                    public void onPermissionDenied(List<String> list) {
                                                    }
                                                }).check();
                                    }
                                }
                            }, 2000);
                        }

                        else
                        {
                            // No ad shown, so the permission request runs without the loader.
                            loader.setVisibility(View.GONE);
                            view.startAnimation(push_animation);
                            TedPermission.with(ActivityHome.this)
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .setPermissionListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                        MyCreation();
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        }

                                        @Override
                                        public void onPermissionDenied(List<String> list) {
                                        }
                                    }).check();
                        }
                    } else {
                        // No ad ready on either network: animate, then request permissions before
                        // opening saved creations.
                        view.startAnimation(push_animation);
                        TedPermission.with(ActivityHome.this)
                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        MyCreation();
                                    }

                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                    }

                                    @Override
                                    public void onPermissionDenied(List<String> list) {
                                    }
                                }).check();

                    }
                }
            });

            // Help button. It uses the same Facebook-only ad flow as the folder button but opens
            // help without any permission request and without the press animation.
            cv_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Makes the close callbacks open the help screen.
                    ad_id = 3;

                    if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {
                        // The Facebook counter must be at least 40 before the loader and ad are
                        // shown.
                        if (SiriSiri_Const.start_fb >= 40)
                        {
                            loader.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    }

                                    else
                                    {
                                        loader.setVisibility(View.GONE);
                                        // The Facebook ad is not ready after the delay, so help
                                        // opens directly.
                                        HelpScreen();
                                    }
                                }
                            }, 2000);
                        }
                        else
                        {
                            loader.setVisibility(View.GONE);
                            HelpScreen();
                        }
                    } else {
                        // No ad ready on either network, so help opens at once.
                        HelpScreen();
                    }
                }
            });
        }
        catch (Resources.NotFoundException e) {
            // Only missing resources are caught here; other exceptions from this block are not
            // caught.
            e.printStackTrace();
        }

        // Built even when ads are off, so the click handlers always have an object to ask
        // isAdLoaded on. With ads off it is never loaded, so taps skip the ad path.
        interstitialAd = new InterstitialAd(this, SiriSiri_Const.FB_INTRESTITIAL_AD_PUB_ID1);
        // The listener is attached and the first load requested only when ads are active. Any
        // exception during this setup is swallowed, which leaves the ad unloaded.
        if (SiriSiri_Const.is_Ads_Active)
        {
            try
            {
                // Only the dismissal callback has work to do. It finishes the navigation the tap
                // started, because the click handler returned as soon as it showed the ad.
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Resets the shared Facebook counter, so later taps skip this ad until
                        // start_fb is raised to 40 again.
                        SiriSiri_Const.start_fb=0;

                        // Routes by the last tapped button. The two media targets still go through
                        // the permission request, while help opens directly. Each branch hides the
                        // loader the handler showed.
                        if (ad_id == 1)
                        {
                            loader.setVisibility(View.GONE);
                            TedPermission.with(ActivityHome.this)
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .setPermissionListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            startActivity(new Intent(ActivityHome.this, ActivityCameraGallery.class));
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        }

                                        @Override
                                        public void onPermissionDenied(List<String> list) {
                                        }
                                    }).check();
                        }

                        else if (ad_id == 2)
                        {
                            loader.setVisibility(View.GONE);
                            TedPermission.with(ActivityHome.this)
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .setPermissionListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            MyCreation();
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        }

                                        @Override
                                        public void onPermissionDenied(List<String> list) {
                                        }
                                    }).check();
                        }

                        else if (ad_id == 3)
                        {
                            loader.setVisibility(View.GONE);
                            HelpScreen();
                        }

                        // Requests another Facebook ad so a later tap can show one.
                        interstitialAd.loadAd();

                    }

                    // Failed loads are ignored; isAdLoaded stays false, so taps take the paths
                    // that do not use this ad.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Interstitial ad failed to load
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };

                // The first load is issued with the listener attached through the load config.
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener).build());
            }
            catch (Exception e) {  }
        }


        // Created unconditionally, for the same reason as the Facebook ad: the click handlers call
        // isLoaded on it.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (SiriSiri_Const.is_Ads_Active)
        {
            try
            {
                // The unit id must be set before requestNewInterstitial loads anything.
                mInterstitialAd.setAdUnitId(SiriSiri_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                // Close callback that mirrors the Facebook one but resets start_admob instead.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Resets the shared AdMob counter, so the start button skips AdMob until
                        // start_admob reaches 90 again.
                        SiriSiri_Const.start_admob = 0;

                        // Same routing by ad_id as the Facebook callback. Only the start button
                        // ever shows this ad, so ad_id is normally 1 here.
                        if (ad_id == 1)
                        {
                            loader.setVisibility(View.GONE);
                            TedPermission.with(ActivityHome.this)
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .setPermissionListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            startActivity(new Intent(ActivityHome.this, ActivityCameraGallery.class));
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        }

                                        @Override
                                        public void onPermissionDenied(List<String> list) {
                                        }
                                    }).check();
                        }

                        else if (ad_id == 2)
                        {
                            loader.setVisibility(View.GONE);
                            TedPermission.with(ActivityHome.this)
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .setPermissionListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            MyCreation();
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        }

                                        @Override
                                        public void onPermissionDenied(List<String> list) {
                                        }
                                    }).check();
                        }

                        else if (ad_id == 3)
                        {
                            loader.setVisibility(View.GONE);
                            HelpScreen();
                        }
                        // Reloads after every close, because a shown AdMob interstitial cannot be
                        // shown again.
                        requestNewInterstitial();
                    }

                    // Only delegates to the base listener, so a failed load leaves isLoaded false
                    // and taps fall through to direct navigation.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }
                });

                // Starts the first AdMob load once the unit id and listener are in place.
                requestNewInterstitial();
            }
            catch (Exception e) {  }
        }
    }

    /**
     * Opens the help screen. It is called from the help button and from both close callbacks when
     * ad_id is 3.
     */
    public void HelpScreen()
    {
        startActivity(new Intent(this, ActivityHelp.class));

    }

    /**
     * Opens saved creations. It is called after permissions are granted, from the folder button or
     * a close callback with ad_id 2.
     */
    public void MyCreation()
    {
        startActivity(new Intent(this, ActivitySaved.class));
    }

    /**
     * Adds nothing to the base onResume; ads are loaded only in onCreate and after each close.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Hides the static ad layout and the native ad layout by looking up both views again from the
     * current layout.
     */
    private void Hide_Ad_Layout()
    {
        rel_static_ad_layout = findViewById(R.id.static_layout);
        rel_static_ad_layout.setVisibility(View.GONE);
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Back leaves the home screen one of two ways, depending on a shared string flag, and stops
     * MyService in both cases.
     */
    @Override
    public void onBackPressed(){

        // Only the exact value "YES" sends the user to AdActivityFirst; any other value exits.
        if (SiriSiri_Const.AD_SCREEN_VISIBLE.equals("YES"))
        {
            // Finishing here removes the home screen, so back from the ad screen does not return
            // to it.
            startActivity(new Intent(this, AdActivityFirst.class));
            finish();
        }
        else
        {
            // Sends the user to the device home screen. CLEAR_TOP together with finishAffinity
            // below removes this app's activities from the task.
            Intent exit = new Intent(Intent.ACTION_MAIN);
            exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            exit.addCategory(Intent.CATEGORY_HOME);
            startActivity(exit);
            finishAffinity();
        }

        // Runs after either branch, so the service is stopped whether the user goes to the ad
        // screen or exits.
        stopService(new Intent(ActivityHome.this, MyService.class));
    }
}
