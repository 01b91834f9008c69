/*
 * Loads a photo into a new Project, shows it in a zoomable view, and sends each touch to the
 * active tool chosen by FunctionController.getTipoFerramenta(): single points, point sequences, a
 * magnifier, mask painting and erasing, rectangle selection, or zoom. Each edit goes to the
 * database through the Project and to EffectsController. currentImageRepresetor then redraws from
 * EffectsController's representation bitmap, with FunctionController painting the mask over it.
 * The play and save buttons may first show an interstitial, whose dismissal callback runs the same
 * action, chosen by ad_id. Saving opens a GIF or video popup, then a dialog whose seek bars set
 * duration and resolution before VideoSaveAsyncTask runs. Nothing is drawn or edited until
 * loadImagem succeeds and sets imageLoaded.
 */
package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import belrerix.liveeffect.photoinmotion.srisri.DilipMasterClass;
import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.ad.SiriSiri_Const;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;
import belrerix.liveeffect.photoinmotion.srisri.db.DatabaseHandler;
import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.model.Project;
import belrerix.liveeffect.photoinmotion.srisri.utils.EffectsController;
import belrerix.liveeffect.photoinmotion.srisri.utils.FunctionController;
import belrerix.liveeffect.photoinmotion.srisri.utils.Utils;
import belrerix.liveeffect.photoinmotion.srisri.utils.VideoSaveAsyncTask;
import belrerix.liveeffect.photoinmotion.srisri.views.MotionView;
import belrerix.liveeffect.photoinmotion.srisri.views.ZoomableImageView;

/**
 * The activity behind the photo editor. Some of its state is static (editor_activity, action,
 * img_play), so it outlives any one instance and is reassigned on each onCreate.
 */
public class ActivityEditor extends AppCompatActivity  {

