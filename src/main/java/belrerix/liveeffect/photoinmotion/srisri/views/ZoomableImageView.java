package belrerix.liveeffect.photoinmotion.srisri.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView zoomed and panned through its image matrix, so getImageMatrix always maps bitmap px
 * to view px. Gestures act only while zoom is enabled, and every touch still reaches the
 * OnTouchListener set on it.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 8f;
    private final Matrix matriz = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleGestureDetector.OnScaleGestureListener scaleListener;
    private boolean zoomAtivado = false;
    private float escalaInicial = 1f;
    private float ultimoX, ultimoY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Kept between the fitted size and MAX_ZOOM times it.
                float escala = Math.max(escalaInicial, Math.min(getZoomScale() * detector.getScaleFactor(), escalaInicial * MAX_ZOOM));
                float fator = escala / getZoomScale();
                matriz.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matriz);
                if (scaleListener != null) {
                    scaleListener.onScale(detector);
                }
                return true;
            }
        });
    }

    public void setScaleListener(ScaleGestureDetector.OnScaleGestureListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setZoomAtivado(boolean zoomAtivado) {
        this.zoomAtivado = zoomAtivado;
    }

    /**
     * Screen px per bitmap px.
     */
    public float getZoomScale() {
        float[] valores = new float[9];
        matriz.getValues(valores);
        return valores[Matrix.MSCALE_X];
    }

    /**
     * Fits the image centred in the view (as FIT_CENTER), once both have a size.
     */
    public void restartZoom() {
        Drawable drawable = getDrawable();
        matriz.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            float largura = drawable.getIntrinsicWidth(), altura = drawable.getIntrinsicHeight();
            escalaInicial = Math.min(getWidth() / largura, getHeight() / altura);
            matriz.setScale(escalaInicial, escalaInicial);
            matriz.postTranslate((getWidth() - largura * escalaInicial) / 2f, (getHeight() - altura * escalaInicial) / 2f);
        }
        setImageMatrix(matriz);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A bitmap of the same size keeps the current zoom; another size is fitted anew.
        Drawable anterior = getDrawable();
        boolean mesmoTamanho = anterior != null && anterior.getIntrinsicWidth() == bitmap.getWidth() && anterior.getIntrinsicHeight() == bitmap.getHeight();
        super.setImageBitmap(bitmap);
        if (!mesmoTamanho) {
            restartZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        restartZoom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (zoomAtivado) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ultimoX = event.getX();
                    ultimoY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Panning goes on from the finger that stays.
                    int resta = event.getActionIndex() == 0 ? 1 : 0;
                    ultimoX = event.getX(resta);
                    ultimoY = event.getY(resta);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                        matriz.postTranslate(event.getX() - ultimoX, event.getY() - ultimoY);
                        setImageMatrix(matriz);
                    }
                    ultimoX = event.getX();
                    ultimoY = event.getY();
                    break;
            }
        }
        // The editor's OnTouchListener runs in super; while zooming the gesture is kept either way.
        return super.dispatchTouchEvent(event) || zoomAtivado;
    }
}
