/*
 * Holds one point's origin, destination, fixed flag, selection flag and tb_ponto row id, plus the
 * SQL that creates and drops that table. Project writes and reads these fields, TriangleBitmap
 * reads origin and destination to warp the mesh, and EffectsController.getImagemRepresentacao
 * draws each point as a dot at its origin and, when it moves, an arrow to its destination.
 * Distance checks use origins only.
 */
package belrerix.liveeffect.photoinmotion.srisri.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A point of the project: a motion point (origin to destination) or a fixed one (an anchor, or a
 * touch spot), whose destination stays at its origin.
 */
public class Point {
    /**
     * Project.getValores writes 1 or 0 into fixo, and carregarPontos treats only 1 as fixed.
     */
    public static final String CREATE_TABLE = "CREATE TABLE tb_ponto (id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id_projeto INTEGER, x_init REAL, y_init REAL, x_fim REAL, y_fim REAL, fixo INTEGER)";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS tb_ponto";

    // Sizes in screen pixels at zoom 1; they are divided by the zoom when drawn. They fit the 10 px
    // tall strip of FunctionController.getSetaRepresentacao.
    private static final float RAIO_PONTO = 4f, STROKE_SETA = 2f, TAMANHO_CABECA = 8f;

    /**
     * Stays 0 until Project.addPonto stores the row id returned by the insert.
     */
    private long id;
    private float xInit, yInit, xFim, yFim;
    private boolean fixo;
    private boolean selecionado;

    public Point(float x, float y, boolean fixo) {
        this(x, y, x, y);
        this.fixo = fixo;
    }

    /**
     * Leaves fixo false, so this builds a motion point even when both ends coincide.
     */
    public Point(float x1, float y1, float x2, float y2) {
        this.xInit = x1;
        this.yInit = y1;
        this.xFim = x2;
        this.yFim = y2;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getXInit() {
        return xInit;
    }

    public float getYInit() {
        return yInit;
    }

    public float getXFim() {
        return xFim;
    }

    public float getYFim() {
        return yFim;
    }

    public boolean isFixo() {
        return fixo;
    }

    public void setDestino(float x, float y) {
        this.xFim = x;
        this.yFim = y;
    }

    /**
     * Uses origins only, whatever the destinations. For example, (0,0) to (3,4) gives 5.
     */
    public double distanciaPara(Point p) {
        return Math.hypot(p.xInit - xInit, p.yInit - yInit);
    }

    /**
     * Inclusive, so a point exactly raio from the centre counts as inside.
     */
    public boolean naCircunferencia(Point centro, double raio) {
        return distanciaPara(centro) <= raio;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    /**
     * Scales all four coordinates and keeps fixo and id; selecionado is not copied, so the copy
     * starts unselected. With escala 0.5, (100,40)→(200,80) becomes (50,20)→(100,40).
     */
    public Point getCopy(float escala) {
        Point p = new Point(xInit * escala, yInit * escala, xFim * escala, yFim * escala);
        p.fixo = fixo;
        p.id = id;
        return p;
    }

    public void desenharPonto(Canvas c, int alpha, float zoom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selecionado ? Color.YELLOW : Color.WHITE);
        paint.setAlpha(alpha);
        // At zoom 2 the radius is 2 image pixels, which shows as 4 on screen.
        c.drawCircle(xInit, yInit, RAIO_PONTO / zoom, paint);
    }

    public void desenharSeta(Canvas c, int alpha, float zoom) {
        // Covers fixed points, whose destination always equals their origin, and motion points not
        // yet dragged.
        if (xInit == xFim && yInit == yFim) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(selecionado ? Color.YELLOW : Color.WHITE);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_SETA / zoom);
        c.drawLine(xInit, yInit, xFim, yFim, paint);

        // The head is a filled triangle with its tip on the destination, its sides 30 degrees off
        // the line.
        double angulo = Math.atan2(yFim - yInit, xFim - xInit);
        // For a rightward arrow at zoom 1 (angle 0), the head's back corners land at about
        // xFim−6.93 and yFim±4.
        float cabeca = TAMANHO_CABECA / zoom;
        Path path = new Path();
        path.moveTo(xFim, yFim);
        path.lineTo((float) (xFim - cabeca * Math.cos(angulo - Math.PI / 6)), (float) (yFim - cabeca * Math.sin(angulo - Math.PI / 6)));
        path.lineTo((float) (xFim - cabeca * Math.cos(angulo + Math.PI / 6)), (float) (yFim - cabeca * Math.sin(angulo + Math.PI / 6)));
        path.close();
        // The same paint drew the line as a stroke, so it is switched to fill for the head.
        paint.setStyle(Paint.Style.FILL);
        c.drawPath(path, paint);
    }
}
