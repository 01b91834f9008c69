package belrerix.liveeffect.photoinmotion.srisri.classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.model.TriangleBitmap;

/**
 * Delaunay mesh (Bowyer-Watson) over the points' origins. It starts as the image's rectangle cut
 * by its four corners, fixed, so the image borders never move; a triangle moves only when one of
 * its corners is a motion point, so fixed points hold the area beyond them still.
 */
public class DeluxClass {
    private Bitmap imagem;
    private final List<Point> pontos = new ArrayList<>();
    private final List<TriangleBitmap> triangulos = new ArrayList<>();

    public DeluxClass(Bitmap imagem) {
        this.imagem = imagem;
        Point a = new Point(0, 0, true);
        Point b = new Point(imagem.getWidth(), 0, true);
        Point c = new Point(imagem.getWidth(), imagem.getHeight(), true);
        Point d = new Point(0, imagem.getHeight(), true);
        pontos.add(a);
        pontos.add(b);
        pontos.add(c);
        pontos.add(d);
        triangulos.add(new TriangleBitmap(a, b, c));
        triangulos.add(new TriangleBitmap(a, c, d));
    }

    public void addPonto(Point ponto) {
        float x = ponto.getXInit(), y = ponto.getYInit();
        // The mesh covers the image only: a point outside it, or on a vertex already there, is
        // left out.
        if (x < 0 || y < 0 || x > imagem.getWidth() || y > imagem.getHeight()) {
            return;
        }
        for (Point p : pontos) {
            if (p.getXInit() == x && p.getYInit() == y) {
                return;
            }
        }
        pontos.add(ponto);

        // The triangles whose circumcircle holds the point leave a hole; its outline is joined to
        // the point.
        List<TriangleBitmap> removidos = new ArrayList<>();
        for (TriangleBitmap t : triangulos) {
            if (t.circuncirculoContem(ponto)) {
                removidos.add(t);
            }
        }
        triangulos.removeAll(removidos);
        for (TriangleBitmap t : removidos) {
            Point[] v = t.getPontos();
            for (int i = 0; i < 3; i++) {
                Point a = v[i], b = v[(i + 1) % 3];
                boolean compartilhada = false;
                for (TriangleBitmap outro : removidos) {
                    compartilhada |= outro != t && outro.temAresta(a, b);
                }
                // A point on the image border lies on that border edge, which gives no triangle.
                if (!compartilhada && (b.getXInit() - a.getXInit()) * (y - a.getYInit()) != (b.getYInit() - a.getYInit()) * (x - a.getXInit())) {
                    triangulos.add(new TriangleBitmap(a, b, ponto));
                }
            }
        }
    }

    public void setImagemDelaunay(Bitmap imagem) {
        this.imagem = imagem;
    }

    public Bitmap getImagem() {
        return imagem;
    }

    public List<TriangleBitmap> getTriangulos() {
        return triangulos;
    }

    /**
     * The part that stays still: a mutable copy of the image with the moving triangles cleared.
     */
    public Bitmap getTriangleEstimation(Bitmap.Config config) {
        Bitmap estimativa = imagem.copy(config, true);
        Canvas canvas = new Canvas(estimativa);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (TriangleBitmap t : triangulos) {
            if (t.isMovel()) {
                canvas.drawPath(t.getPath(), paint);
            }
        }
        return estimativa;
    }
}
