/*
 * Replacement for the AskPermission library, which no registry serves: the callback that hears the
 * answer to AskPermission.Builder.request, with the request code that was passed to it.
 */
package com.kishan.askpermission;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode);
}
