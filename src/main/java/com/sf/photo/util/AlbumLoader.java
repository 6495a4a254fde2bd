/*
 * Queries device images through a support-library loader and groups the rows into albums by
 * bucket. loadAlbums starts the loader on the activity's loader manager. When the cursor arrives,
 * each row with a positive size goes into its bucket's Album and also into an all-photos album
 * with id "ALL". That album is put first in the list before it goes to the callback. Row order
 * from PhotoCursorLoader decides each album's cover and the all-photos cover.
 */
package com.sf.photo.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sf.trtms.enterprise.R;
import com.sf.photo.view.Album;
import com.sf.photo.view.PhotoCursorLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader {
    public static void loadAlbums(FragmentActivity activity, Bundle args, AlbumCallback callback) {
        // The loader id is fixed at 0, so repeated calls on the same activity go to one loader
        // rather than starting parallel queries; args is never read by onCreateLoader.
        activity.getSupportLoaderManager().initLoader(0, args, new AlbumCursorCallback(activity, callback));
    }

    public interface AlbumCallback {
        void onAlbumsLoaded(List<Album> albums);
    }

    private static class AlbumCursorCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        private Context context;
        private AlbumCallback callback;

        public AlbumCursorCallback(Context context, AlbumCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new PhotoCursorLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A null cursor ends the load silently, and the callback is not called at all.
            if (null == cursor) {
                return;
            }
            List<Album> albums = new ArrayList<>();
            Album allAlbum = new Album();
            allAlbum.setName(context.getString(R.string.all_photo));
            allAlbum.setId("ALL");
            // Rewinds first because a loader may deliver a cursor that has already been read.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int itemId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long thumbPathSize = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                // Rows with a size of zero or less are skipped entirely, so they appear in no
                // album, not even the all-photos one.
                if (thumbPathSize < 1) {
                    continue;
                }
                Album album = new Album();
                album.setId(albumId);
                album.setName(albumName);
                // contains and indexOf compare using Album.equals, so grouping rows into one album
                // depends on that method. The first row seen in a bucket sets its cover and date.
                // For example, rows A1, B1, A2 give [All(A1, B1, A2), A(A1, A2), B(B1)].
                if (!albums.contains(album)) {
                    album.setCoverPath(thumbPath);
                    album.addPhoto(itemId, thumbPath);
                    album.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    albums.add(album);
                } else {
                    albums.get(albums.indexOf(album)).addPhoto(itemId, thumbPath);
                }
                allAlbum.addPhoto(itemId, thumbPath);
            }
            if (allAlbum.getPhotoPaths().size() > 0) {
                allAlbum.setCoverPath(allAlbum.getPhotoPaths().get(0));
            }
            // The all-photos album is added at index 0 even when it has no photos; its cover is
            // then left unset.
            albums.add(0, allAlbum);
            if (callback != null) {
                callback.onAlbumsLoaded(albums);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) { }
    }
}
