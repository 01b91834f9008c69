/*
 * Runs the splash screen: it starts a background service and push setup, fetches ad settings from
 * a remote host, loads a Facebook and an AdMob interstitial, then picks the next screen. The
 * AdIDExitFetch task posts the package name, writes the returned values into the static fields of
 * SiriSiri_Const, and on completion calls nextActivity. nextActivity waits, shows whichever
 * interstitial has loaded, or goes straight on to AdActivityFirst or ActivityHome. The ad
 * listeners' dismiss callbacks make the same screen choice after an ad closes, so navigation
 * happens either there or in nextActivity's fallback branches.
 */
package belrerix.liveeffect.photoinmotion.srisri.ad;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import belrerix.liveeffect.photoinmotion.srisri.MyService;
import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityHome;

public class Ads_SplashActivity extends AppCompatActivity {


    /**
     * Holds the "success" integer from the ad-settings response; only a value of 1 copies settings
     * into SiriSiri_Const, and it stays 0 if the request or parsing fails.
     */
    private int success = 0;

    public static final String HOST_URL = "http://adservice-host.example/prank_adservice/";
    String result = "";
    private SharedPreferences sharedPreferences;
    private RelativeLayout loader;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Key of the first-run boolean stored in the package-named preferences file read by
     * checkNewInstall.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    private int theme;

