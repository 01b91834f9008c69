package belrerix.liveeffect.photoinmotion.srisri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.bumptech.glide.gifdecoder.GifHeaderParser;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityGiFPreview;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityVideoPreview;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;
import belrerix.liveeffect.photoinmotion.srisri.db.DatabaseHandler;
import belrerix.liveeffect.photoinmotion.srisri.utils.FunctionController;
import belrerix.liveeffect.photoinmotion.srisri.utils.VideoSaveAsyncTask;
import standin.MediaProviderStandIn;

/**
 * Saving the loop as MP4, saving it as GIF and then again, and the even frame
 * sizes the encoder needs, each saved from the editor as the user does it. Saves use short loops
 * (the dialog's shortest, 2 s or 60 frames, unless a case needs another) to keep the runs short.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveLoopTest {

    private ActivityEditor editor;

    @Before
    public void setUp() {
        // Singletons and statics of an earlier test hold that test's activity, context and dialog.
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "db", null);
        ReflectionHelpers.setStaticField(FunctionController.class, "controller", null);
        VideoSaveAsyncTask.dialog = null;
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
    }

    @Test
    public void saveAsVideoWritesA30FpsMp4RegistersItAndOpensThePreview() throws Exception {
        openEditorWithAMotionPoint(320, 240);
        // Progress 6 chooses 606 px: the 4:3 height, 454.5, rounds to 455 and is bumped to 456.
        save(R.id.save_video, 2000, 6);

        Intent preview = nextStartedActivity();
        assertEquals(ActivityVideoPreview.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("videourl");
        assertTrue(path, path.contains("Motion On Photo") && new File(path).exists());
        DemuxerTrackMeta meta = mp4(path);
        assertEquals(60, meta.getTotalFrames());
        assertEquals(2.0, meta.getTotalDuration(), 0.01);
        assertSize(606, 456, meta.getVideoCodecMeta().getSize());

        try (Cursor row = editor.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"mime_type"}, "_data=?", new String[]{path}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("video/mp4", row.getString(0));
        }
    }

    @Test
    public void saveAsGifMakesA500PxGifOfTheWholeLoopDropsTheMp4AndASecondSaveStillWorks() throws Exception {
        playerReadsTheMp4sLength();
        openEditorWithAMotionPoint(320, 240);
        save(R.id.save_gif, 2500, 0);

        Intent preview = nextStartedActivity();
        assertEquals(ActivityGiFPreview.class.getName(), preview.getComponent().getClassName());
        File gif = new File(preview.getStringExtra("gif_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Motion On Photo/Motion GIF"), gif.getParentFile());
        byte[] header = new byte[10];
        try (FileInputStream in = new FileInputStream(gif)) {
            assertEquals(10, in.read(header));
        }
        assertEquals("GIF", new String(header, 0, 3, "US-ASCII"));
        assertEquals(500, (header[6] & 0xff) | (header[7] & 0xff) << 8);
        // All 2.5 s of the loop at 20 fps, as ffmpeg counts them (2 s give 41).
        assertEquals(51, new GifHeaderParser().setData(Files.readAllBytes(gif.toPath())).parseHeader().getNumFrames());
        File[] videos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Motion On Photo").listFiles();
        assertEquals(0, videos.length);

        // A later save makes its own progress dialog; the GIF save's dialog is gone.
        save(R.id.save_video, 2000, 0);
        preview = nextStartedActivity();
        assertEquals(ActivityVideoPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(60, mp4(preview.getStringExtra("videourl")).getTotalFrames());
    }

    @Test
    public void aFailedGifSaveClosesItsDialogTellsTheUserAndTheNextSaveWorks() throws Exception {
        openEditorWithAMotionPoint(320, 240);
        // No player reads the new MP4 here yet: the save fails before ffmpeg runs.
        save(R.id.save_gif, 2000, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());

        // A file where the GIF folder goes: ffmpeg can't write the GIF.
        playerReadsTheMp4sLength();
        File folder = new File(Environment.getExternalStorageDirectory(), "Motion On Photo/Motion GIF");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        save(R.id.save_gif, 2000, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Motion GIF"));
        assertNull(shadowOf(editor).getNextStartedActivity());

        save(R.id.save_video, 2000, 0);
        Intent preview = nextStartedActivity();
        assertEquals(ActivityVideoPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(60, mp4(preview.getStringExtra("videourl")).getTotalFrames());
    }

    @Test
    public void portraitSaveKeepsTheChosenHeightAndBumpsAnOddWidthToEven() throws Exception {
        openEditorWithAMotionPoint(180, 300);
        // Progress 2 chooses 602 px: the 3:5 width, 361.2, rounds to 361 and is bumped to 362.
        save(R.id.save_video, 2000, 2);

        Intent preview = nextStartedActivity();
        assertSize(362, 602, mp4(preview.getStringExtra("videourl")).getVideoCodecMeta().getSize());
    }

    private void openEditorWithAMotionPoint(int width, int height) throws IOException {
        AppHelper.mainUri = TestImages.png(width, height);
        editor = Robolectric.buildActivity(ActivityEditor.class).setup().visible().get();
        editor.findViewById(R.id.ll_motion).performClick();
        idle();
        // A drag on the image, in image pixels, from its middle a quarter of its width to the right.
        float x = width / 2f, y = height / 2f;
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(down, MotionEvent.ACTION_MOVE, x + width / 40f * i, y);
        }
        touch(down, MotionEvent.ACTION_UP, x + width / 4f, y);
        idle();
        assertEquals(1, DatabaseHandler.getInstance(editor).getProject(editor.mProjectData.getId()).getListaPoints().size());
    }

    private void touch(long down, int action, float x, float y) {
        float[] xy = {x, y};
        editor.img_zoomview.getImageMatrix().mapPoints(xy);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[0], xy[1], 0);
        editor.img_zoomview.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Android reads a file's duration when the player is made; the MP4 exists only by then. */
    private static void playerReadsTheMp4sLength() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) Math.round(
                mp4(ReflectionHelpers.getField(source, "dataSource")).getTotalDuration() * 1000), 0));
    }

    /**
     * Save, the menu item, the loop length (2 to 10 s) and the resolution progress, then Save; back
     * once the frames are written or the save has failed.
     */
    private void save(int menuItem, int loopMs, int resolutionProgress) throws Exception {
        editor.findViewById(R.id.img_save).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(menuItem, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_speed)).setProgress(10000 - loopMs);
        ((SeekBar) dialog.findViewById(R.id.sb_resolution)).setProgress(resolutionProgress);
        dialog.findViewById(R.id.btn_save).performClick();
        VideoSaveAsyncTask task = editor.videoSaveAsyncTask;
        until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The editor's next started screen; a GIF's comes once ffmpeg is done (the wait ends at 90 s). */
    private Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 90000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static DemuxerTrackMeta mp4(String path) {
        try (FileChannelWrapper channel = NIOUtils.readableChannel(new File(path))) {
            return MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    private static void assertSize(int width, int height, Size size) {
        assertEquals(width + "x" + height, size.getWidth() + "x" + size.getHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
