// Stand-in for the com.permissions.request permission library (not served): the same request as
// XXPermissions (com.hjq.permissions), started from an activity.
package com.permissions.request;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;

public final class PermissionRequest {

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }
}
