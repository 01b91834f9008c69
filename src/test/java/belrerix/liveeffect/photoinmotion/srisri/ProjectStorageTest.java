/*
 * Robolectric tests of how projects are persisted and read back through
 * DatabaseHandler.getProject. Building the editor stores the loaded photo as a project row and
 * keeps its id in shared preferences under idUltimoProjeto, which lastProjectId reads with -1
 * meaning none. Points live in tb_ponto keyed by id_projeto, so the tests use two projects to show
 * that each keeps its own. The mask is stored at the presentation scale and scaled back to image
 * size when loaded. The last test checks the power-of-two sample size that the editor's decoding
 * uses.
 */
package belrerix.liveeffect.photoinmotion.srisri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;
import belrerix.liveeffect.photoinmotion.srisri.db.DatabaseHandler;
import belrerix.liveeffect.photoinmotion.srisri.model.Point;
import belrerix.liveeffect.photoinmotion.srisri.model.Project;
import belrerix.liveeffect.photoinmotion.srisri.utils.FunctionController;
import belrerix.liveeffect.photoinmotion.srisri.utils.Utils;

/**
 * The editor stores the loaded photo as a project; the storage under the editor's tools: points,
 * mask and duration read back through DatabaseHandler.getProject.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectStorageTest {

    private Context ctx;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        // The singleton keeps the context of the test that made it; each test gets its own app.
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "db", null);
        // setUp resets the singleton first, so this getInstance binds the handler to this test's
        // application.
        ctx = RuntimeEnvironment.getApplication();
        db = DatabaseHandler.getInstance(ctx);
    }

    private long lastProjectId() {
        return ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getLong("idUltimoProjeto", -1);
    }

    @Test
    public void editorStoresTheSampledPhotoAsAProjectAndShowsIt() throws Exception {
        // 2400 is wider than 2 x 1080 = 2160, so sampling goes to 4 and gives 600x300.
        AppHelper.mainUri = TestImages.png(2400, 1200);
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();

        Project stored = db.getProject(lastProjectId());
        assertNotNull(stored);
        assertEquals(editor.mProjectData.getId(), stored.getId());
        // A new project starts with a 6000 ms loop, a 1080 save resolution, no mask and no points.
        assertEquals(6000, stored.getTempoSave());
        assertEquals(1080, stored.getResolucaoSave());
        assertNull(stored.getMascara());
        assertTrue(stored.getListaPoints().isEmpty());
        // Sampled by 4: the longer side is within 1080; the written file loads back as shown.
        assertTrue(stored.reloadBitmapUri(ctx, db));
        assertEquals(600, stored.getWidth());
        assertEquals(300, stored.getHeight());
        // (450, 100) lies inside the 600x300 image, so this compares what was written with what
        // the editor holds.
        assertEquals(editor.mProjectData.getImagem().getPixel(450, 100), stored.getImagem().getPixel(450, 100));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_zoomview)).getDrawable();
        assertEquals(600, shown.getBitmap().getWidth());
    }

    @Test
    public void unreadableImageGivesTheToastAndNoProject() throws Exception {
        // Two failing inputs: a file whose bytes are not an image, and a file that does not exist.
        File notAnImage = new File(ctx.getCacheDir(), "notes.png");
        try (FileWriter out = new FileWriter(notAnImage)) {
            out.write("not an image");
        }
        File missing = new File(ctx.getCacheDir(), "missing.png");
        for (Uri uri : Arrays.asList(Uri.fromFile(notAnImage), Uri.fromFile(missing))) {
            // Toasts are reset for each Uri, so the latest toast belongs to that attempt.
            ShadowToast.reset();
            AppHelper.mainUri = uri;
            ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
            // The Uri is the assertion message, naming the input that failed.
            assertEquals(uri.toString(), ctx.getString(R.string.load_image_fail), ShadowToast.getTextOfLatestToast());
            assertNull(editor.mProjectData);
        }
        // Neither attempt wrote the preference or a row in tb_projeto.
        assertEquals(-1, lastProjectId());
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tb_projeto"));
    }

    private Project newProject(String titulo) {
        // A small 40x30 project whose Uri is only a label; no file is written for it.
        Project p = new Project(titulo, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), Uri.parse("file:///" + titulo));
        p.addProjeto(db);
        return p;
    }

    @Test
    public void pointsAreStoredPerProjectUpdatedAndDeleted() {
        Project a = newProject("a"), b = newProject("b");
        // The four-argument Point is a motion point from (1.5, 2) to (10, 12); the boolean form is
        // a fixed point, read back through the end coordinates (20, 25.5).
        Point motion = new Point(1.5f, 2f, 10f, 12f), fixed = new Point(20f, 25.5f, true), other = new Point(3f, 4f, 5f, 6f);
        a.addPonto(db, motion);
        a.addPonto(db, fixed);
        b.addPonto(db, other);
        // A sequence drag moves the destination of a stored point.
        motion.setDestino(30f, 28f);
        a.updatePonto(db, motion);

        // Points come back in insertion order, motion first and then fixed, so they are read by
        // index.
        List<Point> lidos = db.getProject(a.getId()).getListaPoints();
        assertEquals(2, lidos.size());
        Point m = lidos.get(0), f = lidos.get(1);
        assertEquals(motion.getId(), m.getId());
        assertFalse(m.isFixo());
        assertEquals(1.5f, m.getXInit(), 0f);
        assertEquals(2f, m.getYInit(), 0f);
        assertEquals(30f, m.getXFim(), 0f);
        assertEquals(28f, m.getYFim(), 0f);
        assertEquals(fixed.getId(), f.getId());
        assertTrue(f.isFixo());
        assertEquals(20f, f.getXFim(), 0f);
        assertEquals(25.5f, f.getYFim(), 0f);
        // Project b sees only its own point.
        assertEquals(1, db.getProject(b.getId()).getListaPoints().size());

        // The select tool deletes exactly the selected points, from the list and the database.
        Project loaded = db.getProject(a.getId());
        // The first loaded point is the motion point; only the fixed point's id survives, both in
        // memory and in the table.
        loaded.deletePontos(db, Arrays.asList(loaded.getListaPoints().get(0)));
        assertEquals(1, loaded.getListaPoints().size());
        lidos = db.getProject(a.getId()).getListaPoints();
        assertEquals(1, lidos.size());
        assertEquals(fixed.getId(), lidos.get(0).getId());

        // A project that can't be reloaded is deleted with its points; the other keeps its own.
        a.deleteProjeto(db);
        // After deleteProjeto the project is gone and no tb_ponto row still names its id, while
        // b's point remains.
        assertNull(db.getProject(a.getId()));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tb_ponto", "id_projeto=?",
                new String[]{String.valueOf(a.getId())}));
        assertEquals(other.getId(), db.getProject(b.getId()).getListaPoints().get(0).getId());
    }

    @Test
    public void maskAndDurationSurviveTheReloadAtPresentationScale() throws Exception {
        // A small image serves only to get a working editor.
        AppHelper.mainUri = TestImages.png(40, 30);
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        // A project larger than 1080 (presentation scale 0.5), loaded the way the editor loads one.
        Bitmap big = Bitmap.createBitmap(2160, 80, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.BLUE);
        Project p = new Project("big", big, Utils.writeImageAndGetPathUri(ctx, big, "big"));
        p.addProjeto(db);
        // loadImageUri is private and is called by reflection.
        ReflectionHelpers.callInstanceMethod(editor, "loadImageUri", ClassParameter.from(Project.class, p));
        // Presentation scale is 1080 / 2160 = 0.5.
        assertEquals(0.5f, p.getProporcaoApresentacao(), 0f);

        // The left half is painted into the mask, as the mask tool leaves it.
        Bitmap mask = Bitmap.createBitmap(2160, 80, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The mask is painted opaque over x 0 to 1080, the left half of 2160.
        new Canvas(mask).drawRect(0, 0, 1080, 80, red);
        editor.atualizeMotionDb(mask);
        CountDownLatch written = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so once this countdown
        // runs, work queued on it earlier has finished; the wait fails after 10 s.
        AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        // The speed seek bar's release stores the duration the same way.
        editor.mProjectData.setTempoSave(8000);
        editor.mProjectData.updateProjeto(editor.db);

        // The save dialog reloads the project from the database.
        editor.saveDialog();
        Project reloaded = editor.mProjectData;
        assertEquals(8000, reloaded.getTempoSave());
        // 8000 ms shows as 8 seconds in the dialog.
        assertTrue(((TextView) editor.saveDialog.findViewById(R.id.txt_speed)).getText().toString().startsWith("8 "));
        Bitmap stored = reloaded.getMascara();
        // The stored mask is 2160x80 x 0.5 = 1080x40; its painted half now ends at x 540, so x 200
        // is opaque and x 900 is clear.
        assertEquals(1080, stored.getWidth());
        assertEquals(40, stored.getHeight());
        assertEquals(255, Color.alpha(stored.getPixel(200, 20)));
        assertEquals(0, Color.alpha(stored.getPixel(900, 20)));

        // Loading it restores the mask at the image's size.
        ReflectionHelpers.callInstanceMethod(editor, "loadImageUri", ClassParameter.from(Project.class, db.getProject(p.getId())));
        // Loaded again, the mask is back at 2160x80, with the painted edge at x 1080.
        Bitmap restored = FunctionController.getMask();
        assertEquals(2160, restored.getWidth());
        assertEquals(80, restored.getHeight());
        assertEquals(255, Color.alpha(restored.getPixel(400, 40)));
        assertEquals(0, Color.alpha(restored.getPixel(1800, 40)));
    }

    @Test
    public void sampleSizeIsTheSmallestPowerOfTwoThatFitsBothSides() {
        // The sample size doubles until both sides fit: 2161 / 2 = 1080.5 is still too wide, so 4;
        // 3000 / 2 = 1500 but 3000 / 4 = 750, so 4; 9000 / 8 = 1125, so 16.
        int[][] casos = {
                // width, height, limit, expected
                {800, 600, 1080, 1},
                {2160, 1080, 1080, 2},
                {2161, 1080, 1080, 4},
                {1000, 3000, 1080, 4},
                {4000, 3000, 1080, 4},
                {9000, 100, 1080, 16},
        };
        for (int[] c : casos) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.outWidth = c[0];
            bounds.outHeight = c[1];
            // Width and height share one limit, and the message names the size being tested.
            assertEquals(c[0] + "x" + c[1], c[3], Utils.calculateInSampleSize(bounds, c[2], c[2]));
        }
    }
}
