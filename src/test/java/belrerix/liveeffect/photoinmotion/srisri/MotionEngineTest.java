package belrerix.liveeffect.photoinmotion.srisri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;

import belrerix.liveeffect.photoinmotion.srisri.classes.DeluxClass;
import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.utils.FrameController;
import belrerix.liveeffect.photoinmotion.srisri.utils.Utils;

/** The rules the preview and the saved clips rest on: which parts of a frame move, and the loop's blend. */
@RunWith(RobolectricTestRunner.class)
public class MotionEngineTest {

    private static final int TEMPO = 2000;
    private static final Bitmap.Config ARGB = Bitmap.Config.ARGB_8888;

    @Test
    public void aMidCycleFrameMovesTheMeshButNotTheMaskedAreaNorBeyondTheAnchors() throws Exception {
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(TestImages.png(100, 100).getPath())).copy(ARGB, true);
        Bitmap mask = Bitmap.createBitmap(100, 100, ARGB);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(mask).drawCircle(45, 50, 4, red);

        Bitmap frame = frame(image, mask, TEMPO / 2f), semMascara = frame(image, null, TEMPO / 2f);

        // Beside the motion point (30,50 to 50,50) the image has moved.
        assertNotEquals(image.getPixel(35, 50), frame.getPixel(35, 50));
        // The masked spot would move, but the mask holds it.
        assertNotEquals(image.getPixel(45, 50), semMascara.getPixel(45, 50));
        assertEquals(image.getPixel(45, 50), frame.getPixel(45, 50));
        // Beyond the fixed anchor at 70,50 no triangle has a moving corner.
        assertEquals(image.getPixel(95, 50), frame.getPixel(95, 50));
    }

    @Test
    public void aLayerIsInvisibleWhereItWrapsAndOpaqueAtMidCycle() {
        FrameController frames = FrameController.getInstance();
        assertEquals(0, frames.getAlpha(TEMPO, 0));
        assertEquals(0, frames.getAlpha(TEMPO, TEMPO));
        assertEquals(255, frames.getAlpha(TEMPO, TEMPO / 2f));
    }

    /** The frame at t ms, composed as VideoSaveAsyncTask composes each frame of a clip. */
    private static Bitmap frame(Bitmap image, Bitmap mask, float t) {
        DeluxClass mesh = new DeluxClass(Utils.getImageMotion(image, mask, ARGB));
        mesh.addPonto(new Point(30, 50, 50, 50));
        mesh.addPonto(new Point(70, 50, true));
        Bitmap parado = mesh.getTriangleEstimation(ARGB);
        new Canvas(parado).drawBitmap(Utils.getMaskPoint(image, mask, ARGB), 0, 0, null);

        FrameController frames = FrameController.getInstance();
        float t2 = (t + TEMPO / 2f) % TEMPO;
        Bitmap frame = image.copy(ARGB, true);
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(frames.getFrameEmMovimento(mesh, TEMPO, 30, t, ARGB), 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(frames.getAlpha(TEMPO, t2));
        canvas.drawBitmap(frames.getFrameEmMovimento(mesh, TEMPO, 30, t2, ARGB), 0, 0, paint);
        canvas.drawBitmap(parado, 0, 0, null);
        return frame;
    }
}
