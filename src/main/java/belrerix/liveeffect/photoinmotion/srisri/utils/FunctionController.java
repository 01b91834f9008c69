/*
 * Runs the editor's tool bar and mask layer through one shared controller: init binds it to an
 * Activity, restartDefinitions looks up the buttons, seek bars and paints, and each button click
 * picks a tool code in typeElement and reports it to a ToolsListener. Two seek bars set the brush
 * radius or the sequence arrow length and the preview duration, and send both the value and a
 * small preview bitmap to the listener. Point selection goes through EffectsController's point
 * iteration. Mask painting and erasing go through the inner MaskController, and maskPaint draws
 * the mask, the selection box and the brush ring over a frame. Static getters read the singleton,
 * so init must run before any of them is used.
 */
package belrerix.liveeffect.photoinmotion.srisri.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;

import java.text.NumberFormat;

import belrerix.liveeffect.photoinmotion.srisri.DilipMasterClass;
import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.model.TriangleBitmap;

public class FunctionController implements View.OnClickListener {
    /**
     * Preview duration bounds in milliseconds; seekPreviewSpeed's range is their difference, 8000.
     */
    public static final int MAX_TEMPO_PREVIEW = 10000;
    public static final int MIN_TEMPO_PREVIEW = 2000;
    /**
     * Single shared instance; it is created on the first init and reused by every later one.
     */
    private static FunctionController controller = null;
    /**
     * Sequence arrow length in pixels. The shared seek bar runs from 0 to MAX_SEQUENCE -
     * MIN_SEQUENCE (216), offset by MIN_SEQUENCE, so the length stays within 24 to 240.
     */
    private static final int INIT_SEQUENCE = 64;
    public static final int MAX_SEQUENCE = 240;
    public static final int MIN_SEQUENCE = 24;
    /**
     * Default overlay alpha for the mask tint, out of 255.
     */
    private static final int INIT_ALPHA_MASK = 150;
    /**
     * Base stroke width in pixels for outlines; maskPaint divides it by zoom, with a floor of half
     * this value.
     */
    private static float STROKE_INIT = 4f;
    public static boolean isFubction = false;
    private int alphaMask = INIT_ALPHA_MASK;
    public Activity activity;
    private boolean enabled = true;
    /**
     * True only while the eraser tool is active; every click resets it first, and only the
     * ll_erase branch sets it.
     */
    private int ferramentaAtual = -1;
    private boolean isApagandoMascara = false;
    private boolean isMascarando = false;
    private boolean isSelecionando = false;
    private LinearLayout ll_motion, ll_delete, ll_mask, ll_eraser, ll_zoom, ll_sequence;
    private ImageView img_zoom;
    private boolean playingPreview = false;
    /**
     * Brush radius in screen pixels, kept within 3 to 100 by the seek bar's +3 offset; mask
     * drawing divides it by zoom to get bitmap pixels.
     */
    public int raioMask = 20;
    private Paint paintSelect;
    private Paint paintMotion, paintRepresMotion;
    private Point selecaoFinal, selecaoInicial;
    public int sequenceValues = INIT_SEQUENCE;
    private boolean showDetalhes = false;
    /**
     * Preview duration in milliseconds; the speed seek bar listener writes it as MAX_TEMPO_PREVIEW
     * minus progress.
     */
    public int tempoPreview = 10000;
    /**
     * Current tool code: 1 motion, 3 mask, 4 selection, 5 sequence, 6 eraser, 7 zoom, 0 none; the
     * seek bar listener and getRaioRepresentacao branch on these values.
     */
    public int typeElement = 0;
    private SeekBar seekMaskEraser, seekPreviewSpeed;
    public ImageView img_detail_top, fab_delete;
    private RelativeLayout rl_seekmaskEraser, rl_seekPreviewSpeed;
    public ToolsListener toolsListener;
    private MaskController maskController;
    /**
     * Last brush position passed to addMask or deleteMask, kept so maskPaint can draw the brush
     * ring where the finger was.
     */
    private float xPose, yPose;

    private FunctionController() {
    }

