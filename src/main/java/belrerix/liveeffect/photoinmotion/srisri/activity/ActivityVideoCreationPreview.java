/*
 * Plays a finished video file in a VideoView with a play/pause button, a seek bar and
 * elapsed/total time labels, and offers share, home and delete actions that may first show a
 * full-screen ad. onCreate reads the file path from the "videourl" extra and wires the player
 * views and button listeners. It then sets up a Facebook banner with an AdMob fallback, plus one
 * interstitial from each ad library. Each action button stores its choice in ad_id before an ad is
 * shown, and whichever interstitial is closed later reads ad_id to run the deferred action. While
 * playing, seekrunnable is posted on handler every 500 ms to copy the player position into the
 * seek bar and elapsed label.
 */
package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import belrerix.liveeffect.photoinmotion.srisri.DilipMasterClass;
import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.ad.SiriSiri_Const;
import belrerix.liveeffect.photoinmotion.srisri.fragment.SavedVideoFragment;

public class ActivityVideoCreationPreview extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Static handle to the live instance, set in onCreate so that other screens and HomeScreen can
     * finish it. Nothing shown here clears it.
     */
    public static Activity video_creation_preview_activity;
    RelativeLayout rl_share, rl_home, rl_delete, rel_ad_layout;

    VideoView videoview;
    ImageView iv_back, btn_play_video;
    /**
     * Holds the text after the last dot of videoPath. For example, "/movies/clip.mp4" gives "mp4".
     */
    String outputformat;
    /**
     * Video length in milliseconds, filled in by onPrepared and used as the seek bar maximum. It
     * stays 0 until the player is prepared.
     */
    int duration;
    /**
     * Created on the main thread when the activity is constructed, so seekrunnable and its reposts
     * run on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    Dialog deletedialog;
    SeekBar sb_video;
    TextView tv_start_video, tv_end_video;
    FrameLayout fl_videoview;
    /**
     * isPlay mirrors the play button state. The play button flips it, and onCompletion and
     * onResume set it back to false.
     */
    boolean isFromMain = false, isPlay = false, is_home = false;
    /**
     * Starts as "", but onCreate replaces it with getStringExtra, which gives null when the
     * "videourl" extra is absent. onResume checks for that null.
     */
    String videoPath = "";
    private com.google.android.gms.ads.AdView adView1;
    private LinearLayout adContainerView;
    private AdView adView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;
    private RelativeLayout loader;
    /**
     * Code for the action waiting behind an interstitial: 0 share, 1 home, 2 delete. The close
     * listeners also accept 3 to 10, but for those they only hide the loader.
     */
    private int ad_id;
    private ImageView img_banner;
    private ImageView setting;
    private View view1, view2;
    /**
     * Polls playback every 500 ms. While the video plays it moves the seek bar and elapsed label
     * to the current position and reposts itself. It stops reposting when the position equals
     * duration exactly, or when the video is found not playing; in that case it parks the bar and
     * label at the full duration.
     */
    Runnable seekrunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (videoview.isPlaying())
            {
                int currentPos = videoview.getCurrentPosition();
                sb_video.setProgress(currentPos);
                try
                {
                    tv_start_video.setText(formatTimeUnit(currentPos));
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // Only an exact match ends polling here. For example, with duration 75000 and
                // position 74980 it keeps posting, and the next run usually lands in the
                // not-playing branch instead.
                if (currentPos == duration)
                {
                    sb_video.setProgress(0);
                    tv_start_video.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                }
                else
                    handler.postDelayed(seekrunnable, 500);
            }
            else
            {
                sb_video.setProgress(duration);
                try
                {
                    tv_start_video.setText(formatTimeUnit(duration));
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }
        }
    };

    /**
     * Builds a request carrying a test-device marker and loads it into the AdMob interstitial.
     * mInterstitialAd must already be constructed and given its unit id. It is called once at
     * setup and again after every close, so a later tap can find a loaded ad.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // All player setup sits inside this try. If any step throws, the trace is printed and the
        // banner and interstitial setup below still runs.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_creation_preview);
            video_creation_preview_activity = this;

            Intent intent = getIntent();

            videoPath = intent.getStringExtra("videourl");
            // Without the "videourl" extra none of the player views or button listeners are bound,
            // and those fields stay null.
            if (videoPath != null)
            {
                isFromMain = intent.getBooleanExtra("isfrommain", false);

                videoview = findViewById(R.id.vvScreen);

                sb_video = findViewById(R.id.sb_video);
                sb_video.setOnSeekBarChangeListener(this);
                tv_start_video = findViewById(R.id.tv_start_video);
                tv_end_video = findViewById(R.id.tv_end_video);
                btn_play_video = findViewById(R.id.btn_play_video);
                fl_videoview = findViewById(R.id.fl_videoview);

                rl_share = findViewById(R.id.rl_share);
                rl_home = findViewById(R.id.rl_home);
                rl_delete = findViewById(R.id.rl_delete);

                iv_back = findViewById(R.id.iv_back);
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        onBackPressed();
                    }
                });

                // Share path: records ad_id 0. If either interstitial reports loaded and start_fb
                // has reached 40, it shows the loader, waits 2000 ms, then shows the Facebook
                // interstitial, whose dismissal runs share(). Otherwise it shares at once.
                rl_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ad_id = 0;

                        // interstitialAd and mInterstitialAd are assigned later in onCreate, so
                        // this check depends on onCreate having finished before any tap.
                        if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded())
                        {
                            if (SiriSiri_Const.start_fb >= 40) {
                                loader.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The delayed runnable is posted on a fresh Handler and
                                        // never removed. It returns early if the activity began
                                        // finishing during the 2 second wait.
                                        if (isFinishing()) return;

                                        // The Facebook interstitial is re-checked after the delay.
                                        // If only the AdMob ad was loaded, this falls to the else
                                        // branch and runs the action without an ad.
                                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            loader.setVisibility(View.GONE);
                                            share();
                                        }
                                    }
                                }, 2000);
                            } else {
                                loader.setVisibility(View.GONE);
                                share();
                            }

                        }
                        else
                            share();
                    }
                });

                // Home path: records ad_id 1 and follows the same ad gate as share. The final
                // action finishes the saved-videos screen if one is registered, then goes back.
                rl_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ad_id = 1;

                        if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded())
                        {

                            if (SiriSiri_Const.start_fb >= 40) {
                                loader.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) return;

                                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            loader.setVisibility(View.GONE);
                                            if (ActivitySaved.saved_activity != null)
                                                ActivitySaved.saved_activity.finish();
                                            onBackPressed();
                                        }
                                    }
                                }, 2000);
                            } else {
                                loader.setVisibility(View.GONE);
                                if (ActivitySaved.saved_activity != null)
                                    ActivitySaved.saved_activity.finish();
                                onBackPressed();
                            }

                        }
                        else
                        {
                            if (ActivitySaved.saved_activity != null)
                                ActivitySaved.saved_activity.finish();
                            onBackPressed();
                        }
                    }
                });

                // Delete path: records ad_id 2 and follows the same ad gate. Its final action is
                // delete(), which only opens the confirmation dialog.
                rl_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ad_id = 2;
                        if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded())
                        {
                            if (SiriSiri_Const.start_fb >= 40) {
                                loader.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) return;

                                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            loader.setVisibility(View.GONE);
                                            delete();
                                        }
                                    }
                                }, 2000);
                            } else {
                                loader.setVisibility(View.GONE);
                                delete();
                            }

                        }
                        else
                            delete();
                    }
                });

                // For a path with no dot, lastIndexOf returns -1, so the substring starts at 0 and
                // is the whole path.
                outputformat = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                File sourceFile = new File(videoPath);

                videoview.setVideoPath(videoPath);
                // Moves to 100 ms in before playback starts. onPrepared repeats this once the
                // player is ready.
                videoview.seekTo(100);

                // Broadcasts a media scan of the file so the system media index picks it up.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sourceFile));
                sendBroadcast(mediaScanIntent);

                videoview.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call the completion listener and VideoView shows no default error
                        // dialog.
                        DilipMasterClass.ShowErrorToast(ActivityVideoCreationPreview.this, "Can't play video!");
                        return true;
                    }
                });

                // Runs once the file is ready. It sets the seek bar maximum to the duration so
                // that progress units are milliseconds. For example, 75000 ms gives an end label
                // of "01:15".
                videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        videoview.seekTo(100);
                        duration = videoview.getDuration();
                        sb_video.setMax(duration);
                        tv_start_video.setText("00:00");
                        try
                        {
                            tv_end_video.setText(formatTimeUnit(duration));
                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // When playback ends, this puts the button, player, bar and label back at the
                // start and stops polling. Clearing isPlay means the next tap starts playback.
                videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        btn_play_video.setBackgroundResource(R.drawable.img_play_stopped);
                        videoview.seekTo(0);
                        sb_video.setProgress(0);
                        tv_start_video.setText("00:00");
                        handler.removeCallbacks(seekrunnable);
                        isPlay = false;
                    }
                });

                // Play/pause toggle. Starting seeks to the current seek bar progress, so a drag
                // made while paused takes effect. The first poll happens 500 ms after start.
                btn_play_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if (isPlay)
                        {
                            videoview.pause();
                            handler.removeCallbacks(seekrunnable);
                            btn_play_video.setBackgroundResource(R.drawable.img_play_stopped);
                        }
                        else
                        {
                            videoview.seekTo(sb_video.getProgress());
                            videoview.start();
                            handler.postDelayed(seekrunnable, 500);
                            videoview.setVisibility(View.VISIBLE);
                            btn_play_video.setBackgroundResource(R.drawable.img_play_playing);
                        }
                        // The flip happens after either branch, so isPlay always ends up
                        // describing the action just taken.
                        isPlay = !isPlay;
                    }
                });

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //Banner...

        adContainerView = findViewById(R.id.banner_container1);

        // Each ad block below is gated on the is_Ads_Active flag except the Facebook interstitial,
        // which is built and loaded regardless.
        if (SiriSiri_Const.is_Ads_Active)
        {
            // Create an ad.
            adView = new AdView(this, SiriSiri_Const.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            adContainerView.addView(adView);

            // Falls back to an AdMob banner when the Facebook banner fails.
            AdListener adListener = new AdListener() {
                // On a Facebook banner error this creates an AdMob AdView and adds it to the same
                // container. The unit id must be set before loadBanner, which sets the size and
                // requests the ad.
                @Override
                public void onError(Ad ad, AdError adError) {
                    adView1 = new com.google.android.gms.ads.AdView(ActivityVideoCreationPreview.this);
                    adView1.setAdUnitId(SiriSiri_Const.ADMOB_BANNER_PUB_ID);

                    adContainerView.addView(adView1);
                    loadBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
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

            // Request an ad
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        }

        // The loader is looked up only here, after the button listeners were attached. Those
        // listeners only read it when clicked.
        loader = findViewById(R.id.rvloader);

        // Constructed whether or not ads are active, so the isLoaded calls in the button handlers
        // always have an object. Without a unit id and request, it does not report loaded.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (SiriSiri_Const.is_Ads_Active)
        {
            try {
                // set the ad unit ID
                mInterstitialAd.setAdUnitId(SiriSiri_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);

                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    // After the AdMob interstitial closes, this resets start_admob, runs the
                    // action recorded in ad_id, and then requests a fresh ad.
                    @Override
                    public void onAdClosed() {
                        // Proceed to the next level.
                        SiriSiri_Const.start_admob = 0;

                        if (ad_id == 0) {
                            loader.setVisibility(View.GONE);
                            share();
                        } else if (ad_id == 1) {
                            loader.setVisibility(View.GONE);
                            if (ActivitySaved.saved_activity != null)
                                ActivitySaved.saved_activity.finish();
                            onBackPressed();
                        } else if (ad_id == 2) {
                            loader.setVisibility(View.GONE);
                            delete();
                        } else if (ad_id == 3) {
                            loader.setVisibility(View.GONE);

                        } else if (ad_id == 4) {
                            loader.setVisibility(View.GONE);

                        } else if (ad_id == 5) {
                            loader.setVisibility(View.GONE);

                        } else if (ad_id == 6) {
                            loader.setVisibility(View.GONE);

                        } else if (ad_id == 7) {
                            loader.setVisibility(View.GONE);

                        } else if (ad_id == 8) {
                            loader.setVisibility(View.GONE);

                        } else if (ad_id == 9) {
                            loader.setVisibility(View.GONE);

                        } else if (ad_id == 10) {
                            loader.setVisibility(View.GONE);

                        }

                        // Reloading after every close keeps an ad ready for the next gated tap.
                        requestNewInterstitial();

                    }
                });

                // Request an Interstitial Ad as loading
                // Ad in the background
                requestNewInterstitial();
            }catch (Exception e)
            {

            }

        }

        //Intetstitial..//
        interstitialAd = new InterstitialAd(this, SiriSiri_Const.FB_INTRESTITIAL_AD_PUB_ID2);
        // The Facebook interstitial is created outside the is_Ads_Active check. Its load is
        // wrapped so that any thrown exception is swallowed.
        try
        {
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad)
                {
                }

                @Override
                public void onInterstitialDismissed(Ad ad)
                {
                    // Resetting start_fb to 0 means later taps skip the ad delay until the counter
                    // reaches 40 again.
                    SiriSiri_Const.start_fb = 0;

                    if(ad_id == 0){
                        loader.setVisibility(View.GONE);
                        share();
                    }else if(ad_id == 1){
                        loader.setVisibility(View.GONE);
                        if(ActivitySaved.saved_activity!=null)
                            ActivitySaved.saved_activity.finish();
                        onBackPressed();
                    }else if(ad_id == 2){
                        loader.setVisibility(View.GONE);
                        delete();
                    }else if(ad_id == 3){
                        loader.setVisibility(View.GONE);

                    }else if(ad_id == 4){
                        loader.setVisibility(View.GONE);

                    }else if(ad_id == 5){
                        loader.setVisibility(View.GONE);

                    }else if(ad_id == 6){
                        loader.setVisibility(View.GONE);

                    }else if(ad_id == 7){
                        loader.setVisibility(View.GONE);

                    }else if(ad_id == 8){
                        loader.setVisibility(View.GONE);

                    }else if(ad_id == 9){
                        loader.setVisibility(View.GONE);

                    }else if(ad_id == 10){
                        loader.setVisibility(View.GONE);

                    }

                    // Requests the next Facebook interstitial so a later tap can show one.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    // Load failures are only logged. The button handlers then see isAdLoaded false
                    // and act without an ad.
                    Log.d("Error:",adError.toString());
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                }
            }).build());
        }catch (Exception e)
        {

        }
    }

    /**
     * Loads the fallback AdMob banner. adView1 must already exist and have its unit id, as set in
     * the Facebook banner's onError.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        com.google.android.gms.ads.AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView1.setAdSize(adSize);

        // Start loading the ad in the background.
        adView1.loadAd(adRequest);
    }

    /**
     * Computes an anchored adaptive banner size for the full screen width in dp. For example, 1080
     * px at density 2.75 gives 392.7, which truncates to 392 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Builds and shows the custom delete confirmation dialog. The file is removed only when the
     * yes button is tapped.
     */
    private void deleteDialog()
    {
        deletedialog = new Dialog(ActivityVideoCreationPreview.this, R.style.CustomDialog);
        deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        deletedialog.setContentView(R.layout.dialog_delete);

        TextView dialog_clear_txt_header = deletedialog.findViewById(R.id.dialog_clear_txt_header);
        TextView dialog_clear_txt_message = deletedialog.findViewById(R.id.dialog_clear_txt_message);
        TextView dialog_clear_btn_yes = deletedialog.findViewById(R.id.dialog_clear_btn_yes);

        dialog_clear_btn_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Deletes first, then opens ActivitySaved and finishes, so back does not return to
                // the deleted video.
                deleteTmpFile(videoPath);
                startActivity(new Intent(ActivityVideoCreationPreview.this, ActivitySaved.class));
                overridePendingTransition(0, 0);
                // finish() is called before dismissing the dialog. The dialog still closes,
                // because dismiss runs right after in the same click.
                finish();
                deletedialog.dismiss();
            }
        });

        TextView dialog_clear_btn_no = deletedialog.findViewById(R.id.dialog_clear_btn_no);
        dialog_clear_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                deletedialog.dismiss();
            }
        });

        deletedialog.show();
    }

    /**
     * Deletes the file and its MediaStore row, matching the DATA column against the same path,
     * only if the file exists. The saved-list refresh and success toast run even when the file was
     * already gone.
     */
    public void deleteTmpFile(final String path){

        File file = new File(path);
        if (file.exists()) {

            file.delete();
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().delete(videoUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
        }

        // Refreshes the saved videos list through the fragment's static context.
        SavedVideoFragment.Refresh(SavedVideoFragment.context);
        DilipMasterClass.ShowSuccessToast(this, "Video Deleted Successfully!");
    }

    /**
     * Formats milliseconds as minutes and leftover seconds. For example, 125400 ms gives 2 minutes
     * and 125 - 120 = 5 seconds, so "02:05". Minutes do not wrap at 60, so 3725000 ms gives
     * "62:05". The declared ParseException makes every caller wrap the call in try/catch.
     */
    public static String formatTimeUnit(long millis) throws ParseException
    {
        String readableTime = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

        return readableTime;
    }

    /**
     * Left empty, so dragging the bar does not seek live; seeking happens on release in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * On release, seeks the player to the bar position, which is in milliseconds because the bar
     * maximum is the duration, and updates the elapsed label.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int currentPosition = seekBar.getProgress();
        videoview.seekTo(currentPosition);

        try
        {
            tv_start_video.setText(formatTimeUnit(currentPosition));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Shares only an existing file. It scans the path first and builds the send intent inside the
     * scan callback, using the content Uri the scanner returns. A missing file does nothing.
     */
    public void share()
    {
        File sourceFile = new File(videoPath);

        if (sourceFile.exists()) {
            MediaScannerConnection.scanFile(ActivityVideoCreationPreview.this, new String[]{videoPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            startActivity(Intent.createChooser(intent, "Enjoy the Video"));
                        }
                    });
        }

    }

    /**
     * Pauses playback before asking, so the video does not keep playing behind the dialog.
     */
    public void delete()
    {
        if (videoview != null)
        {
            videoview.pause();
        }
        deleteDialog();
    }

    /**
     * Each return to this screen, for example from the share chooser, puts playback back at the
     * start in the stopped state.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Without "videourl" onCreate binds no player views, so there is nothing to reset.
        if (videoPath == null) return;
        isPlay = false;
        btn_play_video.setBackgroundResource(R.drawable.img_play_stopped);
        // Raised above the video view so the play button stays visible and can be tapped over it.
        btn_play_video.bringToFront();
        videoview.seekTo(0);
        sb_video.setProgress(0);
        tv_start_video.setText("00:00");
    }

    /**
     * Calls the default back handling, then BackScreen, which pauses any playback and finishes
     * with no transition animation.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Pauses only a playing video, then finishes this screen with no transition animation.
     */
    private void BackScreen()
    {
        if (videoview != null)
        {
            if (videoview.isPlaying())
            {
                videoview.pause();
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Finishes every screen registered in the listed static fields, including this one, then
     * finishes this activity with no animation.
     */
    private void HomeScreen()
    {
        if (ActivityCameraGallery.cameragallery_activity != null)
        {
            ActivityCameraGallery.cameragallery_activity.finish();
        }
        if (ActivityEditor.editor_activity != null)
        {
            ActivityEditor.editor_activity.finish();
        }
        if (ActivityVideoPreview.video_preview_activity != null)
        {
            ActivityVideoPreview.video_preview_activity.finish();
        }
        if (ActivityGiFPreview.gif_preview_activity != null)
        {
            ActivityGiFPreview.gif_preview_activity.finish();
        }
        if (ActivityGiFCreationPreview.gif_creation_preview_activity != null)
        {
            ActivityGiFCreationPreview.gif_creation_preview_activity.finish();
        }
        if (ActivityVideoCreationPreview.video_creation_preview_activity != null)
        {
            ActivityVideoCreationPreview.video_creation_preview_activity.finish();
        }
        if (ActivityHelp.help_activity != null)
        {
            ActivityHelp.help_activity.finish();
        }
        if (ActivitySaved.saved_activity != null)
        {
            ActivitySaved.saved_activity.finish();
        }

        finish();
        overridePendingTransition(0, 0);
    }
}
