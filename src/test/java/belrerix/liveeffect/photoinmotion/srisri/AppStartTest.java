/*
 * Robolectric tests of the app's entry and exit paths. The first resolves the launcher activity
 * from the manifest, advances the main looper until that activity starts another one, then builds
 * the started home screen, checks it and draws its window to a PNG. The others press back on home,
 * with the static ad flag unset and then set, and press the editor's back button after a
 * camera/gallery activity is created. Each checks the next started intent and whether the
 * activities are finishing.
 */
package belrerix.liveeffect.photoinmotion.srisri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityCameraGallery;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityEditor;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityHome;
import belrerix.liveeffect.photoinmotion.srisri.ad.AdActivityFirst;
import belrerix.liveeffect.photoinmotion.srisri.ad.SiriSiri_Const;
import belrerix.liveeffect.photoinmotion.srisri.classes.AppHelper;

/**
 * The launcher from the manifest reaches home (and leaves a picture of it in target/home.png);
 * back from home and from the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // The flag is a static field, so a value set by one test would otherwise still be there
        // when the next test runs.
        SiriSiri_Const.AD_SCREEN_VISIBLE = "";
    }

    @Test
    public void startReachesHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager answers with the activity that has MAIN/LAUNCHER in the manifest, or
        // null if there is none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The class comes from the launch intent, so the test follows whichever activity the
        // manifest names; setup() runs it through create, start and resume.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // The ad settings fetch fails offline; the splash then waits its 3 s and moves on.
        Intent next = null;
        // Runs at most 600 rounds: 12 s of real sleep, which lets other threads make progress, and
        // 60 s of looper clock, which lets delayed posts fire.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Returns and removes the oldest recorded start, or null while none has happened.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // visible() attaches the window, so the decor view is laid out and has a non-zero size to
        // draw.
        Activity home = Robolectric.buildActivity(ActivityHome.class, next).setup().visible().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_start).getVisibility());
        View root = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and its parent folder is
        // created if it is missing.
        File out = new File("target/home.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void backFromHomeLeavesTheApp() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        // A MAIN intent with CATEGORY_HOME is what returns the user to the launcher.
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backFromHomeOpensTheAdScreenWhenTheSettingsSayYes() {
        // Set before the activity is built and back is pressed, so the home screen sees the ad
        // branch enabled.
        SiriSiri_Const.AD_SCREEN_VISIBLE = "YES";
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.onBackPressed();
        assertEquals(AdActivityFirst.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backFromTheEditorClosesItAndTheCameraGalleryScreen() throws Exception {
        Activity cameraGallery = Robolectric.buildActivity(ActivityCameraGallery.class).setup().get();
        // The editor takes its picture from the static mainUri, so it is set before the editor is
        // built.
        AppHelper.mainUri = TestImages.png(40, 30);
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        editor.findViewById(R.id.img_back).performClick();
        assertTrue(editor.isFinishing());
        // A back click in the editor must also finish the camera/gallery activity that opened it.
        assertTrue(cameraGallery.isFinishing());
    }
}