    /**
     * Rebinds the singleton to the given activity and rebuilds its views, paints and
     * MaskController. Fields that restartDefinitions does not touch (raioMask, sequenceValues,
     * tempoPreview, alphaMask, typeElement) keep their values from earlier calls.
     */
    public static FunctionController init(Activity activity) {
        if (controller == null) {
            controller = new FunctionController();
        }

        controller.activity = activity;
        controller.restartDefinitions();

        return controller;
    }

    @Override
    public void onClick(View view) {
        // Hiding both sub-tool panels and the delete button, and clearing the eraser flag, before
        // the switch means each branch only has to show what its own tool needs.
        rl_seekmaskEraser.setVisibility(View.INVISIBLE);
        rl_seekPreviewSpeed.setVisibility(View.INVISIBLE);
        fab_delete.setVisibility(View.INVISIBLE);
        isApagandoMascara = false;
        switch (view.getId()) {
            // Every tool branch follows the same order: highlight its own button, reset the
            // others, stop any running preview, show the stopped play icon, set typeElement, then
            // notify the listener. The zoom branch is the only one that keeps the current point
            // selection.
            case R.id.ll_motion:
                apagarSelecao();
                ll_motion.setBackgroundColor(activity.getResources().getColor(R.color.lightColorPrimary));
                ll_sequence.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_zoom.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_delete.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_mask.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                img_zoom.setImageResource(R.drawable.img_zoom);

                ll_eraser.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                stopPreview();

                ActivityEditor.img_play.setImageResource(R.drawable.img_play_stopped);
                typeElement = 1;
                toolsListener.onPressSetaMovimento();
                break;
            case R.id.ll_zoom:
                ll_motion.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_sequence.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_delete.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_zoom.setBackgroundColor(activity.getResources().getColor(R.color.lightColorPrimary));
                img_zoom.setImageResource(R.drawable.img_zoom);

                ll_mask.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_eraser.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                stopPreview();
                ActivityEditor.img_play.setImageResource(R.drawable.img_play_stopped);
                typeElement = 7;
                toolsListener.onPressZoom();

                break;
            case R.id.ll_sequence:
                apagarSelecao();
                ll_motion.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_sequence.setBackgroundColor(activity.getResources().getColor(R.color.lightColorPrimary));
                ll_zoom.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_delete.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_mask.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                img_zoom.setImageResource(R.drawable.img_zoom);

                ll_eraser.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                stopPreview();

                ActivityEditor.img_play.setImageResource(R.drawable.img_play_stopped);
                typeElement = 5;
                rl_seekmaskEraser.setVisibility(View.VISIBLE);
                // The one seek bar serves both sequence and brush size, so its range is reset on
                // every switch. With the default length 64, the max is 216 and the progress is 64
                // - 24 = 40.
                seekMaskEraser.setMax(MAX_SEQUENCE - MIN_SEQUENCE);
                seekMaskEraser.setProgress(sequenceValues - MIN_SEQUENCE);

                toolsListener.onPressSetaMovSequencia();
                toolsListener.onChangeTamanhoSetaMovSequencia(sequenceValues, getSetaRepresentacao());
                break;
            case R.id.ll_mask:
                apagarSelecao();
                ll_motion.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_sequence.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_delete.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_zoom.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                img_zoom.setImageResource(R.drawable.img_zoom);
                ll_mask.setBackgroundColor(activity.getResources().getColor(R.color.lightColorPrimary));
                ll_eraser.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                stopPreview();
                ActivityEditor.img_play.setImageResource(R.drawable.img_play_stopped);
                typeElement = 3;
                rl_seekmaskEraser.setVisibility(View.VISIBLE);
                // Range 0 to 97 maps to a radius of 3 to 100 through the +3 offset in the
                // listener; the default radius 20 gives a progress of 17.
                seekMaskEraser.setMax(97);
                seekMaskEraser.setProgress(raioMask - 3);

                toolsListener.onPressMascara();
                toolsListener.onChangeRaioMascara(getRaioMask(), getRaioRepresentacao());
                break;
            case R.id.ll_erase:
                apagarSelecao();
                ll_motion.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_sequence.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_zoom.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_delete.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_mask.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                img_zoom.setImageResource(R.drawable.img_zoom);

                ll_eraser.setBackgroundColor(activity.getResources().getColor(R.color.lightColorPrimary));
                stopPreview();
                ActivityEditor.img_play.setImageResource(R.drawable.img_play_stopped);
                isApagandoMascara = true;
                typeElement = 6;
                rl_seekmaskEraser.setVisibility(View.VISIBLE);
                seekMaskEraser.setMax(97);
                seekMaskEraser.setProgress(raioMask - 3);
                toolsListener.onPressApagarMascara();
                toolsListener.onChangeRaioMascara(getRaioMask(), getRaioRepresentacao());
                break;
            // Deleting leaves typeElement and the button highlights unchanged, so the selection
            // tool stays active after the selected points are removed.
            case R.id.fab_delete:
                stopPreview();

                toolsListener.onPressDelete();
                ActivityEditor.img_play.setImageResource(R.drawable.img_play_stopped);
                break;
            case R.id.ll_delete:
                apagarSelecao();
                ll_motion.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_sequence.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_delete.setBackgroundColor(activity.getResources().getColor(R.color.lightColorPrimary));
                ll_mask.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                ll_zoom.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                img_zoom.setImageResource(R.drawable.img_zoom);

                ll_eraser.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                stopPreview();
                ActivityEditor.img_play.setImageResource(R.drawable.img_play_stopped);
                typeElement = 4;
                toolsListener.onPressSelecao();
                break;
            default:
                // Any other view id clears the tool code, so the seek bar listener then ignores
                // changes.
                typeElement = 0;
                break;
        }

    }

