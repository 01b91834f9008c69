package belrerix.liveeffect.photoinmotion.srisri.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.activity.ActivityHome;

/**
 * Ad screen shown instead of home when AD_SCREEN_VISIBLE is "YES". Its start button leads on to
 * home; back leaves it.
 */
public class AdActivityFirst extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_first);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdActivityFirst.this, ActivityHome.class));
                finish();
            }
        });
    }
}
