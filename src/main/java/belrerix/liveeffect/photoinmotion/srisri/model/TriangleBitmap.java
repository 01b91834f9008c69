package belrerix.liveeffect.photoinmotion.srisri.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One triangle of the mesh: its three points, its circumcircle (for the triangulation) and the
 * drawing of its piece of the image onto its moved corners.
 */
public class TriangleBitmap {
    public static final float STROKE_DOT_SPACE_INIT = 10f;
    private final Point[] pontos;
    private final double centroX, centroY, raio2;

    public TriangleBitmap(Point a, Point b, Point c) {
        pontos = new Point[]{a, b, c};
        double ax = a.getXInit(), ay = a.getYInit(), bx = b.getXInit(), by = b.getYInit(), cx = c.getXInit(), cy = c.getYInit();
        double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        centroX = ((ax * ax + ay * ay) * (by - cy) + (bx * bx + by * by) * (cy - ay) + (cx * cx + cy * cy) * (ay - by)) / d;
        centroY = ((ax * ax + ay * ay) * (cx - bx) + (bx * bx + by * by) * (ax - cx) + (cx * cx + cy * cy) * (bx - ax)) / d;
        raio2 = (ax - centroX) * (ax - centroX) + (ay - centroY) * (ay - centroY);
    }

    public Point[] getPontos() {
        return pontos;
    }

    public boolean circuncirculoContem(Point p) {
        double dx = p.getXInit() - centroX, dy = p.getYInit() - centroY;
        return dx * dx + dy * dy < raio2;
    }

    public boolean temAresta(Point a, Point b) {
        boolean temA = false, temB = false;
        for (Point p : pontos) {
            temA |= p == a;
            temB |= p == b;
        }
        return temA && temB;
    }

    /**
     * True when a corner moves (a motion point whose destination differs from its origin): only
     * these triangles are warped, the rest of the image stays still.
     */
    public boolean isMovel() {
        for (Point p : pontos) {
            if (!p.isFixo() && (p.getXFim() != p.getXInit() || p.getYFim() != p.getYInit())) {
                return true;
            }
        }
        return false;
    }

    public Path getPath() {
        return getPath(0f);
    }

    /**
     * Draws this triangle's piece of the image (the paint's BitmapShader) onto its corners moved
     * by fracao (0 origin, 1 destination).
     */
    public void desenhar(Canvas canvas, Paint paint, float fracao) {
        float[] origem = posicoes(0f), destino = posicoes(fracao);
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(origem, 0, destino, 0, 3);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawPath(getPath(fracao), paint);
    }

    private Path getPath(float fracao) {
        float[] xy = posicoes(fracao);
        Path path = new Path();
        path.moveTo(xy[0], xy[1]);
        path.lineTo(xy[2], xy[3]);
        path.lineTo(xy[4], xy[5]);
        path.close();
        return path;
    }

    private float[] posicoes(float fracao) {
        float[] xy = new float[6];
        for (int i = 0; i < 3; i++) {
            Point p = pontos[i];
            float f = p.isFixo() ? 0f : fracao;
            xy[2 * i] = p.getXInit() + (p.getXFim() - p.getXInit()) * f;
            xy[2 * i + 1] = p.getYInit() + (p.getYFim() - p.getYInit()) * f;
        }
        return xy;
    }
}