    public void setSelecionando(boolean isSelecionando) {
        this.isSelecionando = isSelecionando;
    }

    public void setMascarando(boolean isMascarando) {
        this.isMascarando = isMascarando;
    }

    /**
     * Clears the selected flag on every point that EffectsController iterates and hides the delete
     * button.
     */
    public void apagarSelecao() {
        EffectsController.getInstance().iterarPontos(new EffectsController.IteradorDePonto() {
            @Override
            public void onIterate(Point ponto) {
                ponto.setSelecionado(false);
            }
        });
        fab_delete.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects the points whose starting coordinates fall in the box between the two corners, and
     * keeps the corners for maskPaint to draw the dashed outline.
     */
    public void setSelecionando(Point ponto, Point final_point) {
        this.selecaoInicial = ponto;
        this.selecaoFinal = final_point;

        // Taking min and max of each axis makes the drag direction irrelevant: dragging from
        // (100,50) to (40,80) gives Rect(40,50,100,80).
        final Rect rect = new Rect(Math.round(final_point.getXInit() < ponto.getXInit() ? final_point.getXInit() : ponto.getXInit()), Math.round(final_point.getYInit() < ponto.getYInit() ? final_point.getYInit() : ponto.getYInit()), Math.round(final_point.getXInit() > ponto.getXInit() ? final_point.getXInit() : ponto.getXInit()), Math.round(final_point.getYInit() > ponto.getYInit() ? final_point.getYInit() : ponto.getYInit()));
        setSelecionando(true);
        // Rect.contains excludes the right and bottom edges and is false for an empty rect, so a
        // pure tap selects nothing here, and points on the far edges of a drag are left out.
        EffectsController.getInstance().iterarPontos(new EffectsController.IteradorDePonto() {
            @Override
            public void onIterate(Point ponto) {
                ponto.setSelecionado(rect.contains(Math.round(ponto.getXInit()), Math.round(ponto.getYInit())));
            }
        });
        // A drag of 24 px or less is treated as a tap: points within 24 px of the tap are selected
        // as well, and the delete button shows for them.
        if (ponto.distanciaPara(final_point) <= 24) {

            EffectsController.getInstance().iterarPontos(new EffectsController.IteradorDePonto() {
                @Override
                public void onIterate(Point p) {
                    // Each point that naCircunferencia matches for a 24 px radius around the start
                    // is added to the selection, on top of any from the box.
                    if (p.naCircunferencia(ponto, 24.0)) {
                        p.setSelecionado(true);
                        fab_delete.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Lets callers show or hide the delete button outside a selection drag.
     */
    public void setDeleteToolVisibility(boolean visibility) {
        fab_delete.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Removes the given layer's pixels from the mask; this is the inverse of the layer that
     * addMask(x, y, zoom) returns.
     */
    public void deleteMask(Bitmap mask) {
        this.maskController.deleteMask(mask);
    }

    /**
     * Erases a brush dab at the given bitmap position and returns the pixels it removed, or null
     * when no mask exists yet.
     */
    public Bitmap deleteMask(float x, float y, float zoom) {
        xPose = x;
        yPose = y;
        return this.maskController.deleteMask(x, y, zoom);
    }

    /**
     * Adds a whole layer back onto the mask, creating the mask bitmap first if needed.
     */
    public void addMask(Bitmap mask) {
        this.maskController.addMask(mask);
    }

    /**
     * Paints a brush dab and returns only the pixels it newly covered, so deleteMask(Bitmap) can
     * later remove exactly that dab.
     */
    public Bitmap addMask(float x, float y, float zoom) {
        xPose = x;
        yPose = y;
        return this.maskController.addMask(x, y, zoom);
    }

    /**
     * Draws onto the given frame bitmap in order: the tinted mask, then the dashed selection box
     * while a selection is in progress, then the brush ring while masking. The bitmap must be
     * mutable for the Canvas.
     */
    public void maskPaint(Bitmap bitmap, float zoom) {
        this.maskController.pintarCor(bitmap);
        Canvas canvas = new Canvas(bitmap);
        // Keeps outlines a steady width on screen as zoom changes, with a floor: zoom 0.5 gives 8,
        // zoom 1 gives 4, and zoom 4 would give 1 but is held at 2.
        float strokeInit = Math.max(STROKE_INIT / zoom, STROKE_INIT / 2);
        if (selecaoInicial != null && this.selecaoFinal != null && isSelecionando) {
            // Dash and gap lengths are divided by zoom for the same reason, so the dashes keep
            // their on-screen size.
            paintSelect.setPathEffect(new DashPathEffect(new float[]{TriangleBitmap.STROKE_DOT_SPACE_INIT / zoom, 2 * TriangleBitmap.STROKE_DOT_SPACE_INIT / zoom}, 0));

            paintSelect.setStrokeWidth(strokeInit);

            canvas.drawRect(selecaoInicial.getXInit(), selecaoInicial.getYInit(), this.selecaoFinal.getXInit(), this.selecaoFinal.getYInit(), paintSelect);

        }

        if (isMascarando) {
            paintMotion.setStrokeWidth(strokeInit);
            // The radius is converted to bitmap pixels: a 20 px brush at zoom 2 draws a ring of
            // 10.
            canvas.drawCircle(xPose, yPose, getRaioMask() / zoom, paintMotion);
        }
    }

    /**
     * Null drops the current mask; otherwise a mutable ARGB_8888 copy becomes the mask, so later
     * edits never write into the caller's bitmap.
     */
    public void setMotionInic(Bitmap mask) {
        if (mask == null) {
            this.maskController.clearMask();
        } else {
            this.maskController.setMask(mask);
        }
    }

    /**
     * Returns the live mask bitmap, not a copy. A bitmap obtained here is recycled by the next
     * clearMask or setMotionInic(null) and can't be drawn after that.
     */
    public static Bitmap getMask() {
        return controller != null ? controller.maskController.mask : null;
    }

    public int getTamMovSequencia() {
        return sequenceValues;
    }

    public static int getRaioMask() {
        return controller.raioMask;
    }

    public int getTipoFerramenta() {
        return typeElement;
    }

    public boolean isPlayingPreview() {
        return playingPreview;
    }

    /**
     * Notifies the listener only when one has been set, so this can run before setToolsListener.
     */
    public void stopPreview() {
        playingPreview = false;
        rl_seekPreviewSpeed.setVisibility(View.INVISIBLE);
        if (toolsListener != null) {
            toolsListener.onStopPreview();
        }
    }

    /**
     * Starts the preview and shows the speed bar even when no tool is chosen; in that case it only
     * adds an error toast.
     */
    public void playPreview() {
        playingPreview = true;
        if (typeElement == 0) {
            DilipMasterClass.ShowErrorToast(activity, "Please select area first!");
        }
        rl_seekPreviewSpeed.setVisibility(View.VISIBLE);
        if (toolsListener != null) {
            toolsListener.onPlayPreview();
        }
    }

    public boolean isApagandoMascara() {
        return isApagandoMascara;
    }

    public void setSubToolTamanhoPincelVisibility(boolean visibility) {
        rl_seekmaskEraser.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSubToolVelocidadeVisibility(boolean visibility) {
        rl_seekPreviewSpeed.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds the paints and a new MaskController, then binds every tool button to this listener.
     * The buttons start disabled until setEnabled(true), and both sub-tool panels and the delete
     * button start hidden.
     */
    public void restartDefinitions() {
        maskController = new MaskController();

        img_detail_top = activity.findViewById(R.id.img_detail_top);
        img_detail_top.setVisibility(View.INVISIBLE);

        paintSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelect.setFilterBitmap(true);
        paintSelect.setStyle(Paint.Style.STROKE);
        paintSelect.setColor(Color.WHITE);
        paintSelect.setStrokeWidth(STROKE_INIT);


        paintMotion = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMotion.setFilterBitmap(true);
        paintMotion.setStyle(Paint.Style.STROKE);
        paintMotion.setColor(Color.WHITE);
        paintMotion.setStrokeWidth(STROKE_INIT);

        paintRepresMotion = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRepresMotion.setFilterBitmap(true);
        paintRepresMotion.setStyle(Paint.Style.FILL);
        paintRepresMotion.setAlpha(maskController.getAlpha());
        paintRepresMotion.setColor(maskController.getColor());

        ll_motion = activity.findViewById(R.id.ll_motion);
        ll_motion.setEnabled(false);
        ll_motion.setOnClickListener(this);
        ll_sequence = activity.findViewById(R.id.ll_sequence);
        ll_sequence.setEnabled(false);
        ll_sequence.setOnClickListener(this);
        ll_delete = activity.findViewById(R.id.ll_delete);
        ll_delete.setEnabled(false);
        ll_delete.setOnClickListener(this);
        img_zoom = activity.findViewById(R.id.img_zoom);

        ll_zoom = activity.findViewById(R.id.ll_zoom);
        ll_zoom.setEnabled(false);
        ll_zoom.setOnClickListener(this);

        ll_mask = activity.findViewById(R.id.ll_mask);
        ll_mask.setEnabled(false);
        ll_mask.setOnClickListener(this);
        ll_eraser = activity.findViewById(R.id.ll_erase);
        ll_eraser.setEnabled(false);
        ll_eraser.setOnClickListener(this);

        fab_delete = activity.findViewById(R.id.fab_delete);
        fab_delete.setVisibility(View.INVISIBLE);
        fab_delete.setImageResource(R.drawable.img_remove);
        fab_delete.setOnClickListener(this);
        seekMaskEraser = activity.findViewById(R.id.seekMaskEraser);
        // Applies only changes made by the user, so the setProgress calls in onClick, which only
        // position the thumb, leave raioMask and sequenceValues as they are. Each change sends the
        // new value and a fresh preview bitmap.
        seekMaskEraser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    switch (typeElement) {
                        case 3:
                        case 6:
                            // Progress 0 to 97 becomes a radius of 3 to 100; for example progress
                            // 17 gives 20.
                            raioMask = progress + 3;
                            toolsListener.onChangeRaioMascara(raioMask, getRaioRepresentacao());
                            break;
                        case 5:
                            sequenceValues = progress + MIN_SEQUENCE;
                            toolsListener.onChangeTamanhoSetaMovSequencia(sequenceValues, getSetaRepresentacao());
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // At release, whatever the active tool, the listener gets the current sequence
                // length with no preview bitmap.
                toolsListener.onChangeTamanhoSetaMovSequencia(sequenceValues, null);
            }
        });

        seekPreviewSpeed = activity.findViewById(R.id.seekPreviewSpeed);
        // Progress 0 to 8000 maps to a duration of 10000 down to 2000 ms.
        seekPreviewSpeed.setMax(MAX_TEMPO_PREVIEW - MIN_TEMPO_PREVIEW);

        seekPreviewSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private static final int STROKE_TEXT = 4;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // higher progress means a shorter preview duration
                tempoPreview = MAX_TEMPO_PREVIEW - Math.round(progress / (float) seekBar.getMax() * (MAX_TEMPO_PREVIEW - MIN_TEMPO_PREVIEW));
                if (fromUser) {
                    NumberFormat formatter = NumberFormat.getInstance();
                    formatter.setMaximumFractionDigits(1);

                    // Draws a bubble showing the duration on img_detail_top, so that view needs a
                    // laid-out, non-zero size; Bitmap.createBitmap rejects a zero width or height.
                    Bitmap bitmap = Bitmap.createBitmap(img_detail_top.getWidth(), img_detail_top.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    paint.setColor(ResourcesCompat.getColor(activity.getResources(), R.color.lightColorPrimary, null));
                    paint.setStyle(Paint.Style.FILL);

                    float center_x = bitmap.getWidth() / 2, center_y = bitmap.getHeight() / 2;
                    // The radius is half the height less half the stroke, so the white ring drawn
                    // next stays inside the bitmap.
                    canvas.drawCircle(center_x, center_y, (canvas.getHeight() / 2) - STROKE_TEXT / 2, paint);

                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(STROKE_TEXT);
                    canvas.drawCircle(center_x, center_y, (canvas.getHeight() / 2) - STROKE_TEXT / 2, paint);

                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(Color.WHITE);
                    p.setTextAlign(Paint.Align.CENTER);

                    p.setTextSize(60);
                    p.setFakeBoldText(true);

                    // Moving the baseline by half of (descent + ascent) centres the text
                    // vertically, since ascent is negative.
                    float xPos = Math.round(canvas.getWidth() / 2f), yPos = Math.round(canvas.getHeight() / 2f - ((p.descent() + p.ascent()) / 2));
                    // Shows seconds with at most one decimal digit, using the locale's separator:
                    // 6500 ms shows as "6.5s" and 10000 as "10s".
                    canvas.drawText(formatter.format(tempoPreview / 1000f) + "s", xPos, yPos, p);
                    img_detail_top.setImageBitmap(bitmap);
                    toolsListener.onTempoChanging(tempoPreview);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bubble is visible only while the thumb is held. onTempoChanging reports
                // values during the drag and onTempoAlterado reports the final one at release.
                img_detail_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                img_detail_top.setVisibility(View.INVISIBLE);
                toolsListener.onTempoAlterado(tempoPreview);
            }
        });

        rl_seekmaskEraser = activity.findViewById(R.id.rl_seekmaskEraser);
        rl_seekmaskEraser.setVisibility(View.INVISIBLE);
        rl_seekPreviewSpeed = activity.findViewById(R.id.rl_seekPreviewSpeed);
        rl_seekPreviewSpeed.setVisibility(View.INVISIBLE);

        // The mask controller was just created, so the clear has no bitmap to release; the alpha
        // carries the stored alphaMask over into the new overlay paint.
        maskController.clearMask();
        maskController.setAlpha(alphaMask);

        playingPreview = false;
    }

    /**
     * Builds a preview of the current arrow length with a 5 px margin on each side; the default 64
     * gives a 74 by 10 bitmap, drawn from a Point with coordinates 5,5 and sequenceValues + 5,5.
     */
    public Bitmap getSetaRepresentacao() {
        Bitmap b = Bitmap.createBitmap(sequenceValues + 10, 10, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Point seta = new Point(5, 5, sequenceValues + 5, 5);
        seta.desenharPonto(c, 255, 1f);
        seta.desenharSeta(c, 255, 1f);
        return b;
    }

    /**
     * Builds a brush preview of side 2r + 8, so the ring's stroke fits: r = 20 gives a 48 px
     * square with the circle centred at 24. The fill is red for the mask tool and green otherwise.
     */
    public Bitmap getRaioRepresentacao() {
        Bitmap b = Bitmap.createBitmap(Math.round(getRaioMask() * 2 + STROKE_INIT * 2), Math.round(getRaioMask() * 2 + STROKE_INIT * 2), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The stroke width is reset because maskPaint changes it on the same shared paint based on
        // zoom.
        paintMotion.setStrokeWidth(STROKE_INIT);
        if (typeElement == 3) {
            paintRepresMotion.setColor(Color.RED);
        } else {
            paintRepresMotion.setColor(Color.GREEN);
        }
        c.drawCircle(Math.round(b.getWidth() / 2f), Math.round(b.getHeight() / 2f), getRaioMask(), paintRepresMotion);
        c.drawCircle(Math.round(b.getWidth() / 2f), Math.round(b.getHeight() / 2f), getRaioMask(), paintMotion);
        return b;
    }

    /**
     * Sets the speed bar to show the given duration; the progress listener then rewrites
     * tempoPreview from the clamped progress. For example 6000 gives progress 4000 and a tempo of
     * 6000 again, while 1000 asks for 9000, which is held at 8000 and gives 2000.
     */
    public void setTempoPreview(int tempo) {
        this.tempoPreview = tempo;
        // A SeekBar notifies only when its progress changes; the two steps before the real value
        // usually make the final call a change, so the listener runs.
        seekPreviewSpeed.setProgress(1);
        seekPreviewSpeed.setProgress(2);
        seekPreviewSpeed.setProgress(MAX_TEMPO_PREVIEW - tempo);
    }

    /**
     * Static getters fall back to defaults before the first init: 10000 ms, the initial alpha, and
     * red.
     */
    public static int getTempoPreview() {
        return controller != null ? controller.tempoPreview : MAX_TEMPO_PREVIEW;
    }

    public void setAlphaMask(int alpha) {
        this.alphaMask = alpha;
    }

    public static int getAlphaMask() {
        return controller == null ? INIT_ALPHA_MASK : controller.alphaMask;
    }

    public static int getColorMask() {
        return controller == null ? Color.RED : controller.maskController.getColor();
    }

    public void setToolsListener(ToolsListener toolsListener) {
        this.toolsListener = toolsListener;
    }

    public interface ToolsListener {
        void onPressEsbilizar();

        void onPressSetaMovimento();

        void onPressMascara();

        void onPressSetaMovSequencia();

        void onPressApagarMascara();

        void onPressSelecao();

        void onPressDelete();

        void onPressZoom();

        void onChangeRaioMascara(int raio, Bitmap representacao);

        void onChangeTamanhoSetaMovSequencia(int tamanho, Bitmap representacao);


        void onPlayPreview();

        void onStopPreview();

        void onTempoChanging(int tempo);

        void onTempoAlterado(int tempo);

    }

    /**
     * Only a change from disabled to enabled resets the preview flag and hides the panels and
     * delete button; the tool buttons always follow the new state.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled && !enabled) {
            playingPreview = false;
            rl_seekmaskEraser.setVisibility(View.INVISIBLE);
            rl_seekPreviewSpeed.setVisibility(View.INVISIBLE);
            fab_delete.setVisibility(View.INVISIBLE);
        }
        this.enabled = isEnabled;
        ll_zoom.setEnabled(enabled);
        ll_motion.setEnabled(enabled);
        ll_sequence.setEnabled(enabled);
        ll_mask.setEnabled(enabled);
        ll_eraser.setEnabled(enabled);
        ll_delete.setEnabled(enabled);

        img_zoom.setEnabled(isEnabled);
    }

    /**
     * Holds the mask as an image-sized ARGB_8888 layer, created the first time a dab or layer is
     * added, at EffectsController's image size. paintMask is shared by all edits, so each method
     * sets its transfer mode before drawing and never relies on the mode left by an earlier call.
     */
    private class MaskController {
        public Bitmap mask;
        private static final String BUNDLE_MASK = "BUNDLE_MASK";
        private Canvas canvasMask;
        private Paint paintMask, paintRepresentacaoMask;

        protected MaskController() {
            paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintRepresentacaoMask = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintRepresentacaoMask.setAntiAlias(true);
            paintRepresentacaoMask.setFilterBitmap(true);
            paintRepresentacaoMask.setStyle(Paint.Style.FILL);
            // Only the overlay paint carries the alpha; paintMask draws opaque red, so mask pixels
            // are fully set and the tint comes from this paint.
            paintRepresentacaoMask.setAlpha(INIT_ALPHA_MASK);
            paintRepresentacaoMask.setColor(Color.RED);
            paintRepresentacaoMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            paintMask.setStyle(Paint.Style.FILL);
            paintMask.setFilterBitmap(true);
            paintMask.setColor(Color.RED);
        }

        public void setMask(Bitmap mask) {
            // The copy with true is mutable, which Canvas requires for the drawing that follows.
            this.mask = mask.copy(Bitmap.Config.ARGB_8888, true);
            canvasMask = new Canvas(this.mask);
        }

        /**
         * Draws the mask over the given bitmap with the overlay paint's colour and alpha, and does
         * nothing while no mask exists.
         */
        public void pintarCor(Bitmap bitmap) {
            if (mask != null) {
                new Canvas(bitmap).drawBitmap(mask, 0, 0, paintRepresentacaoMask);

            }
        }

        /**
         * Draws the given layer onto the mask with normal blending, so its pixels are added to
         * what is already there.
         */
        public void addMask(Bitmap mask) {
            if (this.mask == null) {
                this.mask = Bitmap.createBitmap(EffectsController.getImagemWidth(), EffectsController.getImagemHeight(), Bitmap.Config.ARGB_8888);
                canvasMask = new Canvas(this.mask);
            }
            paintMask.setXfermode(null);
            canvasMask.drawBitmap(mask, 0, 0, paintMask);
        }

        public Bitmap addMask(float prev_x, float prev_y, float zoom) {
            if (this.mask == null) {
                this.mask = Bitmap.createBitmap(EffectsController.getImagemWidth(), EffectsController.getImagemHeight(), Bitmap.Config.ARGB_8888);
                canvasMask = new Canvas(this.mask);
            }
            // The returned layer holds the dab minus what was already masked: the circle is drawn,
            // then DST_OUT against the current mask removes the overlap. The mask itself gets the
            // full circle only after this, so the difference is taken against its old state.
            Bitmap mask = Bitmap.createBitmap(this.mask.getWidth(), this.mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            paintMask.setXfermode(null);
            canvas.drawCircle(prev_x, prev_y, FunctionController.getRaioMask() * (1 / zoom), paintMask);
            paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(this.mask, 0, 0, paintMask);
            paintMask.setXfermode(null);
            canvasMask.drawCircle(prev_x, prev_y, FunctionController.getRaioMask() * (1 / zoom), paintMask);

            return mask;
        }

        /**
         * DST_OUT clears the mask wherever the given layer has alpha; this is a no-op if either
         * bitmap is missing.
         */
        public void deleteMask(Bitmap mask) {
            if (this.mask != null && mask != null) {
                paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvasMask.drawBitmap(mask, 0, 0, paintMask);
            }
        }

        public Bitmap deleteMask(float prev_x, float prev_y, float zoom) {
            if (this.mask == null) {
                return null;
            }
            // DST_IN keeps only the part of the circle that is already masked, so the returned
            // layer holds exactly the pixels about to be erased, and addMask(Bitmap) can restore
            // them.
            Bitmap deleteLayer = Bitmap.createBitmap(this.mask.getWidth(), this.mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(deleteLayer);
            paintMask.setXfermode(null);
            canvas.drawCircle(prev_x, prev_y, FunctionController.getRaioMask() * (1 / zoom), paintMask);
            paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(this.mask, 0, 0, paintMask);
            // CLEAR sets the circle's pixels to transparent in the mask.
            paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvasMask.drawCircle(prev_x, prev_y, FunctionController.getRaioMask() * (1 / zoom), paintMask);

            return deleteLayer;
        }

        /**
         * The colour and alpha are both read from and written to the overlay paint, so they take
         * effect on the next pintarCor.
         */
        public void setColor(int color) {
            paintRepresentacaoMask.setColor(color);
        }

        public int getColor() {
            return paintRepresentacaoMask.getColor();
        }


        public void setAlpha(int alpha) {
            paintRepresentacaoMask.setAlpha(alpha);
        }

        public int getAlpha() {
            return paintRepresentacaoMask.getAlpha();
        }

        /**
         * Recycles the bitmap and drops the reference, so the next addMask creates a fresh empty
         * mask. Any outside reference to the old bitmap becomes unusable.
         */
        public void clearMask() {
            if (mask != null) {
                mask.recycle();

                mask = null;
            }

        }


    }
}
