// Stand-in for the Facebook Audience Network SDK (not served): the banner stays empty, no ad ever
// loads and the listener is never called. Members the app calls only.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd() {
    }

    public void loadAd(LoadConfig config) {
    }

    public static class LoadConfig {
        public LoadConfig withAdListener(AdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }

    // An empty banner takes no room.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
