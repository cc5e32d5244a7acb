/*
 * Replacement for the AskPermission library, which no registry serves. Builder.request answers at
 * once when every permission is granted already. Otherwise a headless support Fragment is added to
 * the caller's child fragment manager; it asks the system in onCreate, reports the answer (denied
 * if any permission was refused) with the same request code and removes itself. While one is
 * waiting for its answer, a further request adds no second one. The system may answer inside the
 * request itself, while the fragment manager is still adding the fragment, so the removal is
 * queued rather than run at once, and a fragment that has answered drops its callback.
 */
package com.kishan.askpermission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

public class AskPermission {
    private static final String TAG = "com.kishan.askpermission.request";

    public static class Builder {
        private final Fragment fragment;
        private String[] permissions = new String[0];
        private PermissionCallback callback;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public void request(int requestCode) {
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            }
            if (granted) {
                callback.onPermissionsGranted(requestCode);
                return;
            }
            FragmentManager manager = fragment.getChildFragmentManager();
            RequestFragment pending = (RequestFragment) manager.findFragmentByTag(TAG);
            if (pending != null && pending.callback != null)
                return;
            RequestFragment request = new RequestFragment();
            request.permissions = permissions;
            request.requestCode = requestCode;
            request.callback = callback;
            manager.beginTransaction().add(request, TAG).commitNow();
        }
    }

    /**
     * Public with a public constructor, as the fragment manager may bring it back after the
     * activity is recreated. Such a copy has no callback, so it only removes itself.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        int requestCode;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
            PermissionCallback answered = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty answer means the request was cancelled, which counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            }
            if (granted)
                answered.onPermissionsGranted(requestCode);
            else
                answered.onPermissionsDenied(requestCode);
        }
    }
}
