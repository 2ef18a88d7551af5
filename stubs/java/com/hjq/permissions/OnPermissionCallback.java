// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions; the library is not served).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some permissions were granted; allGranted when every one asked for was. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Some permissions were refused; doNotAskAgain when one of them was refused for good. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
