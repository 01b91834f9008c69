// Stand-in for TedPermission 2.x's entry TedPermission.with(Context), which the served
// TedPermission 3 no longer has: it hands on to TedPermission 3's builder (which takes its Context
// from TedPermissionProvider).
package com.gun0912.tedpermission;

import android.content.Context;

public class TedPermission {
    public static com.gun0912.tedpermission.normal.TedPermission.Builder with(Context context) {
        return com.gun0912.tedpermission.normal.TedPermission.create();
    }
}
