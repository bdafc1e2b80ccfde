// Stand-in for the plugin framework's (outside code) content-provider call transform: calls the resolver directly.
package com.bytedance.pangle.transform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class ZeusProviderTransform {

    private ZeusProviderTransform() {
    }

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder, String tag) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Uri insert(ContentResolver resolver, Uri uri, ContentValues values, String tag) {
        return resolver.insert(uri, values);
    }
}
