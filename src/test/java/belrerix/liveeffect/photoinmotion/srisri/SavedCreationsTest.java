/*
 * Robolectric tests drive the preview screens opened after a save and the saved-creations screen,
 * using real MP4 clips written by the app's VideoEncoder and GIFs that the machine's ffmpeg
 * converts from such clips. setUp clears the activities' static instance fields and
 * DatabaseHandler's static db, then registers MediaProviderStandIn under the "media" authority, so
 * the app's MediaStore inserts and queries reach it. tearDown resets Glide. Each test writes its
 * files with saved(), builds screens with open() or openSaved(), and waits for background loading
 * with settle() and until(), which run the main looper until a condition holds or 20 seconds pass.
 * List rows are opened with real touch events through tap(), and the delete dialog is answered
 * with answer().
 */
package belrerix.liveeffect.photoinmotion.srisri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityCameraGallery;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityGiFCreationPreview;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityGiFPreview;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityHelp;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivitySaved;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityVideoCreationPreview;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityVideoPreview;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;
import belrerix.liveeffect.photoinmotion.srisri.db.DatabaseHandler;
import belrerix.liveeffect.photoinmotion.srisri.utils.Utils;
import belrerix.liveeffect.photoinmotion.srisri.utils.VideoEncoder;
import standin.MediaProviderStandIn;

