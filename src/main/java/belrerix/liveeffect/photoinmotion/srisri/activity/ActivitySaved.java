package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import belrerix.liveeffect.photoinmotion.srisri.R;

/**
 * Saved creations: the videos list and the GIF grid, one shown at a time. Both fragments are
 * created with the layout, so the previews can refresh either of them.
 */
public class ActivitySaved extends AppCompatActivity {

    public static Activity saved_activity;
    /**
     * The folder VideoSaveAsyncTask writes the GIFs to.
     */
    public static File destination_gif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout creates SavedGIFFragment, which scans it.
        destination_gif = new File(Environment.getExternalStorageDirectory(), "Motion On Photo" + File.separator + "Motion GIF");
        setContentView(R.layout.activity_saved);
        saved_activity = this;

        final View fl_video = findViewById(R.id.fl_video);
        final View fl_gif = findViewById(R.id.fl_gif);
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_video.setVisibility(View.VISIBLE);
                fl_gif.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_gif.setVisibility(View.VISIBLE);
                fl_video.setVisibility(View.GONE);
            }
        });
    }
}
