/*
 * Queries external-storage images through the support CursorLoader with no selection, sorted by
 * date added, newest first, so the cursor holds only the six projected columns.
 */
package com.sf.photo.view;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * Images of the media store, newest first, with the columns AlbumLoader reads.
 */
public class PhotoCursorLoader extends CursorLoader {
    /**
     * Only these columns reach the cursor; a column not listed here cannot be read from it.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED
    };

    public PhotoCursorLoader(Context context) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
