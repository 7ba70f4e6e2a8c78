/*
 * Static helpers that pass permission requests and rationale checks straight to the given
 * activity's own methods. There is one overload per screen class: three screens can request
 * permissions, and two can be asked about rationale.
 */
package com.zenrovel.csapp.activity.uimm;

import com.zenrovel.csapp.activity.uimn.UIMN001Act;

public final class PermissionHelper {
    /**
     * The private constructor means the class is never instantiated, so it is used only through
     * its static methods.
     */
    private PermissionHelper() {}

    public static void requestPermissions(UIMM001Act activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(UIMN001Act activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(UIMM004Act activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(UIMM004Act activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(UIMN001Act activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
