/*
 * Shows a five-page help walkthrough in a ViewPager whose pages come from the drawable IDs in
 * IMAGES, passed to SlidingImage_Adapter. The next and previous buttons read the pager's current
 * item and move one page with a smooth scroll, and they stop at the first and last page. The
 * pager, the current page and both buttons are static fields, and help_activity lets other screens
 * finish this one.
 */
package belrerix.liveeffect.photoinmotion.srisri.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import belrerix.liveeffect.photoinmotion.srisri.R;
import belrerix.liveeffect.photoinmotion.srisri.adapter.SlidingImage_Adapter;

public class ActivityHelp extends AppCompatActivity {

    public static Activity help_activity;
    public static ViewPager mPager;
    ImageView iv_back;
    /**
     * The order of this array is the order of the pages.
     */
    private static final Integer[] IMAGES = {
            R.drawable.help_1,
            R.drawable.help_2,
            R.drawable.help_3,
            R.drawable.help_4,
            R.drawable.help_5,
    };
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    int NUM_PAGES = 0;
    RelativeLayout rel_ad_layout;
    public static int currentPage;
    public static ImageView next, previous;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        help_activity = this;
        init();

    }

    private void init() {
        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        mPager = findViewById(R.id.pager);


        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        next = findViewById(R.id.next);
        previous = findViewById(R.id.back);
        next.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ActivityHelp.currentPage = ActivityHelp.mPager.getCurrentItem();
                // Five images give the indices 0 to 4, so next does nothing on page 4. The bound
                // is fixed rather than taken from IMAGES, so changing the number of images needs
                // this bound changed too.
                if (ActivityHelp.currentPage < 4) {
                    ActivityHelp.mPager.setCurrentItem(ActivityHelp.currentPage + 1, true);
                }
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelp.currentPage = ActivityHelp.mPager.getCurrentItem();
                // On page 0, previous does nothing, so it never asks the pager for index -1.
                if (ActivityHelp.currentPage > 0) {
                    ActivityHelp.mPager.setCurrentItem(ActivityHelp.currentPage - 1, true);
                }
            }
        });
        // ImagesArray is filled by the loop above before the adapter receives it.
        mPager.setAdapter(new SlidingImage_Adapter(ActivityHelp.this, ImagesArray));

        NUM_PAGES = IMAGES.length;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back finishes the screen with no transition animation and does not call the default
     * handling.
     */
    @Override
    public void onBackPressed() {
        BackScreen();
    }

    public void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }
}
