/*
 * Stand-in for Fresco's UriUtil: the URI of a bundled drawable.
 */
package com.facebook.common.util;

import android.net.Uri;

public final class UriUtil {
    private UriUtil() {
    }

    public static Uri getUriForResourceId(int resourceId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build();
    }
}
