/*
 * Each test builds a fresh visible editor and drives it only through input. drag maps bitmap
 * coordinates to screen px through the image view's matrix and sends DOWN, MOVEs and UP; slide
 * turns a progress into a thumb x on a seek bar; pinch builds two-finger events around the view's
 * centre. The main looper is idled after each event so that posted work runs. Results are read
 * from the editor's fields, EffectsController, the live mask and the project reloaded through
 * DatabaseHandler.
 */
package belrerix.liveeffect.photoinmotion.srisri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;
import belrerix.liveeffect.photoinmotion.srisri.db.DatabaseHandler;
import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.utils.EffectsController;
import belrerix.liveeffect.photoinmotion.srisri.utils.FunctionController;

/**
 * The editor's tools, used as a user does: tool buttons clicked, seek bars and the
 * 200 x 100 photo touched (touches are given in bitmap px and sent at the screen spot showing them).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    private ActivityEditor editor;

    @Before
    public void setUp() throws Exception {
        // Singletons left by an earlier test hold that test's activity and context.
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "db", null);
        ReflectionHelpers.setStaticField(FunctionController.class, "controller", null);
        // The picture is handed over through the static mainUri, so it is set before the activity
        // is built.
        AppHelper.mainUri = TestImages.png(200, 100);
        // visible() gives the views real sizes; ZoomableImageView.restartZoom fits the image only
        // once the view's width and height are above zero.
        editor = Robolectric.buildActivity(ActivityEditor.class).setup().visible().get();
        idle();
    }

    @Test
    public void motionToolDragAddsAStoredMotionPoint() {
        editor.findViewById(R.id.ll_motion).performClick();
        // A single drag gives one point that starts where the finger went down and ends where it
        // lifted.
        drag(50, 50, 80, 60);

        List<Point> pontos = storedPoints();
        assertEquals(1, pontos.size());
        assertPoint(pontos.get(0), 50, 50, 80, 60);
        assertFalse(pontos.get(0).isFixo());
    }

    @Test
    public void sequenceToolLaysAChainSpacedByTheSeekBarLength() {
        editor.findViewById(R.id.ll_sequence).performClick();
        // Progress past the bar's end pins the thumb at its right end, where the length is 240.
        slide(R.id.seekMaskEraser, 1000);
        assertEquals(240, editor.functionController.getTamMovSequencia());
        // Progress is written as the wanted length minus 24, so this asks for 48 screen px.
        slide(R.id.seekMaskEraser, 48 - 24);

        // Over 145 bitmap px with 30 px links, the chain holds four full links and a shorter last
        // one, which gives 5 points.
        drag(20, 50, 165, 50);

        // 48 screen px at the fitted zoom of 1.6 are 30 bitmap px; each point ends where the next
        // begins, and the last one where the finger lifted.
        assertEquals(1.6f, editor.img_zoomview.getZoomScale(), 0.001f);
        List<Point> pontos = storedPoints();
        assertEquals(5, pontos.size());
        for (int i = 0; i < pontos.size() - 1; i++) {
            Point p = pontos.get(i), proximo = pontos.get(i + 1);
            // The 1.01 slack covers the drag advancing 1 bitmap px per MOVE, so a link can overrun
            // by up to one step.
            assertEquals(30, p.distanciaPara(proximo), 1.01);
            assertPoint(p, p.getXInit(), 50, proximo.getXInit(), 50);
        }
        assertPoint(pontos.get(4), pontos.get(4).getXInit(), 50, 165, 50);
    }

    @Test
    public void maskAndEraserPaintWithTheSeekBarRadiusAndTheMaskIsStored() throws Exception {
        editor.findViewById(R.id.ll_mask).performClick();
        // Progress is written as the radius minus 3.
        slide(R.id.seekMaskEraser, 40 - 3);
        // The stroke runs along y = 50 from x 60 to 100.
        drag(60, 50, 100, 50);
        // Radius 40 screen px = 25 bitmap px around the stroke.
        Bitmap mask = FunctionController.getMask();
        // (80,70) lies 20 px from the stroke, inside the 25 px radius; (80,80) lies 30 px away and
        // (130,50) lies 30 px past the stroke's end, so both stay clear.
        assertTrue(painted(mask, 80, 70));
        assertFalse(painted(mask, 80, 80));
        assertFalse(painted(mask, 130, 50));
        // The stored copy is checked separately from the live mask returned by getMask.
        assertTrue(painted(storedMask(), 80, 70));

        editor.findViewById(R.id.ll_erase).performClick();
        slide(R.id.seekMaskEraser, 16 - 3);
        // A zero-length drag sends only DOWN and UP, so this is a tap.
        drag(80, 50, 80, 50);
        // Radius 16 screen px = 10 bitmap px erased around the tap.
        assertFalse(painted(mask, 80, 58));
        assertTrue(painted(mask, 80, 65));
        Bitmap stored = storedMask();
        assertFalse(painted(stored, 80, 58));
        assertTrue(painted(stored, 80, 65));
        // Each erased circle comes back as a layer of the pixels it took, the later ones too.
        Bitmap erased = editor.functionController.deleteMask(80, 70, editor.img_zoomview.getZoomScale());
        assertTrue(painted(erased, 80, 70));
        // After deleteMask the live mask is also clear at (80,70), so the call takes the pixels
        // away as well as returning them.
        assertFalse(painted(mask, 80, 70));
    }

    @Test
    public void selectToolDragSelectsThePointsInsideAndDeleteRemovesThem() {
        editor.findViewById(R.id.ll_motion).performClick();
        drag(40, 30, 50, 30);
        drag(60, 70, 70, 70);
        drag(150, 50, 160, 50);

        editor.findViewById(R.id.ll_delete).performClick();
        // The dragged rectangle from (30,20) to (100,80) holds the starts at (40,30) and (60,70)
        // but not the one at (150,50).
        drag(30, 20, 100, 80);
        assertEquals(2, EffectsController.getInstance().getListaPontosSelecionados().size());
        assertEquals(View.VISIBLE, editor.functionController.fab_delete.getVisibility());

        // Deleting has to reach both the controller's list and the stored project, and the checks
        // below cover both.
        editor.functionController.fab_delete.performClick();
        List<Point> restantes = new ArrayList<>();
        EffectsController.getInstance().iterarPontos(restantes::add);
        assertEquals(1, restantes.size());
        assertEquals(150, restantes.get(0).getXInit(), 0.5);
        List<Point> pontos = storedPoints();
        assertEquals(1, pontos.size());
        assertEquals(150, pontos.get(0).getXInit(), 0.5);
        // On screen: the deleted dots are gone, the kept one is still drawn.
        Bitmap tela = shown(), foto = editor.mProjectData.getImagem();
        // Where a point was deleted, the shown bitmap matches the photo pixel for pixel.
        assertEquals(foto.getPixel(40, 30), tela.getPixel(40, 30));
        assertEquals(foto.getPixel(60, 70), tela.getPixel(60, 70));
        assertNotEquals(foto.getPixel(150, 50), tela.getPixel(150, 50));
    }

    @Test
    public void aTapInTheSelectToolSelectsOnlyThePointsNearIt() {
        editor.findViewById(R.id.ll_motion).performClick();
        drag(40, 30, 50, 30);
        drag(150, 50, 160, 50);

        editor.findViewById(R.id.ll_delete).performClick();
        // A tap at (45,40) is 10 px from the first point's path and far from the one at x 150.
        drag(45, 40, 45, 40);

        List<Point> selecionados = EffectsController.getInstance().getListaPontosSelecionados();
        assertEquals(1, selecionados.size());
        assertEquals(40, selecionados.get(0).getXInit(), 0.5);
        assertEquals(View.VISIBLE, editor.functionController.fab_delete.getVisibility());
    }

    @Test
    public void zoomToolPinchesAndPansTheImageOnlyWhenChosen() {
        float fitted = editor.img_zoomview.getZoomScale();
        // Before the zoom tool is chosen, dispatchTouchEvent does not feed the scale detector, so
        // the scale stays where it was fitted.
        pinch();
        assertEquals(fitted, editor.img_zoomview.getZoomScale(), 0.001f);

        editor.findViewById(R.id.ll_zoom).performClick();
        pinch();
        // Spreading the fingers from 180 to 300 px asks for about 1.67 times the scale, well under
        // the 8x cap.
        assertTrue(editor.img_zoomview.getZoomScale() > fitted * 1.3f);

        float[] antes = matrixValues();
        long down = SystemClock.uptimeMillis();
        // Raw screen px are used here: one finger and no scale in progress makes each MOVE shift
        // the matrix by exactly its delta, 30 and 20.
        screenTouch(down, MotionEvent.ACTION_DOWN, 160, 150);
        screenTouch(down, MotionEvent.ACTION_MOVE, 190, 170);
        screenTouch(down, MotionEvent.ACTION_UP, 190, 170);
        float[] depois = matrixValues();
        assertEquals(30, depois[Matrix.MTRANS_X] - antes[Matrix.MTRANS_X], 0.01);
        assertEquals(20, depois[Matrix.MTRANS_Y] - antes[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void playShowsFramesUntilStopAndTheSpeedBarStoresTheLoopLength() throws Exception {
        editor.findViewById(R.id.ll_motion).performClick();
        drag(100, 50, 130, 50);
        View play = editor.findViewById(R.id.img_play);

        play.performClick();
        assertTrue(editor.functionController.isPlayingPreview());
        List<Bitmap> frames = new ArrayList<>();
        // Waits up to 5 s of real time for three distinct bitmaps, other than the still picture,
        // to appear in the view.
        for (long fim = System.currentTimeMillis() + 5000; frames.size() < 3 && System.currentTimeMillis() < fim; ) {
            Thread.sleep(20);
            idle();
            Bitmap b = shown();
            if (!frames.contains(b) && b != editor.bitRepresent) {
                frames.add(b);
            }
        }
        assertEquals(3, frames.size());

        // The bar's right end is the shortest loop: 2 s.
        slide(R.id.seekPreviewSpeed, 8000);
        assertEquals(2000, DatabaseHandler.getInstance(editor).getProject(editor.mProjectData.getId()).getTempoSave());

        play.performClick();
        assertFalse(editor.functionController.isPlayingPreview());
        Bitmap parado = shown();
        // Stopping puts the still picture back by reference, not a copy of a frame.
        assertTrue(parado == editor.bitRepresent);
        Thread.sleep(200);
        idle();
        // After 200 ms and a looper pass the same object is still shown, so no frame arrives after
        // stop.
        assertTrue(shown() == parado);
    }

    private static void idle() {
        // Runs every task due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) editor.img_zoomview.getDrawable()).getBitmap();
    }

    private float[] matrixValues() {
        float[] valores = new float[9];
        editor.img_zoomview.getImageMatrix().getValues(valores);
        return valores;
    }

    private List<Point> storedPoints() {
        return DatabaseHandler.getInstance(editor).getProject(editor.mProjectData.getId()).getListaPoints();
    }

    private static boolean painted(Bitmap mask, int x, int y) {
        // The unsigned shift extracts alpha as 0 to 255; any alpha above zero counts as painted.
        return (mask.getPixel(x, y) >>> 24) > 0;
    }

    /** The project's mask as stored, once the editor's background write (an AsyncTask) is done. */
    private Bitmap storedMask() throws InterruptedException {
        CountDownLatch feito = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in order, so the latch opens only after the
        // AsyncTask work queued before it, the mask write among it.
        AsyncTask.SERIAL_EXECUTOR.execute(feito::countDown);
        assertTrue(feito.await(5, TimeUnit.SECONDS));
        return DatabaseHandler.getInstance(editor).getProject(editor.mProjectData.getId()).getMascara();
    }

    private static void assertPoint(Point p, float x1, float y1, float x2, float y2) {
        assertEquals(x1, p.getXInit(), 0.5);
        assertEquals(y1, p.getYInit(), 0.5);
        assertEquals(x2, p.getXFim(), 0.5);
        assertEquals(y2, p.getYFim(), 0.5);
    }

    /** Drags a seek bar's thumb to the given progress (beyond the ends: to the end). */
    private void slide(int id, int progress) {
        SeekBar bar = editor.findViewById(id);
        // The track spans the width minus paddings; for example, progress 50 on a max of 100 lands
        // mid-track, and progress above max lands past the end, which the bar clamps to max.
        float largura = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + largura * progress / bar.getMax();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one downTime and hit the bar's vertical centre, so the bar
            // reads them as one gesture.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** A one-finger drag on the image in steps of 1 bitmap px, given in bitmap px. */
    private void drag(float x1, float y1, float x2, float y2) {
        // Rounding the distance up keeps each MOVE at 1 bitmap px or less; a zero distance gives
        // no MOVEs, only a tap.
        int passos = (int) Math.ceil(Math.hypot(x2 - x1, y2 - y1));
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= passos; i++) {
            touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / passos, y1 + (y2 - y1) * i / passos);
        }
        touch(down, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    private void touch(long down, int action, float x, float y) {
        float[] xy = {x, y};
        // The image matrix maps bitmap px to view px, so at 1.6 zoom bitmap x 50 lands at 80 plus
        // the matrix's x translation.
        editor.img_zoomview.getImageMatrix().mapPoints(xy);
        screenTouch(down, action, xy[0], xy[1]);
    }

    private void screenTouch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Dispatching to the image view lets both its zoom handling and the editor's
        // OnTouchListener see the event.
        editor.img_zoomview.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Two fingers around the view's centre spread from 180 to 300 px apart. */
    private void pinch() {
        long down = SystemClock.uptimeMillis();
        pinchEvent(down, MotionEvent.ACTION_DOWN, 1, 90);
        // The pointer index 1 in the shifted bits says the second finger went down.
        pinchEvent(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 90);
        // Seven MOVEs widen the gap in 20 px steps, from 180 to 300.
        for (int meio = 90; meio <= 150; meio += 10) {
            pinchEvent(down, MotionEvent.ACTION_MOVE, 2, meio);
        }
        pinchEvent(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 150);
        pinchEvent(down, MotionEvent.ACTION_UP, 1, 150);
    }

    private void pinchEvent(long down, int action, int dedos, float meio) {
        float cx = editor.img_zoomview.getWidth() / 2f, cy = editor.img_zoomview.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dedos];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dedos];
        for (int i = 0; i < dedos; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits left and finger 1 right of the centre on the same line, so the pinch
            // focus stays at the view's centre.
            coords[i].x = i == 0 ? cx - meio : cx + meio;
            coords[i].y = cy;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, dedos, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        editor.img_zoomview.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