    static {
        // Runs once when the class is loaded, before any instance exists, so that AppCompat can
        // inflate vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Records which button began the last interstitial attempt: 0 for save and 1 for play. Both
     * dismissal listeners read it to resume that action. Only 0 and 1 are assigned in this class.
     */
    private int ad_id;
    /**
     * Overlay shown during the 2000 ms wait before an interstitial is shown. The action that
     * follows the wait hides it again.
     */
    private RelativeLayout loader;
    private com.google.android.gms.ads.AdView adView1;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    public ZoomableImageView img_zoomview;
    public ImageView img_main_details_layout;
    public MotionView motionView;
    public FunctionController functionController;
    public EffectsController effectsController;
    /**
     * bitRepresent is the last representation bitmap drawn and sets the size of the cursor preview
     * layers. bitInactHistory is a copy of the mask taken when a mask stroke starts. bitActHistory
     * is a layer of brush circles that records the stroke.
     */
    public Bitmap bitRepresent, bitActHistory, bitInactHistory;
    /**
     * True from ACTION_DOWN until ACTION_UP. MOVE events are handled only while it is set.
     */
    public boolean mouseDragging;
    /**
     * xInitMouse and yInitMouse hold the touch-down position in image coordinates, not view
     * coordinates. resOriginal is the even "ideal" save resolution computed in saveDialog.
     */
    public float resOriginal, xInitMouse, yInitMouse;
    /**
     * The point the current gesture is editing. Tool 5 replaces it with a new point each time the
     * sequence step length is reached.
     */
    public Point pointInicial;
    /**
     * Built when the instance is constructed, before onCreate, with this activity as the context.
     */
    public DatabaseHandler db = DatabaseHandler.getInstance(ActivityEditor.this);
    private DatabaseHandler databaseHandler;
    public Project mProjectData;
    public VideoSaveAsyncTask videoSaveAsyncTask;
    public Dialog saveDialog;
    /**
     * Collects the points of the current sequence stroke (tool 5). It is replaced with a new list
     * on each touch-down that adds a point.
     */
    public List<Point> pointList = new CopyOnWriteArrayList<Point>();
    /**
     * Gates rendering, touch handling and animation frames. It is cleared while a project loads
     * and set only after loadImageUri finishes its setup.
     */
    public boolean imageLoaded = false;
    /**
     * Bounds of the save resolution, in pixels on the longer side. MAX_RESOLUTION_SAVE_FREE is
     * (1080 + 600) / 2 = 840.
     */
    public static int  MAX_RESOLUTION_SAVE = 1080, MIN_RESOLUTION_SAVE = 600,
            MAX_RESOLUTION_SAVE_FREE = (MAX_RESOLUTION_SAVE + MIN_RESOLUTION_SAVE) / 2;
    /**
     * Formats the speed label with at most one fraction digit. saveDialog creates it before the
     * first programmatic setProgress, so the speed listener always has it.
     */
    public NumberFormat nf;
    TextView txt_speed, txt_resolution, txt_ideal;
    SeekBar sb_speed, sb_resolution;
    Button btn_save;
    ImageView img_save;
    ImageView img_back;

    private LinearLayout adContainerView;
    private View view1, view2;

    private ImageView img_banner, setting;

    /**
     * Static, so the static and inner-class code can reach it. It is reassigned in each onCreate.
     */
    public static ImageView img_play;

    /**
     * Static reference to the live editor, set in onCreate. BackScreen uses it to finish or to
     * start the preview screens.
     */
    public static Activity editor_activity;
    /**
     * BackScreen compares it with "back", "gif" and "video". Within this class only onBackPressed
     * assigns it, with "back".
     */
    public static String action;
    private AdView adView;

    /**
     * Dispatches on action. "back" finishes the camera/gallery activity if one is registered, then
     * finishes this editor. "gif" opens the GIF preview with VideoSaveAsyncTask.output_gif_file.
     * "video" opens the video preview with VideoSaveAsyncTask.path. Any other value does nothing.
     */
    public static void BackScreen(){
        if(action.equals("back")){

            if (ActivityCameraGallery.cameragallery_activity != null) {
                ActivityCameraGallery.cameragallery_activity.finish();
            }
            ActivityEditor.editor_activity.finish();
            // Called right after finish so the editor closes with no exit animation.
            editor_activity.overridePendingTransition(0,0);
        }else if(action.equals("gif")){
            Intent intent = new Intent(ActivityEditor.editor_activity,ActivityGiFPreview.class);
            intent.putExtra("gif_path",VideoSaveAsyncTask.output_gif_file.toString());
            ActivityEditor.editor_activity.startActivity(intent);
        }else if(action.equals("video")){
            Intent intent = new Intent(ActivityEditor.editor_activity,ActivityVideoPreview.class);
            intent.putExtra("videourl",VideoSaveAsyncTask.path);
            ActivityEditor.editor_activity.startActivity(intent);
        }
    }


    /**
     * Starts loading the next gms.ads interstitial. It runs once during setup and again from
     * onAdClosed, so that another ad can be ready for the next click.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout inflation, view binding, listeners and the first image load share one try. An
        // exception part-way leaves the later fields unset, while the ad setup after the catch
        // still runs.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_editor);
            // Replaces the process VM policy with one built from an empty builder, which enables
            // no detections or penalties.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Assigned before any listener can fire, so that BackScreen always has an instance to
            // act on.
            editor_activity = ActivityEditor.this;

            img_back = findViewById(R.id.img_back);
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            img_zoomview = findViewById(R.id.img_zoomview);

            img_main_details_layout = findViewById(R.id.img_main_details_layout);

            img_play = findViewById(R.id.img_play);
            img_save = findViewById(R.id.img_save);

            // The play button toggles the preview. If either interstitial is loaded and
            // SiriSiri_Const.start_fb is at least 40, the loader is shown and after 2000 ms the
            // com.facebook.ads interstitial is shown. Its dismissal then performs the toggle
            // through ad_id 1. In every other case the toggle runs at once.
            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad_id = 1;
                    if (interstitialAd.isAdLoaded()|| mInterstitialAd.isLoaded()) {
                        if(SiriSiri_Const.start_fb >= 40){
                            loader.setVisibility(View.VISIBLE);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // The 2000 ms delay can outlast the activity. This stops the
                                    // runnable from showing an ad or changing the views of a
                                    // finishing editor.
                                    if (isFinishing()) return;
                                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        loader.setVisibility(View.GONE);
                                        // The toggle clears any selection, then switches between
                                        // playPreview and stopPreview and swaps the icon to match
                                        // the new state.
                                        functionController.apagarSelecao();
                                        if (functionController.isPlayingPreview()) {
                                            functionController.stopPreview();
                                            img_play.setImageResource(R.drawable.img_play_stopped);
                                        } else {
                                            functionController.playPreview();
                                            img_play.setImageResource(R.drawable.img_play_playing);
                                        }
                                    }
                                }
                            }, 2000);
                        }else{
                            loader.setVisibility(View.GONE);
                            functionController.apagarSelecao();
                            if (functionController.isPlayingPreview()) {
                                functionController.stopPreview();
                                img_play.setImageResource(R.drawable.img_play_stopped);
                            } else {
                                functionController.playPreview();
                                img_play.setImageResource(R.drawable.img_play_playing);
                            }
                        }
                    } else {
                        functionController.apagarSelecao();
                        if (functionController.isPlayingPreview()) {
                            functionController.stopPreview();
                            img_play.setImageResource(R.drawable.img_play_stopped);
                        } else {
                            functionController.playPreview();
                            img_play.setImageResource(R.drawable.img_play_playing);
                        }
                    }
                }
            });

            // The save button uses the same ad gate as play, with ad_id 0. Its action stops the
            // preview, resets the zoom, shows the stopped icon and opens the GIF/video popup.
            img_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad_id = 0;
                    if (interstitialAd.isAdLoaded()|| mInterstitialAd.isLoaded()) {
                        if(SiriSiri_Const.start_fb >= 40){
                            loader.setVisibility(View.VISIBLE);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (isFinishing()) return;
                                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        loader.setVisibility(View.GONE);
                                        functionController.apagarSelecao();
                                        functionController.stopPreview();
                                        // The zoom is reset and the preview stopped before the
                                        // popup, so the options are chosen over the static,
                                        // unzoomed image.
                                        img_zoomview.restartZoom();
                                        img_play.setImageResource(R.drawable.img_play_stopped);
                                        savePoPUp();

                                    }
                                }
                            }, 2000);
                        }else{
                            loader.setVisibility(View.GONE);
                            functionController.apagarSelecao();
                            functionController.stopPreview();
                            img_zoomview.restartZoom();
                            img_play.setImageResource(R.drawable.img_play_stopped);
                            savePoPUp();
                        }
                    } else {
                        functionController.apagarSelecao();
                        functionController.stopPreview();
                        img_zoomview.restartZoom();
                        img_play.setImageResource(R.drawable.img_play_stopped);
                        savePoPUp();
                    }
                }
            });

            // The overlay used for cursor previews is fitted into the view without cropping.
            img_main_details_layout.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img_main_details_layout.setVisibility(View.VISIBLE);

            motionView = findViewById(R.id.img_motion_view);
            // The magnifier stays hidden until a magnifier or mask touch shows it. ACTION_UP hides
            // it again.
            motionView.setVisibility(View.INVISIBLE);
            // The zoomable view is drawn through a hardware layer, because it is redrawn on every
            // touch move.
            img_zoomview.setLayerType(View.LAYER_TYPE_HARDWARE, null);


            // The controller has to exist before the listeners are attached and before loadImagem,
            // since restartDefinitions and loadImageUri call it.
            functionController = FunctionController.init(ActivityEditor.this);
            functionController.setToolsListener(new MyToolListener());
            img_zoomview.setScaleListener(new MyScaleListener());
            img_zoomview.setOnTouchListener(new MyTouchListener());

            // Tool type 7 is the one for which zoom is left on. onPlayPreview and onStopPreview
            // apply the same check.
            if (functionController.getTipoFerramenta() == 7) {
                img_zoomview.setZoomAtivado(true);
            } else {
                img_zoomview.setZoomAtivado(false);
            }

            // An image shared to the app replaces the default one; the ad setup below still runs.
            boolean sharedImageLoaded = false;
            // A shared image is taken only on a fresh start. After recreation savedInstanceState
            // is non-null, sharedImageLoaded stays false, and AppHelper.mainUri is loaded instead.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                String action = intent.getAction();
                String type = intent.getType();


                // Only ACTION_SEND with a MIME type that starts with "image/" is taken as a shared
                // photo. Any other intent falls back to AppHelper.mainUri.
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    if (type.startsWith("image/")) {
                        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        loadImagem(imageUri);
                        sharedImageLoaded = true;
                    }
                }
            }
            if (!sharedImageLoaded) {
                loadImagem(AppHelper.mainUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner is added to its container and loaded only when ads are active. Its listener
        // callbacks are all empty.
        adContainerView = findViewById(R.id.banner_container1);

        if (SiriSiri_Const.is_Ads_Active) {
            adView = new AdView(this, SiriSiri_Const.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
            adContainerView.addView(adView);

            AdListener adListener = new AdListener() {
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
            };

            adView.buildLoadAdConfig().withAdListener(adListener);
            adView.loadAd();
        }

        // Bound after the try block. The click listeners that read it can only fire after onCreate
        // returns, so it is set by then.
        loader = findViewById(R.id.rvloader);

        // The gms.ads interstitial object is created even when ads are off. The click handlers can
        // then call isLoaded() on it, which stays false because no ad is requested.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (SiriSiri_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(SiriSiri_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    // Runs after the gms.ads interstitial closes. It resets the start_admob
                    // counter, resumes the action recorded in ad_id (save popup or preview
                    // toggle), hides the loader, and requests the next ad.
                    @Override
                    public void onAdClosed() {
                        SiriSiri_Const.start_admob = 0;
                        if (ad_id == 0) {
                            loader.setVisibility(View.GONE);
                            functionController.apagarSelecao();
                            functionController.stopPreview();
                            img_zoomview.restartZoom();
                            img_play.setImageResource(R.drawable.img_play_stopped);
                            savePoPUp();

                        } else if (ad_id == 1) {
                            loader.setVisibility(View.GONE);
                            functionController.apagarSelecao();
                            if (functionController.isPlayingPreview()) {
                                functionController.stopPreview();
                                img_play.setImageResource(R.drawable.img_play_stopped);
                                return;
                            } else {
                                functionController.playPreview();
                                img_play.setImageResource(R.drawable.img_play_playing);
                            }
                        } else if (ad_id == 2) {
                            loader.setVisibility(View.GONE);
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
            } catch (Exception unused) {
            }
        }


        // The com.facebook.ads interstitial is always created, whatever is_Ads_Active is set to.
        // The click handlers call isAdLoaded() on it unconditionally.
        interstitialAd = new InterstitialAd(this, SiriSiri_Const.FB_INTRESTITIAL_AD_PUB_ID2);



        try {
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                // Resets the start_fb counter to 0, so the next ad needs the counter to reach 40
                // again. It then performs the deferred action for ad_id, like onAdClosed, and
                // starts loading another ad.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    SiriSiri_Const.start_fb = 0;
                    if (ad_id == 0) {
                        loader.setVisibility(View.GONE);
                        functionController.apagarSelecao();
                        functionController.stopPreview();
                        img_zoomview.restartZoom();
                        img_play.setImageResource(R.drawable.img_play_stopped);
                        savePoPUp();

                    } else if (ad_id == 1) {
                        loader.setVisibility(View.GONE);
                        functionController.apagarSelecao();
                        if (functionController.isPlayingPreview()) {
                            functionController.stopPreview();
                            img_play.setImageResource(R.drawable.img_play_stopped);
                        } else {
                            functionController.playPreview();
                            img_play.setImageResource(R.drawable.img_play_playing);

                        }
                    } else if (ad_id == 2) {
                        loader.setVisibility(View.GONE);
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
                    interstitialAd.loadAd();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Load and display failures are only logged. The click handlers then see
                    // isAdLoaded() false and run their actions without an ad.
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

            // The first load attaches the listener through the load config, so dismissal and error
            // callbacks reach this activity.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener).build());
        } catch (Exception unused) {
        }
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Scales the mask from the controller's display size to the project's stored size, using
     * getProporcaoApresentacao(). For example, an 800x600 mask with a ratio of 0.5 becomes
     * 400x300. It is then set on the project and saved on a background thread. loadImageUri
     * applies the inverse factor when it hands a stored mask back. A null mask does nothing.
     */
    public void atualizeMotionDb(Bitmap mask) {
        if (mask != null) {
            mask = Bitmap.createScaledBitmap(
                    mask,
                    Math.round(mask.getWidth() * mProjectData.getProporcaoApresentacao()),
                    Math.round(mask.getHeight() * mProjectData.getProporcaoApresentacao()),
                    true
            );
            mProjectData.setMascara(mask);
            MyBackgroundTask myBackgroundTask = new MyBackgroundTask();
            myBackgroundTask.execute();
        }
    }

    /**
     * Moves the magnifier to the opposite top corner when the finger comes near it. It takes raw
     * view coordinates, not image ones, and the margin is half the magnifier's width. With a 1000
     * px view and a 200 px magnifier, a touch with x > 700 near the top aligns it to the start. A
     * touch with x < 300 aligns it to the end.
     */
    public void repostionMotion(float xInitMouse, float yInitMouse) {
        int margin = motionView.getWidth() / 2;

        if (
                (xInitMouse > img_zoomview.getWidth() - motionView.getWidth() - margin)
                        &&
                        (yInitMouse < img_zoomview.getY() + motionView.getHeight() + margin)

                ) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) motionView.getLayoutParams();

            // ALIGN_PARENT_END is removed before START is added, because keeping both rules would
            // stretch the view across the parent.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);


            motionView.setLayoutParams(lp);
        }
        if (
                (xInitMouse < motionView.getWidth() + margin)
                        &&
                        (yInitMouse < img_zoomview.getY() + motionView.getHeight() + margin)

                ) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) motionView.getLayoutParams();


            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);


            motionView.setLayoutParams(lp);
        }


    }

    /**
     * Load image uri.
     *
     * @param imageUri image uri.
     */
    public void loadImagem(Uri imageUri) {
        // Decodes in two passes. The first reads only the bounds. The longer side, capped at
        // MAX_RESOLUTION_SAVE, becomes the target size: a 4000x3000 photo gives 1080.
        // Utils.calculateInSampleSize picks the subsampling factor. Any exception shows the
        // load-failure toast and leaves imageLoaded false.
        imageLoaded = false;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        Bitmap bitmap = null;

        try {
            // The stream is opened twice because the bounds-only decode consumes the first one.
            InputStream imageStream = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(imageStream, null, bounds);

            imageStream.close();

            // The larger of width and height. Equal sides take outHeight, which is the same value.
            int size = (bounds.outWidth > bounds.outHeight) ? bounds.outWidth : bounds.outHeight;

            if (size > MAX_RESOLUTION_SAVE) {
                size = MAX_RESOLUTION_SAVE;
            }


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Utils.calculateInSampleSize(bounds, size, size);
            options.inJustDecodeBounds = false;

            imageStream = getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(imageStream, null, options);


            imageStream.close();

            // The project name is the app name, an underscore, and a random integer from 0 to
            // 999999.
            String projName = getResources().getString(R.string.app_name) + "_" + (int) (Math.random() * 1000000);

            // The project keeps a mutable ARGB_8888 copy of the decoded bitmap, plus the path of
            // the image written to storage under the project name.
            Project newProjeto = new Project(
                    projName,
                    bitmap.copy(Bitmap.Config.ARGB_8888, true),
                    Utils.writeImageAndGetPathUri(ActivityEditor.this, bitmap, projName)
            );
            // The capped size becomes the project's initial save resolution, so saveDialog starts
            // its resolution bar there.
            newProjeto.setResolucaoSave(size);

            newProjeto.addProjeto(db);

            // The project is added to the database first, so loadImageUri can save its id as the
            // last project.
            loadImageUri(newProjeto);
        } catch (Exception e) {
            DilipMasterClass.ShowErrorToast(ActivityEditor.this, getResources().getString(R.string.load_image_fail));
            return;
        }
    }
    /**
     * Resets the editor, then makes the given project current. If the project has no bitmap and
     * reloading it from its Uri fails, the project is deleted and nothing else changes. On success
     * it stores the id, enables the tools, restores any saved mask, builds the EffectsController
     * and renders.
     */
    private void loadImageUri(Project projeto) {
        restartDefinitions();

        if (projeto.getImagem() == null) {
            if (!projeto.reloadBitmapUri(ActivityEditor.this, db)) {
                projeto.deleteProjeto(db);
                return;
            }
        }
        img_main_details_layout.setClickable(false);

        // The id is saved under "idUltimoProjeto" with commit(), which writes synchronously before
        // the method goes on.
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("idUltimoProjeto", projeto.getId());
        editor.commit();


        // mProjectData is assigned before imageLoaded turns true, so every gated path sees the new
        // project.
        mProjectData = projeto;
        imageLoaded = true;

        functionController.setEnabled(true);

        if(projeto.getMascara()!=null){
            // Reverses the scaling in atualizeMotionDb. A stored 400x300 mask with a ratio of 0.5
            // is restored as 800x600 for the controller.
            functionController.setMotionInic(Bitmap.createScaledBitmap(projeto.getMascara(),Math.round(projeto.getMascara().getWidth()*(1F/projeto.getProporcaoApresentacao())), Math.round(projeto.getMascara().getHeight()*(1F/projeto.getProporcaoApresentacao())),true));
        }

        // A new EffectsController is built for each project, and the animation listener is
        // attached before the first render.
        effectsController = EffectsController.init(mProjectData);
        effectsController.setOnAnimateListener(new MyAnimateListener());

        currentImageRepresetor();
    }

    /**
     * Stops any running animation and preview, clears imageLoaded, resets and disables the tool
     * controller, and resets the zoom. On the first load effectsController is still null, so the
     * animation stop is skipped.
     */
    private void restartDefinitions() {
        if (effectsController != null) {
            effectsController.stopAnimation(ActivityEditor.this);
            functionController.stopPreview();
        }
        imageLoaded = false;

        functionController.restartDefinitions();
        functionController.setEnabled(false);
        img_zoomview.restartZoom();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview when the activity leaves the foreground.
        functionController.stopPreview();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Metodo que renderiza a imgagem na tela.
     */
    public void currentImageRepresetor() {
        // Does nothing until a project is loaded. The order matters: the representation is built
        // at the current zoom scale, the controller paints the mask on it, and only then is it
        // handed to the views.
        if (imageLoaded) {
            img_main_details_layout.setVisibility(View.INVISIBLE);

            bitRepresent = effectsController.getImagemRepresentacao(false, img_zoomview.getZoomScale());

            functionController.maskPaint(bitRepresent, img_zoomview.getZoomScale());

            // Tools 2, 3 and 6 use the magnifier, so it is given the same frame at the same zoom
            // scale.
            if (functionController.getTipoFerramenta() == 3
                    || functionController.getTipoFerramenta() == 6
                    || functionController.getTipoFerramenta() == 2) {
                motionView.setImageBitmap(bitRepresent, img_zoomview.getZoomScale());
                motionView.invalidate();
            }

            img_zoomview.setImageBitmap(bitRepresent);
            img_zoomview.invalidate();
        }
    }

    /**
     * Builds the save options dialog. The project is first reloaded from the database so that the
     * bars reflect saved values. The speed bar runs from 0 to 8000 and maps to a duration of 10000
     * − progress ms, from 10 s down to 2 s. The resolution bar runs from MIN_RESOLUTION_SAVE to
     * MAX_RESOLUTION_SAVE. A save task retained across a configuration change is reattached.
     */
    public void saveDialog(){
        saveDialog = new Dialog(ActivityEditor.this,R.style.CustomDialog);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(R.layout.dialog_save);
        txt_speed = saveDialog.findViewById(R.id.txt_speed);
        txt_resolution = saveDialog.findViewById(R.id.txt_resolution);
        sb_speed = saveDialog.findViewById(R.id.sb_speed);
        sb_resolution = saveDialog.findViewById(R.id.sb_resolution);
        txt_ideal=saveDialog.findViewById(R.id.txt_ideal);
        btn_save = saveDialog.findViewById(R.id.btn_save);

        databaseHandler = DatabaseHandler.getInstance(ActivityEditor.this);
        mProjectData = databaseHandler.getProject(mProjectData.getId());
        mProjectData.reloadBitmapUri(ActivityEditor.this, databaseHandler);

        int max = 8000;
        sb_speed.setMax(max);
        sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 4000 of 8000 gives 10000 − 4000 = 6000 ms, shown as "6
                // seconds".
                mProjectData.setTempoSave(10000 - (Math.round(((float) progress / (float) seekBar.getMax()) * max)));
                txt_speed.setText(nf.format(mProjectData.getTempoSave() / 1000F) + " " + getResources().getString(R.string.seconds));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);

        // A stored duration below 6000 ms is raised to 6000, so the bar starts at progress 4000 or
        // less.
        int tempo = mProjectData.getTempoSave();
        if (tempo < 6000) {
            tempo = 6000;
        }
        // The bar steps through 1 and 2 before the target. onProgressChanged fires only on a
        // change, so this makes the label and the saved duration update even when the target
        // equals the current progress.
        sb_speed.setProgress(1);
        sb_speed.setProgress(2);
        sb_speed.setProgress(10000 - tempo);

        // The bar's maximum equals the range (1080 − 600 = 480), so the mapped resolution is
        // simply 600 + progress.
        sb_resolution.setMax(MAX_RESOLUTION_SAVE - MIN_RESOLUTION_SAVE);
        sb_resolution.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 125 gives 725, which is rounded up to the even 726.
                int prog = MIN_RESOLUTION_SAVE + Math.round(((float) progress / (float) seekBar.getMax()) * (MAX_RESOLUTION_SAVE - MIN_RESOLUTION_SAVE));

                if ((prog % 2) != 0) {
                    prog++;
                }

                String txt;
                // Landscape images scale the width and derive the height. A 4000x3000 image at 726
                // shows "726x545", since 726 × 0.75 = 544.5 rounds to 545.
                if (mProjectData.getWidth() > mProjectData.getHeight()) {
                    int nw = prog;
                    int nh = Math.round(nw * ((float) mProjectData.getHeight() / mProjectData.getWidth()));

                    txt = nw + "x" + nh;
                } else {
                    int nh = prog;
                    int nw = Math.round(nh * ((float) mProjectData.getWidth() / mProjectData.getHeight()));

                    txt = nw + " x " + nh;
                }
                txt_resolution.setText(txt);

                // The "ideal" label is highlighted only when the chosen value equals resOriginal
                // exactly.
                if (prog==(int)resOriginal){
                    txt_ideal.setTextColor(Utils.getColor(ActivityEditor.this, R.color.ideal_txt_color_active));
                }else {
                    txt_ideal.setTextColor(Utils.getColor(ActivityEditor.this, R.color.ideal_txt_color_de_active));
                }

                mProjectData.setResolucaoSave(prog);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The ideal resolution is the longer side capped at 1080, made even. A 901x700 project
        // gives 902.
        resOriginal = Math.min(Math.max(mProjectData.getHeight(),mProjectData.getWidth()),MAX_RESOLUTION_SAVE);
        resOriginal = (resOriginal%2)!=0?resOriginal+1:resOriginal;

        VideoSaveAsyncTask lastTask;
        // tempo now holds the saved resolution. The bar is set to resolution − 600, so a saved
        // 1080 gives progress 480. Tapping the "ideal" label moves the bar to resOriginal.
        tempo=mProjectData.getResolucaoSave();
        if (tempo>MAX_RESOLUTION_SAVE_FREE){
            sb_resolution.setProgress(1);
            sb_resolution.setProgress(2);
            sb_resolution.setProgress(tempo - MIN_RESOLUTION_SAVE);
            txt_ideal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sb_resolution.setProgress((int)resOriginal-MIN_RESOLUTION_SAVE);
                }
            });
            this.setFinishOnTouchOutside(true);
            // Returns the save task kept by onRetainCustomNonConfigurationInstance across a
            // configuration change, or null if there is none.
            lastTask =  (VideoSaveAsyncTask) getLastCustomNonConfigurationInstance();
        }else{
            sb_resolution.setProgress(1);
            sb_resolution.setProgress(2);
            sb_resolution.setProgress(tempo - MIN_RESOLUTION_SAVE);
            txt_ideal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sb_resolution.setProgress((int)resOriginal-MIN_RESOLUTION_SAVE);
                }
            });
            this.setFinishOnTouchOutside(true);
            lastTask =  (VideoSaveAsyncTask) getLastCustomNonConfigurationInstance();
        }



        // A retained task is pointed at this activity. If it is still saving, its progress is
        // shown again and a touch outside no longer finishes the activity.
        if (lastTask != null) {
            videoSaveAsyncTask = lastTask;
            videoSaveAsyncTask.setContext(ActivityEditor.this);
            if (videoSaveAsyncTask.isSave()) {
                this.setFinishOnTouchOutside(false);
                videoSaveAsyncTask.showProgress();
            }
        }


        // The save starts before the dialog is dismissed. saveVideo reads the duration and
        // resolution the bars stored in mProjectData.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
                saveDialog.dismiss();
            }
        });
        saveDialog.show();
    }

    /**
     * Dismisses the progress UI while the old instance goes away and hands the running task to the
     * next instance. After onSaved sets videoSaveAsyncTask to null, this returns null.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (videoSaveAsyncTask != null) {
            videoSaveAsyncTask.dismissProgress();
        }
        return videoSaveAsyncTask;
    }

    /**
     * Locks the orientation for the length of the save; onSaved and onError unlock it. The output
     * is "<title>.mp4" in the public album folder named by videos_folder. The ic_start bitmap is
     * passed to the task with the path. Only Resources.NotFoundException is caught here.
     */
    public void saveVideo(){
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            videoSaveAsyncTask = new VideoSaveAsyncTask(ActivityEditor.this, mProjectData);
            videoSaveAsyncTask.setTempoAnimacao(mProjectData.getTempoSave());
            videoSaveAsyncTask.setResolucao(mProjectData.getResolucaoSave());

            File outputVideoFile = new File(Utils.getPublicAlbumStorageDir(getResources().getString(R.string.videos_folder)).getPath() + "/" + mProjectData.getTitulo() + ".mp4");

            videoSaveAsyncTask.setSaveListener(new MyVideoSaveTaskListener());

            Bitmap start = BitmapFactory.decodeResource(getResources(), R.drawable.ic_start, null);

            videoSaveAsyncTask.execute(outputVideoFile.getPath(),start);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is anchored to the save icon. Both items set AppHelper.isGiF before opening
     * saveDialog, so the flag is in place before the save is configured. Every item returns true
     * and consumes the click.
     */
    public void savePoPUp(){
        PopupMenu popup = new PopupMenu(ActivityEditor.this, img_save);
        popup.getMenuInflater().inflate(R.menu.menu_save, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save_gif:
                        try {
                            AppHelper.isGiF=true;
                            saveDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.save_video:
                        AppHelper.isGiF=false;
                        try {
                            saveDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        popup.show();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Does not call super. The back key goes through BackScreen with "back", which finishes
        // this editor and the camera/gallery screen.
        action = "back";
        BackScreen();
    }

    /**
     * Receives tool and preview events from FunctionController and keeps the zoom view and
     * EffectsController in step with them.
     */
    class MyToolListener implements FunctionController.ToolsListener {
        @Override
        public void onPlayPreview() {
            img_main_details_layout.setVisibility(View.INVISIBLE);

            img_zoomview.restartZoom();

            if (functionController.getTipoFerramenta() == 7) {
                img_zoomview.setZoomAtivado(false);
            }

            mProjectData.refreshTempoResolucao(db);

            functionController.setTempoPreview(mProjectData.getTempoSave());
            effectsController.setTempoAnimacao(mProjectData.getTempoSave());
            effectsController.startAnimation();
        }

        @Override
        public void onStopPreview() {
            if (functionController.getTipoFerramenta() == 7) {
                img_zoomview.setZoomAtivado(true);
            }

            if (effectsController != null) {
                effectsController.stopAnimation(ActivityEditor.this);
            }

            currentImageRepresetor();
        }

        @Override
        public void onTempoChanging(int tempo) {
            effectsController.setTempoAnimacao(tempo);
        }

        @Override
        public void onTempoAlterado(int tempo) {
            effectsController.setTempoAnimacao(tempo);
            mProjectData.setTempoSave(tempo);
            mProjectData.updateProjeto(db);
        }

        /**
         * Each tool-selection callback sets the zoom state for that tool and redraws, so the mask
         * and points overlay match the new tool.
         */
        @Override
        public void onPressEsbilizar() {
            img_zoomview.setZoomAtivado(false);

            currentImageRepresetor();
        }

        @Override
        public void onPressSelecao() {
            img_zoomview.setZoomAtivado(false);

            currentImageRepresetor();
        }

        @Override
        public void onPressZoom() {
            img_zoomview.setZoomAtivado(true);

            currentImageRepresetor();
        }

        @Override
        public void onPressSetaMovimento() {
            img_zoomview.setZoomAtivado(false);

            currentImageRepresetor();
        }


        @Override
        public void onPressSetaMovSequencia() {
            img_zoomview.setZoomAtivado(false);

            currentImageRepresetor();
        }

        @Override
        public void onChangeTamanhoSetaMovSequencia(int tamanho, Bitmap cursor) {
            if (cursor != null) {
                Bitmap layerDetalhes = Bitmap.createBitmap(bitRepresent.getWidth(), 50, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(layerDetalhes);
                canvas.drawColor(Color.argb(FunctionController.getAlphaMask(), 0, 0, 0));

                canvas.drawBitmap(cursor, (layerDetalhes.getWidth() / 2) - (cursor.getWidth() / 2), layerDetalhes.getHeight() / 2, null);

                img_main_details_layout.setImageBitmap(layerDetalhes);

                img_main_details_layout.setVisibility(ImageView.VISIBLE);
            } else {
                img_zoomview.setZoomAtivado(false);

                currentImageRepresetor();
            }
        }

        @Override
        public void onPressMascara() {
            img_zoomview.setZoomAtivado(false);

            currentImageRepresetor();
        }

        @Override
        public void onChangeRaioMascara(int raioMascara, Bitmap cursor) {
            if (cursor != null) {
                Bitmap layerDetalhes = Bitmap.createBitmap(bitRepresent.getWidth(), bitRepresent.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(layerDetalhes);

                float x = layerDetalhes.getWidth() / 2.0F - cursor.getWidth() / 2.0F;
                float y = layerDetalhes.getHeight() / 2.0F - cursor.getHeight() / 2.0F;

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setFilterBitmap(true);
                paint.setAlpha(FunctionController.getAlphaMask());
                canvas.drawBitmap(cursor, x, y, paint);

                img_main_details_layout.setImageBitmap(layerDetalhes);

                img_main_details_layout.setVisibility(ImageView.VISIBLE);
            }
        }

        @Override
        public void onPressApagarMascara() {
            img_zoomview.setZoomAtivado(false);

            currentImageRepresetor();
        }

        @Override
        public void onPressDelete() {
            List<Point> listSelect = effectsController.getListaPontosSelecionados();

            if (listSelect != null && !listSelect.isEmpty()) {
                mProjectData.deletePontos(db, listSelect);

                effectsController.deletePontosSelecionados();
            }

            functionController.setDeleteToolVisibility(false);
            img_zoomview.setZoomAtivado(false);

            currentImageRepresetor();
        }
    }

    /**
     * Handles the end of a save. The start and progress callbacks are empty.
     */
    class MyVideoSaveTaskListener implements VideoSaveAsyncTask.VideoSaveListener {
        @Override
        public void onStartSave(int progressMax) {
        }

        @Override
        public void onSaving(int progress) {
        }

        @Override
        public void onSaved(File videoFile) {
            videoSaveAsyncTask = null;
            ActivityEditor.this.setFinishOnTouchOutside(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            Utils.scannFile(ActivityEditor.this, videoFile);
        }

        @Override
        public void onError(final String message) {
            // The toast is posted to the UI thread, because it has to be shown from there.
            ActivityEditor.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DilipMasterClass.ShowErrorToast(ActivityEditor.this, message);
                }
            });
            ActivityEditor.this.setFinishOnTouchOutside(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Frames are shown only while a project is loaded and the preview is playing. Frames that
     * arrive after a stop then do not overwrite the static image that onStopPreview drew.
     */
    class MyAnimateListener implements EffectsController.AnimateListener {
        @Override
        public void onAnimate(Bitmap bitmap) {
            if (imageLoaded && functionController.isPlayingPreview()) {
                img_zoomview.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Redraws on each scale step, so the representation and mask are rebuilt for the new zoom
     * scale.
     */
    class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            currentImageRepresetor();

            return super.onScale(detector);
        }
    }

    /**
     * Turns view touches into image coordinates and runs the active tool's DOWN, MOVE and UP
     * logic. Touches are ignored, and not consumed, before a project loads or while the preview
     * plays.
     */
    class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!imageLoaded) return false;
            ZoomableImageView view = img_zoomview;
            view.getDrawable().getBounds();

            float x = 0;
            float y = 0;
            Point pontoDestino = null;
            if (!functionController.isPlayingPreview()) {
                // Uses the pointer that caused the event. The mapping below reads that pointer's
                // coordinates.
                int pointerIndex = event.getActionIndex();
                float xy[] = {event.getX(pointerIndex), event.getY(pointerIndex)};
                Matrix inverse = new Matrix();
                // Inverts the image matrix and adds the scroll offset. With a scale of 2, a
                // translation of (100, 50) and no scroll, a touch at (300, 250) maps to image
                // point (100, 100).
                view.getImageMatrix().invert(inverse);
                inverse.postTranslate(img_zoomview.getScrollX(), img_zoomview.getScrollY());


                inverse.mapPoints(xy);
                x = xy[0];
                y = xy[1];
                pontoDestino = new Point(x, y, true);


                // Any editing touch closes the brush-size and speed sub-panels.
                functionController.setSubToolTamanhoPincelVisibility(false);
                functionController.setSubToolVelocidadeVisibility(false);

                // Solid red fill, used only to draw the stroke circles into bitActHistory.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setFilterBitmap(true);
                paint.setColor(Color.RED);

                // getAction() is compared whole. Secondary-pointer down and up events carry other
                // action codes, so they match no branch and return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mouseDragging = true;
                    xInitMouse = x;
                    yInitMouse = y;
                    // A default start point. Tools 1 and 5 replace it with a point built with
                    // false, and that point is the one stored.
                    pointInicial = new Point(xInitMouse, yInitMouse, true);

                    switch (functionController.getTipoFerramenta()) {
                        // Tool 1 adds one point at the touch, unless EffectsController already has
                        // it. The point is added to the database first, then to the controller,
                        // and its destination is set on MOVE and UP.
                        case 1:
                            pointInicial = new Point(xInitMouse, yInitMouse, false);

                            if (!effectsController.existePonto(pointInicial)) {
                                mProjectData.addPonto(db, pointInicial);
                                effectsController.addPonto(pointInicial);
                            }
                            break;
                        case 2:
                            // Tool 2 only moves and shows the magnifier here. The point is added
                            // on ACTION_UP, at the release position.
                            repostionMotion(event.getX(), event.getY());
                            currentImageRepresetor();
                            motionView.setPosicaoLupa(x, y);
                            motionView.setVisibility(ImageView.VISIBLE);
                            break;
                        case 4:
                            // Tool 4 clears the old selection. MOVE and UP then build the new one
                            // from pointInicial to the finger.
                            functionController.apagarSelecao();
                            break;
                        case 5:
                            pointInicial = new Point(xInitMouse, yInitMouse, false);
                            if (!effectsController.existePonto(pointInicial)) {
                                mProjectData.addPonto(db, pointInicial);
                                effectsController.addPonto(pointInicial);
                                // Tool 5 starts a new sequence list, with the first point stored.
                                pointList = new CopyOnWriteArrayList<Point>();
                                pointList.add(pointInicial);
                            }
                            break;
                        case 3:
                            repostionMotion(event.getX(), event.getY());
                            // Tool 3 paints the mask. Before the first dab, the current mask is
                            // copied into bitInactHistory. bitActHistory is a blank layer of the
                            // same size, holding a circle at the start. The radius is divided by
                            // the zoom scale: a radius of 40 at zoom 2 covers 20 image pixels.
                            functionController.setMascarando(true);

                            bitInactHistory = FunctionController.getMask();
                            if (bitInactHistory != null) {
                                bitInactHistory = bitInactHistory.copy(Bitmap.Config.ARGB_8888, true);

                                bitActHistory = Bitmap.createBitmap(bitInactHistory.getWidth(), bitInactHistory.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitActHistory);
                                canvas.drawCircle(xInitMouse, yInitMouse, FunctionController.getRaioMask() * (1F / img_zoomview.getZoomScale()), paint);
                            }
                            functionController.addMask(xInitMouse, yInitMouse, img_zoomview.getZoomScale());

                            currentImageRepresetor();
                            motionView.setPosicaoLupa(x, y);
                            motionView.setVisibility(ImageView.VISIBLE);
                            break;
                        case 6:
                            repostionMotion(event.getX(), event.getY());
                            // Tool 6 erases the mask. It keeps the same history as tool 3 but
                            // calls deleteMask in place of addMask.
                            functionController.setMascarando(true);

                            bitInactHistory = FunctionController.getMask();
                            if (bitInactHistory != null) {
                                bitInactHistory = bitInactHistory.copy(Bitmap.Config.ARGB_8888, true);

                                bitActHistory = Bitmap.createBitmap(bitInactHistory.getWidth(), bitInactHistory.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitActHistory);
                                canvas.drawCircle(xInitMouse, yInitMouse, FunctionController.getRaioMask() * (1F / img_zoomview.getZoomScale()), paint);
                            }
                            functionController.deleteMask(xInitMouse, yInitMouse, img_zoomview.getZoomScale());

                            currentImageRepresetor();
                            motionView.setPosicaoLupa(x, y);
                            motionView.setVisibility(ImageView.VISIBLE);
                            break;
                    }
                    // The redraw runs for every tool, tool 7 included, which has no case here.
                    currentImageRepresetor();

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mouseDragging) {
                        switch (functionController.getTipoFerramenta()) {
                            case 4:
                                functionController.setSelecionando(pointInicial, pontoDestino);
                                if (effectsController.temPontoSelecionado()) {
                                    functionController.setDeleteToolVisibility(true);
                                } else {
                                    functionController.setDeleteToolVisibility(false);
                                }
                                break;
                            case 1:
                                pointInicial.setDestino(x, y);
                                break;
                            case 2:
                                repostionMotion(event.getX(), event.getY());
                                currentImageRepresetor();
                                motionView.setPosicaoLupa(x, y);
                                break;
                            case 5:
                                pointInicial.setDestino(x, y);
                                // When the finger is at least getTamMovSequencia() / zoom away,
                                // the current point's destination is saved and a new point starts
                                // at the finger. A size of 60 at zoom 1.5 gives a 40-pixel step in
                                // the image.
                                if (pointInicial.distanciaPara(pontoDestino) >= functionController.getTamMovSequencia() / img_zoomview.getZoomScale()) {
                                    mProjectData.updatePonto(db, pointInicial);

                                    pointInicial = new Point(x, y, false);
                                    mProjectData.addPonto(db, pointInicial);
                                    effectsController.addPonto(pointInicial);
                                    pointList.add(pointInicial);
                                }
                                break;
                            case 3:
                                // Each move adds a dab to the mask and the same circle to the
                                // stroke layer, so bitActHistory traces the whole stroke.
                                repostionMotion(event.getX(), event.getY());

                                functionController.addMask(x, y, img_zoomview.getZoomScale());

                                if (bitInactHistory != null) {
                                    Canvas canvas = new Canvas(bitActHistory);
                                    canvas.drawCircle(x, y, FunctionController.getRaioMask() * (1F / img_zoomview.getZoomScale()), paint);
                                }
                                currentImageRepresetor();

                                motionView.setPosicaoLupa(x, y);
                                break;
                            case 6:
                                repostionMotion(event.getX(), event.getY());

                                functionController.deleteMask(x, y, img_zoomview.getZoomScale());

                                if (bitInactHistory != null) {
                                    Canvas canvas = new Canvas(bitActHistory);
                                    canvas.drawCircle(x, y, FunctionController.getRaioMask() * (1F / img_zoomview.getZoomScale()), paint);
                                }
                                currentImageRepresetor();

                                motionView.setPosicaoLupa(x, y);
                                break;
                        }
                        currentImageRepresetor();
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Ends the drag and hides the magnifier whatever the tool.
                    mouseDragging = false;

                    motionView.setVisibility(ImageView.INVISIBLE);

                    Paint paint2;
                    switch (functionController.getTipoFerramenta()) {
                        case 1:
                            // The final destination is set and saved, finishing the point started
                            // on ACTION_DOWN.
                            pointInicial.setDestino(x, y);
                            mProjectData.updatePonto(db, pointInicial);
                            break;
                        case 2:
                            // The point built from the release position, with true, is stored and
                            // added to the effects.
                            mProjectData.addPonto(db, pontoDestino);
                            effectsController.addPonto(pontoDestino);
                            break;
                        case 4:
                            functionController.setSelecionando(pointInicial, pontoDestino);
                            // Applies the final rectangle, then leaves selection mode.
                            functionController.setSelecionando(false);
                            break;
                        case 5:
                            pointInicial.setDestino(x, y);
                            mProjectData.updatePonto(db, pointInicial);
                            break;
                        case 3:
                            // Persists the mask, then keeps only the net change of the stroke.
                            // DST_OUT clears stroke pixels where the pre-stroke mask already had
                            // alpha, which leaves just the newly painted area.
                            functionController.setMascarando(false);

                            atualizeMotionDb(FunctionController.getMask());

                            if (bitInactHistory != null) {
                                paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                paint2.setFilterBitmap(true);
                                paint2.setStyle(Paint.Style.FILL);

                                Canvas canvas = new Canvas(bitActHistory);
                                canvas.drawBitmap(bitInactHistory, 0, 0, paint2);
                            }
                            break;
                        case 6:
                            functionController.setMascarando(false);
                            atualizeMotionDb(FunctionController.getMask());

                            if (bitInactHistory != null) {
                                paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                                // DST_IN keeps stroke pixels only where the pre-stroke mask had
                                // alpha, which leaves just the area this stroke erased.
                                paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                paint2.setFilterBitmap(true);
                                paint2.setStyle(Paint.Style.FILL);

                                Canvas canvas = new Canvas(bitActHistory);
                                canvas.drawBitmap(bitInactHistory, 0, 0, paint2);
                            }
                            break;

                    }
                    // A final redraw, so the view shows the committed state once the gesture ends.
                    currentImageRepresetor();

                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Saves mProjectData to the database on a worker thread. atualizeMotionDb sets the new mask on
     * the project before it starts the task.
     */
    class MyBackgroundTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            mProjectData.updateProjeto(db);
            return null;
        }
    }

    private void Hide_Ad_Layout() {
    }
    
}
