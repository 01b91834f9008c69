/*
 * Plays a saved video file whose path arrives in the "videourl" extra. The screen has a play/pause
 * button, a seek bar, elapsed and total time labels, and share, home and saved-list actions. A
 * polling runnable on the main handler moves the seek bar every 500 ms while the video plays, and
 * once the player is prepared the bar's range is the duration in milliseconds. Each action button
 * stores a code in ad_id and may show an interstitial first; the dismissal listeners read ad_id
 * and then run the chosen action. Leaving the screen finishes other screens through their static
 * activity references, and this activity publishes its own reference the same way.
 */
package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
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

/**
 * The activity is also the seek bar's listener, and of those callbacks only the release of the
 * thumb does any work.
 */
public class ActivityVideoPreview extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener
{
    TextView tv_start_video;
    TextView tv_end_video;
    SeekBar sb_video;
    VideoView videoview;
    /**
     * Created on the thread that builds the activity, so seekrunnable runs on the UI thread and
     * can update views.
     */
    Handler handler = new Handler();
    /**
     * Video length in milliseconds, zero until onPrepared sets it; it is also the seek bar's
     * maximum, so bar progress and player position share one unit.
     */
    int duration;
    String outputformat;
    boolean isFromMain = false;
    /**
     * Tracks whether the last button click started playback; flipped after each click and cleared
     * on completion and in onResume.
     */
    boolean isPlay = false;
    ImageView btn_play_video;
    FrameLayout fl_videoview;
    RelativeLayout rl_share, rl_home, rl_folder;
    ImageView iv_back;

