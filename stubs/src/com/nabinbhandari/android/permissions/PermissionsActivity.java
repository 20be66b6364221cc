// Stand-in for the permissions helper library's activity: asks Android for the permissions and
// passes the answer to the waiting PermissionHandler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * No layout: it requests the permissions as it is created and finishes once answered.
 */
public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 6739;

    /** The handler of the pending check, set by Permissions.check. */
    static PermissionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionHandler h = handler;
        handler = null;
        finish();
        if (h == null) {
            return;
        }
        if (denied.isEmpty() && permissions.length > 0) {
            h.onGranted();
        } else {
            h.onDenied(this, denied);
        }
    }
}
