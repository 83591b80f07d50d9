/*
 * Checks, and when needed requests, the two runtime permissions WRITE_EXTERNAL_STORAGE and
 * READ_PHONE_STATE. The check methods only read the grant state, while checkPermissionALL also
 * raises the system request for whichever permissions are missing.
 */
package com.zenvovan.omegaplus.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * The storage and phone state permissions the app needs.
 */
public class Utility {

    /**
     * Asks for the permissions not granted yet.
     */
    public static void checkPermissionALL(Activity activity) {
        ArrayList<String> missing = new ArrayList<String>();
        if (!checkPermissionGallery(activity)) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!checkPermissionPHONE_STATE(activity)) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }
        // With both permissions granted nothing is requested; otherwise one request with code 1
        // names only the missing ones, and the answer comes back to the activity's
        // onRequestPermissionsResult.
        if (missing.size() > 0) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
        }
    }

    public static boolean checkPermissionGallery(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionPHONE_STATE(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean OnlyCheckAllPermission(Context context) {
        // True only when both permissions are granted; it never asks for anything.
        return checkPermissionGallery(context) && checkPermissionPHONE_STATE(context);
    }
}
