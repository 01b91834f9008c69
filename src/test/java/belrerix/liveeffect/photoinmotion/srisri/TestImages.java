package belrerix.liveeffect.photoinmotion.srisri;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes small test photos, as a camera or gallery would hand them to the app. */
public final class TestImages {

    private TestImages() {
    }

    /** A PNG file of the given size with a horizontal colour ramp, as a file Uri. */
    public static Uri png(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 128));
            }
        }
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
