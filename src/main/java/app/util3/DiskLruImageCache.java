package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Bitmaps kept on disk under the app's cache folder, least recently used dropped first once the
 * size limit is passed. Keys (usually URLs) are stored under their SHA-256 digest.
 */
public class DiskLruImageCache {

    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private final File cacheFolder;
    private final Bitmap.CompressFormat compressFormat;
    private final int compressQuality;
    private DiskLruCache diskLruCache;

    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
                             Bitmap.CompressFormat compressFormat, int quality) {
        this.cacheFolder = new File(context.getCacheDir(), uniqueName);
        this.compressFormat = compressFormat;
        this.compressQuality = quality;
        try {
            diskLruCache = DiskLruCache.open(cacheFolder, APP_VERSION, VALUE_COUNT, diskCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Bitmap bitmap) {
        if (diskLruCache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = diskLruCache.edit(hash(key));
            if (editor == null) {
                return;
            }
            try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                bitmap.compress(compressFormat, compressQuality, out);
            }
            editor.commit();
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    public Bitmap getBitmap(String key) {
        if (diskLruCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = diskLruCache.get(hash(key));
            return value == null ? null : BitmapFactory.decodeFile(value.getFile(0).getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean containsKey(String key) {
        try {
            return diskLruCache != null && diskLruCache.get(hash(key)) != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void remove(String key) {
        try {
            if (diskLruCache != null) {
                diskLruCache.remove(hash(key));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes every cached bitmap; the cache is opened again empty. */
    public void clearCache() {
        if (diskLruCache == null) {
            return;
        }
        try {
            long maxSize = diskLruCache.getMaxSize();
            diskLruCache.delete();
            diskLruCache = DiskLruCache.open(cacheFolder, APP_VERSION, VALUE_COUNT, maxSize);
        } catch (IOException e) {
            diskLruCache = null;
            e.printStackTrace();
        }
    }

    public File getCacheFolder() {
        return diskLruCache == null ? null : diskLruCache.getDirectory();
    }

    public DiskLruCache getDiskLruCache() {
        return diskLruCache;
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
