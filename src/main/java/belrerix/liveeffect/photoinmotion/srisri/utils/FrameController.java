package belrerix.liveeffect.photoinmotion.srisri.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import belrerix.liveeffect.photoinmotion.srisri.classes.DeluxClass;
import belrerix.liveeffect.photoinmotion.srisri.model.TriangleBitmap;

public class FrameController {
    private static FrameController controller = null;

    private FrameController() {
    }

    public static FrameController getInstance() {
        if (controller == null) {
            controller = new FrameController();
        }
        return controller;
    }

    /**
     * The frame at t ms of a cycle of tempo ms: every moving triangle of the mesh drawn onto its
     * corners moved t / tempo of the way from origin to destination; transparent elsewhere.
     */
    public Bitmap getFrameEmMovimento(DeluxClass deluxClass, int tempo, int fps, float t, Bitmap.Config config) {
        Bitmap imagem = deluxClass.getImagem();
        Bitmap frame = Bitmap.createBitmap(imagem.getWidth(), imagem.getHeight(), config);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        // Without anti-aliasing neighbouring triangles share their edge pixels, leaving no seam.
        paint.setAntiAlias(false);
        paint.setFilterBitmap(true);
        paint.setShader(new BitmapShader(imagem, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        for (TriangleBitmap triangulo : deluxClass.getTriangulos()) {
            if (triangulo.isMovel()) {
                triangulo.desenhar(canvas, paint, t / tempo);
            }
        }
        return frame;
    }

    /**
     * A triangle wave: 0 where the layer's motion wraps (t = 0 and t = tempo), 255 at mid-cycle.
     */
    public int getAlpha(int tempo, float t) {
        return Math.round(255 * (1 - Math.abs(2 * t / tempo - 1)));
    }
}