/**
 * The previews that open after a save, and saved creations: the lists, a saved video, a saved
 * GIF. The clips are real 1 s MP4s made with the app's encoder, the GIFs
 * made of such a clip by ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedCreationsTest {

    private Context context;
    /**
     * Provider registered in setUp for every test; the delete test reads its private "db" field to
     * count rows without going through its query.
     */
    private MediaProviderStandIn media;
    /**
     * videos is resolved by the app's own Utils from its own folder string; a GIF written under
     * gifs shows up in the saved screen's grid in the tests below.
     */
    private File videos, gifs;

    @Before
    public void setUp() {
        // Statics of an earlier test still hold that test's screens and database.
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "db", null);
        // Cleared so that only screens built in the current test can be reached through these
        // static fields.
        ActivityCameraGallery.cameragallery_activity = null;
        ActivityEditor.editor_activity = null;
        ActivityVideoPreview.video_preview_activity = null;
        ActivityGiFPreview.gif_preview_activity = null;
        ActivityVideoCreationPreview.video_creation_preview_activity = null;
        ActivityGiFCreationPreview.gif_creation_preview_activity = null;
        ActivityHelp.help_activity = null;
        ActivitySaved.saved_activity = null;
        // Without this reset, paths scanned in earlier tests would break the single-path assertion
        // in the video preview test.
        ShadowMediaScannerConnection.reset();
        // "media" is the authority of MediaStore's content URIs, so inserts to
        // MediaStore.Video.Media.EXTERNAL_CONTENT_URI, from saved() or from the app, land in this
        // provider.
        media = Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        context = RuntimeEnvironment.getApplication();
        videos = Utils.getPublicAlbumStorageDir(context.getString(R.string.videos_folder));
        // A fixed path under external storage, not resolved through the app.
        gifs = new File(Environment.getExternalStorageDirectory(), "Motion On Photo/Motion GIF");
    }

    @After
    public void tearDown() {
        // Glide's singleton keeps this test's application.
        Glide.tearDown();
    }

    @Test
    public void videoPreviewShowsTheLengthPlaysPausesSeeksSharesAndLeaves() throws Exception {
        File clip = saved(new File(videos, "clip.mp4"));
        // The gallery and editor screens are built first so that the preview's home and folder
        // buttons have screens to finish, which the assertions at the end check.
        Activity gallery = Robolectric.buildActivity(ActivityCameraGallery.class).setup().get();
        // A 40x30 photo is put in AppHelper.mainUri before the editor is created.
        AppHelper.mainUri = TestImages.png(40, 30);
        Activity editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        ActivityVideoPreview preview = open(ActivityVideoPreview.class, "videourl", clip);
        VideoView player = preview.findViewById(R.id.vvScreen);
        // prepare sets the player's length from the clip itself; for a 1.0 s clip that is 1000 ms,
        // which becomes the seek bar's maximum and is shown as "00:01".
        int ms = prepare(player, clip);
        SeekBar bar = preview.findViewById(R.id.sb_video);
        assertEquals(ms, bar.getMax());
        assertEquals("00:01", ((TextView) preview.findViewById(R.id.tv_end_video)).getText().toString());

        View play = preview.findViewById(R.id.btn_play_video);
        // The first click starts playback and the second pauses it.
        play.performClick();
        assertTrue(player.isPlaying());
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
        // setProgress alone does not seek: the screen seeks when a drag ends, so
        // onStopTrackingTouch is called by hand. With 1000 ms the player lands on 500.
        bar.setProgress(ms / 2);
        preview.onStopTrackingTouch(bar);
        assertEquals(ms / 2, player.getCurrentPosition());

        // The chooser opens in the scanner's callback, which Robolectric never makes.
        preview.findViewById(R.id.rl_share).performClick();
        assertEquals(Collections.singleton(clip.getPath()), ShadowMediaScannerConnection.getSavedPaths());

        // Home goes back to the camera/gallery screen; the folder leaves only a new saved screen.
        preview.findViewById(R.id.rl_home).performClick();
        // Home finishes the preview and the editor but leaves the camera/gallery screen running.
        assertTrue(preview.isFinishing() && editor.isFinishing());
        assertFalse(gallery.isFinishing());
        // A fresh preview is opened because the first one is already finishing.
        preview = open(ActivityVideoPreview.class, "videourl", clip);
        preview.findViewById(R.id.rl_folder).performClick();
        // The folder button also finishes the gallery, then starts the saved screen.
        assertTrue(preview.isFinishing() && gallery.isFinishing());
        assertEquals(ActivitySaved.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gifPreviewShowsTheGifSharesItThroughTheFileProviderAndLeaves() throws Exception {
        // The GIF is made from the 30-frame clip; the assertion below expects one GIF frame per
        // clip frame.
        File gif = saved(new File(gifs, "loop.gif"));
        ActivityGiFPreview preview = open(ActivityGiFPreview.class, "gif_path", gif);
        ImageView image = preview.findViewById(R.id.img_gif);
        // Glide decodes off the main thread, so the test polls until the drawable arrives.
        until(() -> image.getDrawable() instanceof GifDrawable);
        assertEquals(30, ((GifDrawable) image.getDrawable()).getFrameCount());

        // The FileProvider is registered under the package name plus ".provider", the authority
        // that the shared content Uri must carry. FileProvider refuses to attach unless
        // grantUriPermissions is set.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = context.getPackageName() + ".provider";
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        preview.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and the file's Uri travels in that
        // intent's EXTRA_STREAM.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(provider.authority, stream.getAuthority());
        // Reading through the resolver goes through the FileProvider and must give back the GIF's
        // bytes unchanged.
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }

        // Here home finishes only the preview.
        preview.findViewById(R.id.rl_home).performClick();
        assertTrue(preview.isFinishing());
        preview = open(ActivityGiFPreview.class, "gif_path", gif);
        preview.findViewById(R.id.rl_folder).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(ActivitySaved.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedScreenListsTheAppsVideosNewestFirstAndTheGifsOrShowsEmptyLabels() throws Exception {
        // With no files saved, both tabs show their empty label.
        ActivitySaved saved = openSaved();
        assertEquals(View.VISIBLE, inside(saved, R.id.fl_video, R.id.txt_empty).getVisibility());
        assertEquals(View.VISIBLE, inside(saved, R.id.fl_gif, R.id.txt_empty).getVisibility());

        saved(new File(videos, "older.mp4"));
        // This clip is registered with the media provider too, but it sits in another Movies
        // folder, so the list must leave it out: two rows, not three.
        saved(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Other/other.mp4"));
        saved(new File(videos, "newer.mp4"));
        saved(new File(gifs, "loop.gif"));
        // The saved screen is opened again because its lists load when it is created.
        saved = openSaved();
        RecyclerView list = inside(saved, R.id.fl_video, R.id.rv_my_files);
        assertEquals(2, list.getAdapter().getItemCount());
        // A row reads as the file name, a space, then the duration text.
        assertEquals("newer.mp4 Duration - 00:01", row(list, 0));
        assertEquals("older.mp4 Duration - 00:01", row(list, 1));
        assertEquals(View.GONE, inside(saved, R.id.fl_video, R.id.txt_empty).getVisibility());

        // Switching to the GIF tab hides the video container.
        saved.findViewById(R.id.btn_gif).performClick();
        assertEquals(View.GONE, saved.findViewById(R.id.fl_video).getVisibility());
        RecyclerView grid = inside(saved, R.id.fl_gif, R.id.rv_my_files);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, inside(saved, R.id.fl_gif, R.id.txt_empty).getVisibility());
        // Thumbnails load through Glide, so the test waits until the row is laid out and its image
        // has been set.
        until(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_mywork_image)).getDrawable() != null);
        saved.findViewById(R.id.btn_video).performClick();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.fl_video).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.fl_gif).getVisibility());
    }

    @Test
    public void savedVideoOpensFromItsRowPlaysAndIsDeletedOnlyAfterYes() throws Exception {
        File older = saved(new File(videos, "older.mp4"));
        File newer = saved(new File(videos, "newer.mp4"));
        ActivitySaved saved = openSaved();
        // Row 0 is the newest video, so the tap opens newer.mp4.
        Intent opened = tap(saved, R.id.fl_video);
        assertEquals(ActivityVideoCreationPreview.class.getName(), opened.getComponent().getClassName());
        assertEquals(newer.getPath(), opened.getStringExtra("videourl"));
        ActivityVideoCreationPreview preview = Robolectric.buildActivity(ActivityVideoCreationPreview.class, opened).setup().get();
        VideoView player = preview.findViewById(R.id.vvScreen);
        // The player must be prepared before play can start.
        prepare(player, newer);
        preview.findViewById(R.id.btn_play_video).performClick();
        assertTrue(player.isPlaying());

        preview.findViewById(R.id.rl_delete).performClick();
        // Pressing delete pauses the player before the dialog is shown.
        assertFalse(player.isPlaying());
        // "No" closes the dialog and keeps the file.
        answer(R.id.dialog_clear_btn_no);
        assertTrue(newer.exists());
        preview.findViewById(R.id.rl_delete).performClick();
        answer(R.id.dialog_clear_btn_yes);
        assertFalse(newer.exists());
        // The stand-in's own table: its query would drop the row of a missing file by itself.
        SQLiteDatabase rows = ReflectionHelpers.getField(media, "db");
        // Exactly one row remains, and it is older's: deleting newer removed its provider row, not
        // only the file.
        assertEquals(1, DatabaseUtils.queryNumEntries(rows, "video", "_data=?", new String[]{older.getPath()}));
        assertEquals(1, DatabaseUtils.queryNumEntries(rows, "video"));
        assertEquals("Video Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        // After deleting, the preview starts the saved screen.
        assertEquals(ActivitySaved.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // The saved screen that is already open reloads its list behind a progress dialog; settle
        // waits until that dialog closes.
        settle();
        RecyclerView list = inside(saved, R.id.fl_video, R.id.rv_my_files);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("older.mp4 Duration - 00:01", row(list, 0));

        // The last one deleted, a moment later: the list under the new saved screen says it is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only older is left, so the tap opens it.
        preview = Robolectric.buildActivity(ActivityVideoCreationPreview.class, tap(saved, R.id.fl_video)).setup().get();
        preview.findViewById(R.id.rl_delete).performClick();
        answer(R.id.dialog_clear_btn_yes);
        assertFalse(older.exists());
        // With nothing left, the empty label shows and the list has no child rows.
        settle();
        assertEquals(View.VISIBLE, inside(saved, R.id.fl_video, R.id.txt_empty).getVisibility());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void videoPreviewsOpenedWithoutAFileShowNothingAndDoNotCrash() {
        // Built without an intent extra, neither screen may finish or throw during setup.
        for (Class<? extends Activity> screen : Arrays.asList(ActivityVideoPreview.class, ActivityVideoCreationPreview.class)) {
            assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }

    @Test
    public void savedGifOpensFromTheGridSharesAndIsDeletedAfterYes() throws Exception {
        File gif = saved(new File(gifs, "loop.gif"));
        ActivitySaved saved = openSaved();
        saved.findViewById(R.id.btn_gif).performClick();
        // The grid is laid out first so that tap finds a child row.
        idle();
        Intent opened = tap(saved, R.id.fl_gif);
        assertEquals(ActivityGiFCreationPreview.class.getName(), opened.getComponent().getClassName());
        assertEquals(gif.getPath(), opened.getStringExtra("gif_path"));
        ActivityGiFCreationPreview preview = Robolectric.buildActivity(ActivityGiFCreationPreview.class, opened).setup().get();

        preview.findViewById(R.id.rl_share).performClick();
        // The chooser holds a send intent typed image/gif whose stream Uri ends with the GIF's
        // file name.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertEquals(gif.getName(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());

        preview.findViewById(R.id.rl_delete).performClick();
        answer(R.id.dialog_clear_btn_yes);
        assertFalse(gif.exists());
        // The empty label is already visible before the looper runs; the rows disappear only after
        // idle().
        assertEquals(View.VISIBLE, inside(saved, R.id.fl_gif, R.id.txt_empty).getVisibility());
        idle();
        assertEquals(0, ((RecyclerView) inside(saved, R.id.fl_gif, R.id.rv_my_files)).getChildCount());
        assertEquals("GIF Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivitySaved.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        preview.findViewById(R.id.rl_home).performClick();
        // Here home finishes both the creation preview and the saved screen.
        assertTrue(preview.isFinishing() && saved.isFinishing());
    }

    /**
     * A real 1 s clip (64x48, 30 frames, the app's encoder) registered with the media provider as
     * the app's save does it; for a .gif name, the GIF that ffmpeg makes of such a clip.
     */
    private File saved(File file) throws Exception {
        // Creates the target folder, which may not exist yet in a fresh test.
        file.getParentFile().mkdirs();
        boolean gif = file.getName().endsWith(".gif");
        // For a GIF, the clip is first written to the cache folder and then converted.
        File clip = gif ? new File(context.getCacheDir(), "clip.mp4") : file;
        VideoEncoder encoder = new VideoEncoder(clip, 64, 48, 30, 1000);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            // Each frame gets its own colour: frame 0 is rgb(0, 96, 255) and frame 29 is rgb(232,
            // 96, 23), so every value stays within 0..255.
            frame.eraseColor(Color.rgb(i * 8, 96, 255 - i * 8));
            encoder.encodeFrame(frame);
        }
        encoder.finish();
        if (gif) {
            // -nostdin stops ffmpeg from reading input and -y overwrites an existing file.
            // scale=64:-1 keeps the width at 64 and derives the height from the aspect ratio.
            // Output is discarded, so only the exit code below reports a failure.
            Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                    "-i", clip.getPath(), "-vf", "scale=64:-1", file.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            assertEquals(0, ffmpeg.waitFor());
        } else {
            // Only videos get a media row; the GIF grid in these tests finds its file without one.
            ContentValues values = new ContentValues(3);
            values.put("title", file.getName());
            values.put("mime_type", "video/mp4");
            // _data holds the absolute path, the column the delete test counts rows by.
            values.put("_data", file.getAbsolutePath());
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return file;
    }

    private <T extends Activity> T open(Class<T> screen, String extra, File file) {
        // extra is the key the screen reads the path from: "videourl" for video screens,
        // "gif_path" for GIF screens.
        return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra(extra, file.getPath())).setup().get();
    }

    /** VideoView never prepares here: the player's part, with the file's own length. */
    private static int prepare(VideoView player, File clip) throws Exception {
        try (FileChannelWrapper in = NIOUtils.readableChannel(clip)) {
            // The demuxer gives the track's total duration in seconds; multiplying by 1000 and
            // rounding gives ms, for example 1.0 becomes 1000.
            shadowOf(player).setDuration((int) Math.round(
                    MP4Demuxer.createMP4Demuxer(in).getVideoTrack().getMeta().getTotalDuration() * 1000));
        }
        // The listener is called with null for the MediaPlayer, so this works only while the app's
        // listener does not use that argument.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        return player.getDuration();
    }

    private static ActivitySaved openSaved() throws InterruptedException {
        // settle runs right after setup because the list loads in the background behind a progress
        // dialog.
        ActivitySaved saved = Robolectric.buildActivity(ActivitySaved.class).setup().get();
        settle();
        return saved;
    }

    /** The videos list loads on an AsyncTask; its progress dialog closes when the list is set. */
    private static void settle() throws InterruptedException {
        // The latest dialog is captured before waiting, so a progress dialog must already have
        // been shown by the time this runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        // Runs the main-looper tasks posted once the dialog has closed.
        idle();
    }

    private static <T extends View> T inside(Activity saved, int container, int id) {
        // Both tabs use the same child ids (txt_empty, rv_my_files), so each lookup is scoped to
        // its container.
        return saved.findViewById(container).findViewById(id);
    }

    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // settle or idle first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_videoName)).getText() + " "
                + ((TextView) row.findViewById(R.id.fileduration)).getText();
    }

    /** A tap (DOWN, UP) on the first row of the list in the container; the screen it starts. */
    private static Intent tap(Activity saved, int container) {
        RecyclerView list = inside(saved, container, R.id.rv_my_files);
        // Child 0 is the top row on screen.
        View row = list.getChildAt(0);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // Both events share one down time, so the list treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            // The events go to the list rather than the row, so anything listening for touches on
            // the list receives them.
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives null if the tap started no screen.
        return shadowOf(saved).getNextStartedActivity();
    }

    /** Taps a button of the delete dialog, which closes. */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked first, so a condition that already holds returns at once.
        // Otherwise the loop runs the main looper and then sleeps 20 ms so that background threads
        // (AsyncTask, Glide) can progress, and fails after 20 s.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static void idle() {
        // Runs the tasks due at the current looper time; tasks delayed into the future stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
