package bw.co.brightlabs.android.shoppingbag.extras.loaders.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the image caches live: the external cache when external storage can be written, else the
 * internal one.
 */
public class ImageCacheUtils {
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getCacheDir(Context context) {
        File dir = isExternalStorageWritable() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }
}
