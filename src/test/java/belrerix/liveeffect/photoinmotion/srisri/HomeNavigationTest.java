/*
 * Robolectric tests drive the app's entry screens the way a user would: they click views, answer
 * the permission request and hand back activity results, then build each next activity from the
 * Intent the application shadow recorded. nextStarted takes recorded starts one at a time and in
 * order, so each helper and test must consume exactly the starts it expects. setUp clears the
 * statics that outlive a test, so no screen, Uri or database handle carries over. openedEditor and
 * assertShows together confirm that the editor opened on the expected photo.
 */
package belrerix.liveeffect.photoinmotion.srisri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityCameraGallery;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityHelp;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityHome;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;
import belrerix.liveeffect.photoinmotion.srisri.db.DatabaseHandler;

/**
 * Home's Start asks for the permissions, then the camera/gallery screen; gallery and camera open
 * the editor on the photo; an image shared to the app; help.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    /**
     * The test application; its shadow records started activities and granted permissions.
     */
    private Application app;

    @Before
    public void setUp() {
        // Drops the DatabaseHandler singleton, so the next getInstance binds to this test's
        // application rather than an earlier one.
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "db", null);
        // Cleared so that a Uri set by another test cannot open the editor, and so the
        // cancelled-results test can assert that it stays null.
        AppHelper.mainUri = null;
        ActivityCameraGallery.cameragallery_activity = null;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call removes and returns the oldest recorded start, or null when none is left, so
     * assertNull(nextStarted()) proves that nothing else was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The user answers TedPermission's request; Android records the answer and reports it. */
    private void answerPermissionRequest(boolean grant) {
        // The first recorded start is TedPermission's activity; setup runs it through create,
        // start and resume, and during those it issues the request.
        TedPermissionActivity ted = Robolectric.buildActivity(TedPermissionActivity.class, nextStarted()).setup().get();
        // Android's own permission dialog, which TedPermission's request opens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // The shadow keeps the permissions and request code of the activity's last
        // requestPermissions call.
        PermissionsRequest request = shadowOf(ted).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        // containsAll checks only that the three needed permissions were asked for, so extra
        // permissions in the request do not fail the test.
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // Builds one result per requested permission, all granted or all denied.
        int[] results = new int[asked.size()];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting on the application shadow records the answer, so a later permission check
            // agrees with the results passed to the callback.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        ted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // TedPermission's activity finishes after passing on the answer, whether the permissions
        // were granted or denied.
        assertTrue(ted.isFinishing());
    }

    @Test
    public void startAsksForThePermissionsAndOpensTheCameraGalleryScreenOnlyWhenGranted() {
        // Only this test goes through TedPermission, so only this test registers its provider,
        // under the package-based authority.
        Robolectric.setupContentProvider(TedPermissionProvider.class, app.getPackageName() + ".tedpermissionprovider");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

        home.findViewById(R.id.cv_start).performClick();
        answerPermissionRequest(false);
        // After a denial nothing is started and Home stays open.
        assertNull(nextStarted());
        assertFalse(home.isFinishing());

        // A second click after a denial asks again rather than remembering the refusal.
        home.findViewById(R.id.cv_start).performClick();
        answerPermissionRequest(true);
        assertEquals(ActivityCameraGallery.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The editor that the camera/gallery screen started, built as Android would build it. */
    private ActivityEditor openedEditor() {
        Intent next = nextStarted();
        assertEquals(ActivityEditor.class.getName(), next.getComponent().getClassName());
        // Building the editor from the recorded Intent passes on any data and extras exactly as
        // the screen set them.
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, next).setup().get();
        assertTrue(editor.imageLoaded);
        return editor;
    }

    /**
     * The photo is decoded straight from its Uri and compared with the project's bitmap by width,
     * height and the top-right pixel, which checks content as well as size.
     */
    private static void assertShows(Uri photo, ActivityEditor editor) throws Exception {
        Bitmap expected;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(photo)) {
            expected = BitmapFactory.decodeStream(in);
        }
        Bitmap shown = editor.mProjectData.getImagem();
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getHeight(), shown.getHeight());
        assertEquals(expected.getPixel(expected.getWidth() - 1, 0), shown.getPixel(shown.getWidth() - 1, 0));
    }

    @Test
    public void galleryPickOpensTheEditorOnThePickedImage() throws Exception {
        ActivityCameraGallery screen = Robolectric.buildActivity(ActivityCameraGallery.class).setup().get();
        screen.findViewById(R.id.btn_gallery).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = TestImages.png(48, 36);
        // The picker answers with the photo's Uri as the result data, as a gallery app does.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertShows(photo, openedEditor());
    }

    @Test
    public void cameraWritesThroughTheFileProviderAndTheEditorOpensOnThatPhoto() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName() + ".provider";
        // FileProvider refuses to attach unless grantUriPermissions is true.
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);

        ActivityController<ActivityCameraGallery> screen = Robolectric.buildActivity(ActivityCameraGallery.class).setup();
        screen.get().findViewById(R.id.btn_camera).performClick();
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera must get a content Uri under this provider's authority, plus the write grant,
        // to be able to store its photo there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(info.authority, output.getAuthority());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // The camera app writes its photo into the Uri it was handed and answers with no data.
        try (InputStream in = app.getContentResolver().openInputStream(TestImages.png(56, 42));
             OutputStream out = app.getContentResolver().openOutputStream(output)) {
            in.transferTo(out);
        }
        // With null data, the screen must open the Uri it handed to the camera.
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertShows(output, openedEditor());
    }

    @Test
    public void cancelledOrEmptyResultsStartNothing() throws Exception {
        ActivityCameraGallery screen = Robolectric.buildActivity(ActivityCameraGallery.class).setup().get();
        Uri photo = TestImages.png(8, 8);
        screen.findViewById(R.id.btn_gallery).performClick();
        Intent pick = nextStarted();
        // A cancelled result is ignored even when it carries a Uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(photo));
        assertNull(nextStarted());
        screen.findViewById(R.id.btn_gallery).performClick();
        // An OK result with no data is ignored too, and mainUri stays null.
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, null);
        assertNull(nextStarted());
        assertNull(AppHelper.mainUri);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void imageSharedToTheAppOpensTheEditorOnIt() throws Exception {
        // mainUri is preset to a different 20x10 image, so assertShows proves that the editor
        // prefers the shared stream.
        AppHelper.mainUri = TestImages.png(20, 10);
        Uri shared = TestImages.png(60, 40);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared);
        // The manifest's filters resolve a shared image/png to exactly one activity, the editor.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(send, 0);
        assertEquals(1, handlers.size());
        assertEquals(ActivityEditor.class.getName(), handlers.get(0).activityInfo.name);

        // Making the Intent explicit lets it be built as the resolved activity while it keeps
        // ACTION_SEND and the stream extra.
        send.setClassName(app, handlers.get(0).activityInfo.name);
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, send).setup().get();
        assertTrue(editor.imageLoaded);
        assertShows(shared, editor);
    }

    @Test
    public void helpPagesThroughFiveImagesStoppingAtTheEndsAndBackCloses() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.cv_help).performClick();
        // Built visible so the pager is attached to a window when the buttons move it.
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, nextStarted()).setup().visible().get();
        ViewPager pager = help.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());

        help.findViewById(R.id.back).performClick();
        // back on the first page stays on page 0.
        assertEquals(0, pager.getCurrentItem());
        // Five clicks of next: pages 1 to 4, then the fifth click stays on 4, the last of the five
        // pages (min(5, 4) = 4).
        for (int page = 1; page <= 5; page++) {
            help.findViewById(R.id.next).performClick();
            assertEquals(Math.min(page, 4), pager.getCurrentItem());
        }
        help.findViewById(R.id.back).performClick();
        assertEquals(3, pager.getCurrentItem());

        // The header's back icon closes the help screen.
        help.findViewById(R.id.iv_back).performClick();
        assertTrue(help.isFinishing());
    }
}
