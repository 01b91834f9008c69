/*
 * Application subclass whose static fields hold a key string, a shared Uri and two flags.
 */
package belrerix.liveeffect.photoinmotion.srisri.classes;

import android.app.Application;
import android.net.Uri;

public class AppHelper extends Application {

    public static String PROJECT_DATA = "PROJECT_DATA";
    public static Uri mainUri;
    public static boolean is_task_complete = false, isGiF = false;
}
