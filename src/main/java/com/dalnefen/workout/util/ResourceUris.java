/*
 * Joins a resource id's package, type and entry names after the resource scheme. The result is a
 * URI string that content resolvers can open.
 */
package com.dalnefen.workout.util;

import android.content.ContentResolver;
import android.content.res.Resources;

/**
 * Builds android.resource URIs for packaged resources.
 */
public class ResourceUris {

    /**
     * For example "android.resource://com.dalnefen.workout.play/drawable/ic_signin".
     */
    public static String forResource(Resources resources, int resId) {
        // Each name lookup throws Resources.NotFoundException for an id that the resources do not
        // hold.
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(resId) + "/"
                + resources.getResourceTypeName(resId) + "/"
                + resources.getResourceEntryName(resId);
    }
}
