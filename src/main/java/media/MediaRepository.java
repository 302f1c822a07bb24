/*
 * Lazily created singleton that queries the device image store for photos in a folder named
 * camera, newest first by date taken. It skips images whose ids appear in the hidden list from
 * ThemePrefs. The query runs inside an Observable callable, so it happens only on subscription and
 * on whatever scheduler the subscriber picks. Results stop at the requested limit.
 */
package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.prefs.ThemePrefs;
import gallery.CameraPhoto;

public class MediaRepository {

    private static MediaRepository instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MediaRepository getInstance() {
        if (instance == null) {
            instance = new MediaRepository();
        }
        return instance;
    }

    public Observable<List<CameraPhoto>> loadCameraPhotos(final Context context, final int limit) {

        return Observable.fromCallable(new Callable<List<CameraPhoto>>() {
            @Override
            public List<CameraPhoto> call() {

                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.MIME_TYPE
                };
                // Because rows are sorted descending by date taken, the limit keeps the most
                // recent matching photos.
                String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                Cursor cursor = context.getApplicationContext().getContentResolver().query(contentUri, projection, null, null, sortOrder);

                List<CameraPhoto> l = new ArrayList<>();
                if (cursor != null) {
                    // Hidden ids are read once per load. Rows whose id is in the list are skipped
                    // before any other column is read.
                    List<String> safeImagesIds = ThemePrefs.getInstance().getHiddenImageIds();
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        if (id != null && safeImagesIds.contains(id)) {
                            continue;
                        }

                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String folder = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                        // The folder match ignores case, so Camera and CAMERA both pass. Rows with
                        // a null folder are skipped.
                        if (folder == null || !folder.equalsIgnoreCase("camera"))
                            continue;

                        CameraPhoto obj = new CameraPhoto();
                        obj.id = id;
                        obj.path = path;
                        l.add(obj);

                        // Checked after each add, so a limit of 5 stops at the fifth photo. A
                        // limit of 0 or less never matches, and every matching photo is returned.
                        if (l.size() == limit) {
                            break;
                        }
                    }
                    cursor.close();
                }
                return l;
            }
        });
    }
}
