// Stand-in for Firebase (not served): nothing to set up. Members the app calls only.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static void initializeApp(Context context) {
    }
}
