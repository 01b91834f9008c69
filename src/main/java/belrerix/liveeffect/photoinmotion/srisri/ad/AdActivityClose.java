package belrerix.liveeffect.photoinmotion.srisri.ad;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Where the house interstitial goes on close and back: it closes the app's screens, this one
 * included.
 */
public class AdActivityClose extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
