package br.com.calnolio.selvetix.datacontainer.data.contentprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * One table's (or file store's) part of {@link DataContainerProvider}: the provider hands each call
 * to the implementation that the first path segment selects.
 */
public interface DatabaseProvider {

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                 String sortOrder, String clientApplicationId);

    Uri insert(Uri uri, ContentValues values);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Uri uri, String selection, String[] selectionArgs);
}
