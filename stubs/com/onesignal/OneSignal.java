// Stand-in for the OneSignal push SDK (not served): nothing registers for push. Members the app calls only.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
