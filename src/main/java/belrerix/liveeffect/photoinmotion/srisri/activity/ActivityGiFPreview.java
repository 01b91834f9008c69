/*
 * Shows a finished GIF given by the "gif_path" extra, with back, share, home and folder actions.
 * When the path is present, onCreate loads it with Glide and wires the buttons. Back and home both
 * go through BackScreen, which uses the other screens' static handles to finish the tracked
 * editor, preview, help and saved screens and then this one. The folder action finishes the same
 * screens plus the camera-gallery screen and opens a new saved list. share wraps the file in a
 * FileProvider URI and adds a subject and a store link.
 */
package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import belrerix.liveeffect.photoinmotion.srisri.R;

public class ActivityGiFPreview extends AppCompatActivity {

    RelativeLayout rl_share, rl_home, rl_folder;
    ImageView iv_back;
    private String gifPath;
    /**
     * Static handle to the latest instance, set in onCreate, so other screens' navigation code can
     * finish it when it is not null.
     */
    public static Activity gif_preview_activity;
    RequestOptions requestOptions;

    RelativeLayout rel_ad_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_preview);
        gif_preview_activity = this;

        Intent intent = getIntent();
        // With no extra the path is null, so nothing loads and none of the buttons get listeners.
        gifPath = intent.getStringExtra("gif_path");

        if (gifPath != null) {
            ImageView imageViewpro = findViewById(R.id.img_gif);

            Glide.with(this)
                    .asGif()
                    .load("file://" + gifPath)
                    .into(imageViewpro);

            rl_share = findViewById(R.id.rl_share);
            rl_home = findViewById(R.id.rl_home);
            rl_folder = findViewById(R.id.rl_folder);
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
                    // Home does exactly what back does and goes through BackScreen.
                    onBackPressed();
                }
            });

            rl_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SavedScreen();
                }
            });
        }
    }

    /**
     * Finishes every tracked screen, including an already open saved screen and this one, then
     * starts a new saved list screen and finishes with no transition animation.
     */
    public void SavedScreen() {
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

        Intent mIntent = new Intent(ActivityGiFPreview.this, ActivitySaved.class);
        startActivity(mIntent);

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Same minutes-and-seconds format as the creation preview: 59999 ms gives 0 minutes and 59
     * seconds, so "00:59".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public void share() {
        Intent i = new Intent(Intent.ACTION_SEND);

        String shareSub = "Motion On Photo";
        i.putExtra(Intent.EXTRA_SUBJECT, shareSub);

        i.setType("image/gif");

        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException if no provider with that authority is declared or the file lies
        // outside its configured paths.
        Uri uri = FileProvider.getUriForFile(ActivityGiFPreview.this, this.getApplicationContext().getPackageName() + ".provider", new File(gifPath));

        i.putExtra(Intent.EXTRA_STREAM, uri);
        // The share text ends with a store link built from this app's package name, so it follows
        // the package name.
        i.putExtra(Intent.EXTRA_TEXT, "You can also create your own motion image using this app--" + "\n\nhttp://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(Intent.createChooser(i, "Where to Share?"));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the ad area by setting it GONE, and looks the view up again on each call.
     */
    private void Hide_Ad_Layout() {

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The default back handling is not called; BackScreen's finish closes the screen instead.
     */
    @Override
    public void onBackPressed() {
        BackScreen();
    }

    public void BackScreen() {
        HomeScreen();
        overridePendingTransition(0, 0);
    }

    /**
     * Finishes every tracked screen except the camera-gallery screen, so that screen stays open,
     * then finishes itself with no transition animation.
     */
    private void HomeScreen() {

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
