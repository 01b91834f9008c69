/*
 * Static helpers that each show the given message as a short toast; the error and success variants
 * do exactly the same thing.
 */
package belrerix.liveeffect.photoinmotion.srisri;

import android.content.Context;
import android.widget.Toast;

public class DilipMasterClass {

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
