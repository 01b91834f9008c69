package belrerix.liveeffect.photoinmotion.srisri.utils;

import android.graphics.Bitmap;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

/**
 * Writes the frames it is given into an H.264 MP4 (jcodec), fps frames a second.
 */
public class VideoEncoder {
    private SequenceEncoder encoder;
    private Picture picture;
    private int[] pixels;

    // The clip's length comes from the frames given, so durationMs is not needed here.
    public VideoEncoder(File file, int width, int height, int fps, int durationMs) throws IOException {
        encoder = SequenceEncoder.createSequenceEncoder(file, fps);
        picture = Picture.create(width, height, ColorSpace.RGB);
        pixels = new int[width * height];
    }

    // The bitmap must be width x height. jcodec keeps each channel as a signed byte: value - 128.
    public void encodeFrame(Bitmap bitmap) throws IOException {
        bitmap.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            rgb[i * 3 + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            rgb[i * 3 + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        encoder.encodeNativeFrame(picture);
    }

    public void finish() throws IOException {
        encoder.finish();
    }
}