    // Updates the seek bar and elapsed time while the video plays
    Runnable seekrunnable = new Runnable()
    {

        // Reposts itself every 500 ms only while the video plays; a poll that reads exactly the
        // duration resets the display to zero, and a poll that finds playback stopped shows the
        // full duration and ends polling.
        @Override
        public void run()
        {
            if (videoview.isPlaying())
            {
                int mycurrentPosition = videoview.getCurrentPosition();
                sb_video.setProgress(mycurrentPosition);
                try
                {
                    tv_start_video.setText(formatTimeUnit(mycurrentPosition));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // Exact equality is required: with duration 5000, a poll reading 5000 resets the
                // bar and label to 00:00, while a reading of 4990 schedules another poll.
                if (mycurrentPosition == duration)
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
                // Reached when playback stopped between polls, for example after a pause that does
                // not remove this callback; the bar is pinned to the end.
                sb_video.setProgress(duration);
                try
                {
                    tv_start_video.setText(formatTimeUnit(duration));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }
        }
    };
    /**
     * Facebook banner, created only when SiriSiri_Const.is_Ads_Active is true.
     */
    private AdView adView;
    /**
     * AdMob banner, created only after the Facebook banner reports an error.
     */
    private com.google.android.gms.ads.AdView adView1;
    /**
     * Facebook interstitial; its dismissal runs the action recorded in ad_id and then loads the
     * next ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * AdMob interstitial; closing it runs the action recorded in ad_id and requests the next ad.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    RelativeLayout rel_ad_layout;
    /**
     * Overlay shown during the 2000 ms wait before an interstitial and hidden before each action
     * runs.
     */
    private RelativeLayout loader;
    private ImageView setting;
    private View view1;
    private View view2;
    private ImageView img_banner;
    private LinearLayout adContainerView;

    /**
     * Full file path from the "videourl" extra; null when the extra is missing, a case onResume
     * checks before touching player views.
     */
    String videoPath = "";
    /**
     * Pending action code read by both interstitial dismissal listeners: 0 shares, 1 goes home
     * through onBackPressed, 2 opens the saved list, and codes 3 to 10 only hide the loader.
     */
    private int ad_id;

    /**
     * Set in onCreate; HomeScreen and SavedScreen finish whichever activity it points to.
     */
    public static Activity video_preview_activity;
    /**
     * Builds a new AdMob request and loads it; it is called during setup and after each close, so
     * another interstitial is ready for the next action.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Binds the player UI only when a path is present, then sets up the banner and both
     * interstitials in every case. The loader is looked up after the click listeners are attached,
     * which works because the listeners read it only when clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        video_preview_activity = this;

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videourl");
        // Without a path, no player view is bound and only the ad setup below runs.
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
            rl_folder = findViewById(R.id.rl_folder);
            iv_back = findViewById(R.id.iv_back);

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Share: if either interstitial is loaded and SiriSiri_Const.start_fb is at least 40,
            // shows the loader for 2000 ms and then the Facebook interstitial, whose dismissal
            // calls share(); otherwise shares at once.
            rl_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad_id = 0;
                    if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {
                        if (SiriSiri_Const.start_fb >= 40) {
                            loader.setVisibility(View.VISIBLE);
                            // The delayed step checks only the Facebook interstitial, so if it is
                            // not loaded, even while the AdMob one is, the loader is hidden and
                            // sharing runs directly.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The user may leave during the 2000 ms wait; nothing is shown
                                    // on an activity that is finishing.
                                    if (isFinishing()) return;
                                    if (interstitialAd != null && interstitialAd.isAdLoaded())
                                        interstitialAd.show();
                                    else {
                                        loader.setVisibility(View.GONE);
                                        share();
                                    }
                                }
                            }, 2000);
                        } else {
                            loader.setVisibility(View.GONE);
                            share();
                        }
                    } else {
                        share();
                    }
                }
            });


            // Home uses the same ad gating as share, with ad_id 1, so the dismissal leads to
            // onBackPressed and the preview stack closes.
            rl_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad_id = 1;
                    if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {
                        if (SiriSiri_Const.start_fb >= 40) {
                            loader.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) return;
                                    if (interstitialAd != null && interstitialAd.isAdLoaded())
                                        interstitialAd.show();
                                    else {
                                        loader.setVisibility(View.GONE);
                                        onBackPressed();
                                    }
                                }
                            }, 2000);
                        } else {
                            loader.setVisibility(View.GONE);
                            onBackPressed();
                        }
                    } else {
                        onBackPressed();
                    }

                }
            });

            // Saved list uses the same gating with ad_id 2, which leads to SavedScreen.
            rl_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad_id = 2;
                    if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {

                        if (SiriSiri_Const.start_fb >= 40) {
                            loader.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) return;
                                    if (interstitialAd != null && interstitialAd.isAdLoaded())
                                        interstitialAd.show();
                                    else {
                                        loader.setVisibility(View.GONE);
                                        SavedScreen();
                                    }
                                }
                            }, 2000);
                        } else {
                            loader.setVisibility(View.GONE);
                            SavedScreen();
                        }
                    } else {
                        SavedScreen();
                    }
                }
            });

            // Takes the extension after the last dot, so "/x/clip.mp4" gives "mp4"; with no dot,
            // lastIndexOf returns -1 and the whole path is kept.
            int index = videoPath.lastIndexOf(".");
            outputformat = (videoPath.substring(index + 1));
            File f = new File(videoPath);

            videoview.setVideoPath(videoPath);
            // Moves the position 100 ms in before preparation; onPrepared repeats the seek once
            // the duration is known.
            videoview.seekTo(100);

            // Broadcasts a media-scanner request for the file so the system media store indexes
            // it.
            Intent refreshIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f));
            sendBroadcast(refreshIntent);

            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener.
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    DilipMasterClass.ShowErrorToast(ActivityVideoPreview.this, "Can't play video!");
                    return true;
                }
            });

            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                // The bar's maximum becomes the duration, so its progress is in milliseconds; for
                // a 75000 ms clip the end label reads 01:15.
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    videoview.seekTo(100);
                    duration = videoview.getDuration();
                    sb_video.setMax(duration);
                    tv_start_video.setText("00:00");
                    try
                    {
                        tv_end_video.setText(formatTimeUnit(duration));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                }
            });

            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                // At the end of playback, returns to the stopped state at position 0 and stops
                // polling, so the next play starts from the beginning.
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

            // Toggles play and pause. Pause leaves the bar where it is; play seeks to the bar's
            // progress first, so playback resumes there or at a point the user dragged to while
            // paused.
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
                        // The first poll runs after 500 ms, and seekrunnable reposts itself after
                        // that.
                        handler.postDelayed(seekrunnable, 500);
                        videoview.setVisibility(View.VISIBLE);
                        btn_play_video.setBackgroundResource(R.drawable.img_play_playing);
                    }
                    isPlay = !isPlay;
                }
            });
        }

        // The banner container is looked up outside the path check, so ads load even without a
        // video.
        adContainerView = findViewById(R.id.ad_view_container);

        if(SiriSiri_Const.is_Ads_Active){
            adView = new AdView(this, SiriSiri_Const.FB_BANNER_PUB_ID,
                    AdSize.BANNER_HEIGHT_50);
            adContainerView.addView(adView);

            // Falls back to an AdMob banner when the Facebook banner fails
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The AdMob view is created only on failure and added after the Facebook view
                    // already in the container; loadBanner sizes it before loading.
                    adView1 = new com.google.android.gms.ads.AdView(ActivityVideoPreview.this);
                    adView1.setAdUnitId(SiriSiri_Const.ADMOB_BANNER_PUB_ID);
                    adContainerView.addView(adView1);
                    loadBanner();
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
            };

            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        }

        loader = findViewById(R.id.rvloader);


        // Created whether or not ads are active, because the click handlers call isLoaded on it.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);


        if(SiriSiri_Const.is_Ads_Active){
            try{
                mInterstitialAd.setAdUnitId(SiriSiri_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    // Resets SiriSiri_Const.start_admob, runs the action recorded in ad_id, then
                    // requests the next interstitial.
                    @Override
                    public void onAdClosed() {
                        SiriSiri_Const.start_admob = 0;
                        if (ad_id == 0) {
                            loader.setVisibility(View.GONE);
                            share();
                        } else if (ad_id == 1) {
                            loader.setVisibility(View.GONE);
                            onBackPressed();
                        } else if (ad_id == 2) {
                            loader.setVisibility(View.GONE);
                            SavedScreen();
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
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            }catch (Exception e){

            }
        }

        // Created in every case, because the click handlers call isAdLoaded on it.
        interstitialAd = new InterstitialAd(ActivityVideoPreview.this,SiriSiri_Const.FB_INTRESTITIAL_AD_PUB_ID2);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            // Runs the action recorded in ad_id after the user closes the Facebook interstitial,
            // with the same mapping as the AdMob close handler.
            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                // Resets SiriSiri_Const.start_fb to 0; the click handlers show an interstitial
                // only when it is at least 40.
                SiriSiri_Const.start_fb = 0;
                if(ad_id==0){
                    loader.setVisibility(View.GONE);
                    share();
                }else if(ad_id==1){
                    loader.setVisibility(View.GONE);
                    onBackPressed();
                }else if(ad_id==2){
                    loader.setVisibility(View.GONE);
                    SavedScreen();
                }
                else if(ad_id==3){
                    loader.setVisibility(View.GONE);
                }
                else if(ad_id==4){
                    loader.setVisibility(View.GONE);
                }
                else if(ad_id==5){
                    loader.setVisibility(View.GONE);
                }
                else if(ad_id==6){
                    loader.setVisibility(View.GONE);
                }
                else if(ad_id==7){
                    loader.setVisibility(View.GONE);
                }
                else if(ad_id==8){
                    loader.setVisibility(View.GONE);
                }
                else if(ad_id==9){
                    loader.setVisibility(View.GONE);
                }
                else if(ad_id==10){
                    loader.setVisibility(View.GONE);
                }
                // Loads the next Facebook interstitial for a later action.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Error:", adError.toString());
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
        };

        // Any exception while loading is swallowed, which leaves the ad unloaded, so clicks take
        // the direct path.
        try{
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }catch (Exception e){

        }
    }
    /**
     * Loads the fallback AdMob banner at an adaptive size; adView1 must already exist, and the
     * banner error listener creates it before this call.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(adRequest);

    }

    /**
     * Converts the screen width to dp for the anchored adaptive size; 1080 px at density 3.0 gives
     * 360.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Formats milliseconds as minutes:seconds and drops the leftover milliseconds, so 75500 gives
     * "01:15"; minutes are not wrapped into hours, so 3600000 gives "60:00".
     */
    public static String formatTimeUnit(long millis) throws ParseException
    {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Seeks only when the user releases the thumb, so dragging does not move the player; the
     * elapsed label follows the drop point.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int p = seekBar.getProgress();
        videoview.seekTo(p);
        try
        {
            tv_start_video.setText(formatTimeUnit(p));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    public void share()
    {
        if ((videoview != null) && videoview.isPlaying())
        {
            videoview.pause();
            handler.removeCallbacks(seekrunnable);
        }

        File sourceFile = new File(videoPath);
        boolean result = sourceFile.exists();
        if (result)
        {
            // The scan supplies the content Uri used as EXTRA_STREAM in place of a file Uri.
            MediaScannerConnection.scanFile(this, new String[] { videoPath }, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                @Override
                public void onScanCompleted(String path, Uri uri)
                {
                    {

                        final Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");

                        share.putExtra(Intent.EXTRA_STREAM, uri);

                        // Marks the target activity so a reset of the task clears it.
                        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                        startActivity(Intent.createChooser(share, "Enjoy the Video"));

                    }
                }
            });
        }
    }


    /**
     * Each return to this screen, including after the share chooser, shows the video stopped at
     * the start with the play icon.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Without "videourl" onCreate binds no player views, so there is nothing to reset.
        if (videoPath == null) return;
        isPlay = false;
        btn_play_video.setBackgroundResource(R.drawable.img_play_stopped);
        // Keeps the play button drawn above the video view in the shared layout.
        btn_play_video.bringToFront();
        videoview.seekTo(0);
        sb_video.setProgress(0);
        tv_start_video.setText("00:00");
    }

    /**
     * Looks up the ad layout on each call and hides it.
     */
    private void Hide_Ad_Layout() {

        rel_ad_layout = findViewById(R.id.ad_layout);

        rel_ad_layout.setVisibility(View.GONE);

    }

    /**
     * Back leaves through BackScreen rather than the default finish of this activity alone.
     */
    @Override
    public void onBackPressed()
    {
        BackScreen();
    }

    /**
     * Closes the preview stack through HomeScreen and turns off the exit animation.
     */
    public void BackScreen()
    {
        HomeScreen();
        ActivityVideoPreview.this.overridePendingTransition(0, 0);
    }

    /**
     * Finishes each tracked screen, including this one and any existing saved list, then starts a
     * fresh ActivitySaved. Unlike HomeScreen, it also finishes ActivityCameraGallery.
     */
    public void SavedScreen()
    {
        if ((videoview != null) && videoview.isPlaying())
        {
            videoview.pause();
        }
        if(ActivityCameraGallery.cameragallery_activity != null) {
            ActivityCameraGallery.cameragallery_activity.finish();
        }
        if(ActivityEditor.editor_activity != null) {
            ActivityEditor.editor_activity.finish();
        }
        if(ActivityVideoPreview.video_preview_activity != null) {
            ActivityVideoPreview.video_preview_activity.finish();
        }
        if(ActivityGiFPreview.gif_preview_activity != null) {
            ActivityGiFPreview.gif_preview_activity.finish();
        }
        if(ActivityGiFCreationPreview.gif_creation_preview_activity != null) {
            ActivityGiFCreationPreview.gif_creation_preview_activity.finish();
        }
        if(ActivityVideoCreationPreview.video_creation_preview_activity != null) {
            ActivityVideoCreationPreview.video_creation_preview_activity.finish();
        }
        if(ActivityHelp.help_activity != null) {
            ActivityHelp.help_activity.finish();
        }
        if(ActivitySaved.saved_activity != null) {
            ActivitySaved.saved_activity.finish();
        }

        // startActivity still works after the finish calls above, because finish only schedules
        // the destruction of an activity.
        startActivity(new Intent(ActivityVideoPreview.this, ActivitySaved.class));
        finish();
    }

    /**
     * Pauses playback and finishes the tracked editor, preview, help and saved screens without
     * starting a new one, so the user returns to whatever screen lies beneath them.
     * ActivityCameraGallery is not finished here.
     */
    private void HomeScreen()
    {
        if ((videoview != null) && videoview.isPlaying())
        {
            videoview.pause();
        }
        if(ActivityEditor.editor_activity != null) {
            ActivityEditor.editor_activity.finish();
        }
        if(ActivityVideoPreview.video_preview_activity != null) {
            ActivityVideoPreview.video_preview_activity.finish();
        }
        if(ActivityGiFPreview.gif_preview_activity != null) {
            ActivityGiFPreview.gif_preview_activity.finish();
        }
        if(ActivityGiFCreationPreview.gif_creation_preview_activity != null) {
            ActivityGiFCreationPreview.gif_creation_preview_activity.finish();
        }
        if(ActivityVideoCreationPreview.video_creation_preview_activity != null) {
            ActivityVideoCreationPreview.video_creation_preview_activity.finish();
        }
        if(ActivityHelp.help_activity != null) {
            ActivityHelp.help_activity.finish();
        }
        if(ActivitySaved.saved_activity != null) {
            ActivitySaved.saved_activity.finish();
        }
        // Finishes this instance directly, whatever the static reference holds.
        finish();
        ActivityVideoPreview.this.overridePendingTransition(0, 0);
    }
}
