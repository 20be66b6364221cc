// Stand-in for the permissions helper library's PermissionHandler: the answer to Permissions.check.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Every asked permission is granted. */
    public abstract void onGranted();

    /** Some were refused; by default a toast says so. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
    }
}
