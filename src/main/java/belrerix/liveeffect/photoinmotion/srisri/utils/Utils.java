/*
 * Static helpers with no shared state: PNG byte round trips, a power-of-two sample size for
 * decoding large images, writing a PNG into app storage, a public Movies folder plus a media scan
 * to list a saved file, and two PorterDuff compositing helpers. The compositing pair splits one
 * image by the same mask into complementary layers: getImageMotion keeps what the mask leaves
 * uncovered, and getMaskPoint keeps what it covers.
 */
package belrerix.liveeffect.photoinmotion.srisri.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // BitmapFactory returns null when the bytes are not a decodable image, so callers get null
        // rather than an exception.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and alpha survives a round trip
        // through bytesToBitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * The smallest power of two that brings both sides within the requested size. Example: a
     * 4000x3000 image for 1080x1080 gives 4 (1000x750).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads outWidth and outHeight, so options must already hold the source size, as after a
        // bounds-only decode. A 1000x800 source for 1080x1080 keeps 1; a 2200x1000 source gives 4,
        // because 2200 / 2 = 1100 is still wider than 1080.
        int inSampleSize = 1;
        // The float division lets a side that is only a fraction over the limit still count as too
        // large.
        while ((float) options.outWidth / inSampleSize > reqWidth || (float) options.outHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Writes the bitmap as a PNG named after the project into the app's files folder.
     */
    public static Uri writeImageAndGetPathUri(Context context, Bitmap bitmap, String name) throws IOException {
        // The same name always maps to the same file, so saving again overwrites the earlier PNG.
        File file = new File(context.getFilesDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before the Uri is built, so the file is complete when the caller
        // reads it.
        out.close();
        return Uri.fromFile(file);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static File getPublicAlbumStorageDir(String name) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        // The result of mkdirs is ignored: a folder that already exists, or one that cannot be
        // made, still yields the File.
        file.mkdirs();
        return file;
    }

    public static void scannFile(Context context, File file) {
        // With null MIME types and a null callback, the scanner infers the type from the extension
        // and the caller is never told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /**
     * The image less the masked area (the mask's painted pixels are cleared).
     */
    public static Bitmap getImageMotion(Bitmap image, Bitmap mask, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), config);
        Canvas canvas = new Canvas(result);
        // The image is drawn at its own size at the origin; the mask is drawn at the origin too,
        // so it is expected to share the image's size.
        canvas.drawBitmap(image, 0, 0, null);
        // With no mask, the result is a plain copy of the image.
        if (mask != null) {
            Paint paint = new Paint();
            // DST_OUT scales each kept pixel by one minus the mask's alpha: alpha 255 clears it,
            // and alpha 128 leaves it about half transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, paint);
        }
        return result;
    }

    /**
     * Only the masked area of the image, transparent elsewhere.
     */
    public static Bitmap getMaskPoint(Bitmap image, Bitmap mask, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), config);
        // With no mask, the result stays fully transparent at the image's size.
        if (mask != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(mask, 0, 0, null);
            Paint paint = new Paint();
            // The mask is drawn first as the destination; SRC_IN then keeps image colour only
            // where the mask has alpha, so the mask's own colours never show.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(image, 0, 0, paint);
        }
        return result;
    }
}
