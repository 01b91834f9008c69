package belrerix.liveeffect.photoinmotion.srisri.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The magnifier: the area around a spot of the image, enlarged AUMENTO times over its size on
 * screen.
 */
public class MotionView extends View {
    private static final float AUMENTO = 2f;
    private Bitmap bitmap;
    private float zoom = 1f;
    private float x, y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBorda = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setFilterBitmap(true);
        paintBorda.setStyle(Paint.Style.STROKE);
        paintBorda.setStrokeWidth(4f);
        paintBorda.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap, float zoom) {
        this.bitmap = bitmap;
        this.zoom = zoom;
        invalidate();
    }

    /**
     * The spot to enlarge, in bitmap coordinates.
     */
    public void setPosicaoLupa(float x, float y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (bitmap != null) {
            canvas.save();
            // The spot lands in the middle of the view.
            canvas.translate(getWidth() / 2f, getHeight() / 2f);
            canvas.scale(zoom * AUMENTO, zoom * AUMENTO);
            canvas.translate(-x, -y);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), paintBorda);
    }
}
