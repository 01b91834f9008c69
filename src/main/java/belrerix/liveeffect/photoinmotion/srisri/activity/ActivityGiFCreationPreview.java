/*
 * Shows a GIF whose file path arrives as the "gif_path" intent extra, with back, share, home and
 * delete actions and an optional banner ad. When the path is present, onCreate loads the file into
 * the image view with Glide and wires the buttons. deleteDialog asks for confirmation, and
 * deleteTmpFile removes the file and its media store row, refreshes the saved GIF list and shows a
 * toast. The static gif_creation_preview_activity field holds the latest instance so other screens
 * can finish it, and share sends the file as image/gif through a chooser.
 */
package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import belrerix.liveeffect.photoinmotion.srisri.DilipMasterClass;
import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.ad.SiriSiri_Const;
import belrerix.liveeffect.photoinmotion.srisri.fragment.SavedGIFFragment;

public class ActivityGiFCreationPreview extends AppCompatActivity {
    RelativeLayout rl_share, rl_home, rl_delete;
    ImageView iv_back;
    public String gifPath;
    /**
     * Static handle to the most recently created instance, set in onCreate; the navigation code in
     * other screens calls finish on it when it is not null.
     */
    public static Activity gif_creation_preview_activity;
    /**
     * A new dialog is built on each deleteDialog call, and both the yes and the no handlers
     * dismiss it through this field.
     */
    public Dialog deletedialog;
    RelativeLayout rel_ad_layout;
    private AdView adView;
    private LinearLayout adContainerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Layout inflation, the path lookup and the button wiring all sit in one try block, so an
        // exception is printed and the banner setup below still runs.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_gif_creation_preview);
            gif_creation_preview_activity = this;

            Intent intent = getIntent();
            // If the extra is missing, the path stays null, so no image is loaded and none of the
            // buttons get listeners.
            gifPath = intent.getStringExtra("gif_path");

            if (gifPath != null) {
                ImageView imageViewpro = findViewById(R.id.img_gif);

                Glide.with(this)
                        .asGif()
                        .load("file://" + gifPath)
                        .into(imageViewpro);

                rl_share = findViewById(R.id.rl_share);
                rl_home = findViewById(R.id.rl_home);
                rl_delete = findViewById(R.id.rl_delete);
                iv_back = findViewById(R.id.iv_back);

                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onBackPressed();
                    }
                });

                rl_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        share();
                    }
                });

                rl_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Home first finishes the saved list screen if one is open, then leaves
                        // through the same back path as the back arrow.
                        if (ActivitySaved.saved_activity != null) {
                            ActivitySaved.saved_activity.finish();
                        }
                        onBackPressed();
                    }
                });

                rl_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        deleteDialog();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adContainerView = findViewById(R.id.banner_container1);
        // The banner is created and added to the container only when the ads flag is on; otherwise
        // the container stays empty.
        if(SiriSiri_Const.is_Ads_Active) {

            adView = new AdView(this, SiriSiri_Const.FB_BANNER_PUB_ID, AdSize.BANNER_HEIGHT_50);
            adContainerView.addView(adView);

            // Every callback is empty, so load errors, loads, clicks and impressions cause no
            // change on this screen.
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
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
            adView.buildLoadAdConfig().withAdListener(adListener);
            adView.loadAd();
        }
    }

    /**
     * Shows a title-less confirmation dialog; yes deletes the current GIF and replaces this screen
     * with a new saved list screen, and no only closes the dialog.
     */
    public void deleteDialog() {
        deletedialog = new Dialog(this, R.style.CustomDialog);
        deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deletedialog.setContentView(R.layout.dialog_delete);

        TextView txt_header = deletedialog.findViewById(R.id.dialog_clear_txt_header);
        TextView txt_message = deletedialog.findViewById(R.id.dialog_clear_txt_message);

        TextView txt_btn_yes = deletedialog.findViewById(R.id.dialog_clear_btn_yes);
        txt_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file and its media store row go first, then a fresh saved screen opens and
                // this one finishes, then the dialog closes.
                deleteTmpFile(gifPath);
                startActivity(new Intent(ActivityGiFCreationPreview.this, ActivitySaved.class));
                overridePendingTransition(0, 0);
                finish();

                deletedialog.dismiss();
            }
        });

        TextView txt_btn_no = deletedialog.findViewById(R.id.dialog_clear_btn_no);
        txt_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deletedialog.dismiss();
            }
        });

        deletedialog.show();
    }

    /**
     * Deletes the file at path when it exists and removes image media store rows whose data column
     * equals the same path string. The list refresh and the success toast run even when the file
     * did not exist.
     */
    public void deleteTmpFile(String path) {
        File file = new File(path);

        if (file.exists()) {
            file.delete();

            // Drop the media store entry that points at the deleted file
            ContentResolver contentResolver = getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Rows are matched by the exact path string, so a row stored under a differently
            // spelled path for the same file is not removed.
            contentResolver.delete(uri, MediaStore.MediaColumns.DATA + " =?", new String[]{path});
        }
        // The saved GIF list is refreshed through the fragment's static context, so the list
        // reflects the deletion when it is shown again.
        SavedGIFFragment.Refresh(SavedGIFFragment.context);
        DilipMasterClass.ShowSuccessToast(ActivityGiFCreationPreview.this, "GIF Deleted Successfully!");
    }

    /**
     * Formats milliseconds as whole minutes and leftover seconds, each padded to two digits:
     * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped, so
     * 3600000 ms gives "60:00".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Sends the GIF as an image/gif stream built from a file URI of gifPath, letting the user pick
     * the target app in a chooser titled "My Photo".
     */
    public void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/gif");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gifPath)));
        startActivity(Intent.createChooser(sharingIntent, "My Photo"));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The default back handling runs first, then BackScreen calls finish and sets a zero
     * transition animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        BackScreen();
    }

    private void BackScreen() {

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Finishes every tracked screen whose static handle is not null, including this one, then
     * finishes itself with no transition animation.
     */
    private void HomeScreen() {

        if (ActivityCameraGallery.cameragallery_activity != null) {
            ActivityCameraGallery.cameragallery_activity.finish();
        }
        if (ActivityEditor.editor_activity != null) {
            ActivityEditor.editor_activity.finish();
        }
        if (ActivityVideoPreview.video_preview_activity != null) {
            ActivityVideoPreview.video_preview_activity.finish();
        }
        if (ActivityGiFPreview.gif_preview_activity != null) {
            ActivityGiFPreview.gif_preview_activity.finish();
        }
        if (ActivityGiFCreationPreview.gif_creation_preview_activity != null) {
            ActivityGiFCreationPreview.gif_creation_preview_activity.finish();
        }
        if (ActivityVideoCreationPreview.video_creation_preview_activity != null) {
            ActivityVideoCreationPreview.video_creation_preview_activity.finish();
        }
        if (ActivityHelp.help_activity != null) {
            ActivityHelp.help_activity.finish();
        }
        if (ActivitySaved.saved_activity != null) {
            ActivitySaved.saved_activity.finish();
        }

        finish();
        overridePendingTransition(0, 0);
    }
}