    private InterstitialAd interstitialAd;
    /**
     * Both dismiss listeners navigate only when this is 0; it starts at 0 and nextActivity only
     * ever sets it to 0.
     */
    private int fbadd_id;
    private Ads_SplashActivity mContext;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_splash);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startService(new Intent(this, MyService.class));

        OneSignal.startInit(this).init();

        mContext = this;

        // nextActivity is called from this task's onPostExecute, so the navigation timer starts
        // only after the settings request finishes or fails.
        new AdIDExitFetch().execute();


        MobileAds.initialize(mContext, SiriSiri_Const.ADMOB_APP_ID);

        // checkNewInstall returns false on the first launch, so the download counter is posted
        // once per install.
        if (!checkNewInstall()) {
            new UpdateDownloadCounter().execute();
        }


        loader = findViewById(R.id.rvloader);
        interstitialAd = new InterstitialAd(this, SiriSiri_Const.FB_INTRESTITIAL_AD_PUB_ID1);


        // When ads are switched off, neither interstitial is requested, so nextActivity always
        // takes its no-ad branch.
        if (SiriSiri_Const.is_Ads_Active) {
            try {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After the ad closes, AD_SCREEN_VISIBLE picks the next screen; a match is
                        // exact and case-sensitive, so the default "" or a failed fetch leads to
                        // ActivityHome, and finish() drops the splash from the back stack.
                        if (fbadd_id == 0) {
                            loader.setVisibility(View.GONE);

                            if(SiriSiri_Const.AD_SCREEN_VISIBLE.equals("YES")){
                                Intent intent = new Intent(mContext, AdActivityFirst.class);
                                startActivity(intent);
                                finish();
                            }else{
                                Intent intent = new Intent(mContext, ActivityHome.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }).build());
            } catch (Exception e) {

            }
        }


        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (SiriSiri_Const.is_Ads_Active) {
            try {

                mInterstitialAd.setAdUnitId(SiriSiri_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                        // Mirrors the Facebook dismiss handler: same screen choice, then another
                        // AdMob request.
                        if (fbadd_id == 0) {
                            loader.setVisibility(View.GONE);
                            if(SiriSiri_Const.AD_SCREEN_VISIBLE.equals("YES")){
                                Intent intent = new Intent(mContext, AdActivityFirst.class);
                                startActivity(intent);
                                finish();
                            }else{
                                Intent intent = new Intent(mContext, ActivityHome.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                        requestNewInterstitial();
                    }
                });

                requestNewInterstitial();
            } catch (Exception e) {

            }
        }

    }

    // Returns true if the app has been started before; marks the install on first run.
    private boolean checkNewInstall() {
        // The preferences file is named after the package.
        SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // A missing key reads as false, so the first launch returns false and every later one
        // returns true.
        boolean ans = pref.getBoolean(INSTALL_PREF, false);
        if (!ans) {
            // commit() writes synchronously, so the flag is stored before the method returns.
            pref.edit().putBoolean(INSTALL_PREF, true).commit();
        }
        return ans;
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Timeline from when the settings fetch ends at time t: with no ad loaded the next screen
     * opens at about t+3s; otherwise the loader shows and an ad is tried at about t+4s.
     */
    public void nextActivity() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the activity is already finishing when the delay expires, nothing is started,
                // so no duplicate screen opens.
                if (isFinishing()) return;
                fbadd_id = 0;

                // Load state is checked twice: here after 3s, and again one second later, because
                // an ad may finish loading in between.
                if (!interstitialAd.isAdLoaded() && !mInterstitialAd.isLoaded()) {


                    if(SiriSiri_Const.AD_SCREEN_VISIBLE.equals("YES")){
                        Intent intent = new Intent(Ads_SplashActivity.this, AdActivityFirst.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(mContext, ActivityHome.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    loader.setVisibility(View.VISIBLE);


                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (isFinishing()) return;

                            // Facebook wins when both ads are loaded; once an ad is shown,
                            // navigation is left to that ad's dismiss callback.
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                                loader.setVisibility(View.GONE);

                            } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                loader.setVisibility(View.GONE);
                            } else {
                                loader.setVisibility(View.GONE);

                                if(SiriSiri_Const.AD_SCREEN_VISIBLE.equals("YES")){
                                    Intent intent = new Intent(mContext, AdActivityFirst.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    Intent intent = new Intent(mContext, ActivityHome.class);
                                    startActivity(intent);
                                    finish();
                                }

                                // The StartApp ad is shown only when the fetched ID is non-empty,
                                // and only after the next screen has been started.
                                if (!SiriSiri_Const.START_APP_ID.equalsIgnoreCase("")) {
                                    StartAppAd.showAd(mContext);
                                }
                            }
                        }
                    }, 1000);
                }
            }
        }, 3000);
    }

    /**
     * Posts the package name as the form field "packagename" to updatedownloadcount.php under
     * SiriSiri_Const.HOST_URL and keeps the body in result; network errors are ignored. It blocks,
     * so it runs only from UpdateDownloadCounter's background thread.
     */
    private void updateDownloadCounter() {
        String urlRoute = SiriSiri_Const.HOST_URL + "updatedownloadcount.php";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpRequest = new HttpPost(urlRoute);

        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("packagename", getPackageName()));
            httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse response = httpClient.execute(httpRequest);
            result = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ", getPackageName() + "");

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Fetches ad settings off the main thread; doInBackground does the blocking request and
     * onPostExecute resumes on the main thread.
     */
    public class AdIDExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost("http://adservice-host.example/prank_adservice/getalladswithadid.php");

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));

                httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpRequest);
                String responseBody = EntityUtils.toString(response.getEntity());

                Log.i("getAdDataExit:",mContext.getPackageName()+"");
                Log.i("Response AdPopup: ",responseBody+"");

                // Expected shape: an integer "success" and a string "is_ad_screen_active" at the
                // top level, plus an "ad_data" object holding "g_reward_ad_id" and "start_app_id".
                // A missing key throws JSONException, which is caught, so fields written before it
                // keep their new values and later ones keep their old values.
                JSONObject json = new JSONObject(responseBody);
                success = json.getInt("success");

                if (success == 1) {

                    JSONObject adData = json.getJSONObject("ad_data");

                    SiriSiri_Const.AD_SCREEN_VISIBLE = json.getString("is_ad_screen_active");
                    SiriSiri_Const.REWARD_VIDEO = adData.getString("g_reward_ad_id");
                    SiriSiri_Const.START_APP_ID = adData.getString("start_app_id");


                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            } catch (JSONException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs whether or not the fetch succeeded, so the splash always moves on.
            nextActivity();
        }
    }

    /**
     * Only moves the blocking counter request off the main thread; its response is not used here.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
