package belrerix.liveeffect.photoinmotion.srisri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the splash screen and stopped by home's back; it does no work of its own.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
