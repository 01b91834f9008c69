/*
 * Shows a full-screen house ad: when SiriSiri_Const.local_intertial is set, it loads the icon of
 * the first interstitial entry from Ads_MoreApps and opens that app's store page on tap. Otherwise
 * it only shows a toast. Both the close button and the back key open AdActivityClose instead of
 * returning to the previous screen.
 */
package belrerix.liveeffect.photoinmotion.srisri.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import belrerix.liveeffect.photoinmotion.srisri.R;

public class Local_Interstitial extends AppCompatActivity {

    private ImageView mAdimg;
    private ImageView mClose;

    private String app_icon;
    private String app_name;
    private String package_name;
    private ArrayList<Ads_MoreApps> intertialData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_interstitial);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAdimg = findViewById(R.id.imgad);


        if (SiriSiri_Const.local_intertial) {
            intertialData = Ads_MoreApps.getArrAdDataInterstitial();
            // Only the first list entry is used; the flag is the sole guard, so the list is
            // expected to be non-empty whenever it is set.
            Picasso.with(this).load(intertialData.get(0).getApp_icon()).into(mAdimg);

            mAdimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAppStore(intertialData.get(0).getApp_name(), intertialData.get(0).getPackage_name());
                }
            });

        } else {
            Toast.makeText(Local_Interstitial.this, "Ads is loading", Toast.LENGTH_SHORT).show();
        }

        mClose = findViewById(R.id.close);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Local_Interstitial.this, AdActivityClose.class);
                // CLEAR_TOP makes an AdActivityClose already on the back stack come to the top,
                // and the activities above it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

    }

    private void gotoAppStore(String appname, String packagename) {
        try {
            // Tries the Play Store app's market scheme first; if no app handles it, the same
            // listing opens as a web URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }


    /**
     * Back does not finish this screen and instead routes to AdActivityClose, the same as the
     * close button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Local_Interstitial.this, AdActivityClose.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
