package seldavo.pipcamphotomaker.photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the file behind an image Uri returned by the gallery.
 */
public class UriFileResolver {

    /**
     * A file: Uri gives its path. A content: Uri gives the MediaStore data column that the content
     * resolver returns for it, or null when it returns none.
     */
    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        } finally {
            cursor.close();
        }
    }
}
