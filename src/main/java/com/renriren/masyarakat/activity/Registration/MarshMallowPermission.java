/*
 * Wraps an activity and asks the system for the camera permission on that activity's behalf.
 */
package com.renriren.masyarakat.activity.Registration;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks the user for the camera permission.
 */
public class MarshMallowPermission {

    /**
     * Handed back to the activity's onRequestPermissionsResult to identify this request.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }
}
