package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;

/**
 * Picks the photo to animate: a new one from the camera or one from the gallery. The editor opens
 * on it and this screen stays beneath, until the editor or a preview finishes it.
 */
public class ActivityCameraGallery extends AppCompatActivity {

    public static Activity cameragallery_activity;
    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    private Uri cameraUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_gallery);
        cameragallery_activity = this;

        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes the photo into this file, reached through the FileProvider.
                File folder = new File(Environment.getExternalStorageDirectory(), "Motion On Photo");
                folder.mkdirs();
                File photo = new File(folder, System.currentTimeMillis() + ".jpg");
                cameraUri = FileProvider.getUriForFile(ActivityCameraGallery.this, getPackageName() + ".provider", photo);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });

        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    /**
     * The editor reads the chosen image from AppHelper.mainUri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            AppHelper.mainUri = cameraUri;
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            AppHelper.mainUri = data.getData();
        } else {
            return;
        }
        startActivity(new Intent(this, ActivityEditor.class));
    }
}
