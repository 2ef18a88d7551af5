// Stand-in for the com.permissions.request permission library (not served): its callback, the same
// as XXPermissions' OnPermissionCallback (onGranted, and onDenied doing nothing unless overridden).
package com.permissions.request;

import com.hjq.permissions.OnPermissionCallback;

public interface PermissionCallback extends OnPermissionCallback {
}
