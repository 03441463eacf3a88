package bw.co.brightlabs.android.shoppingbag.extras.loaders.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads images from their URLs off the main thread into ImageViews. Loaded images are kept in a
 * memory cache, and their bytes on disk in a folder of the image cache directory, one file per URL.
 */
public class ImageLoader {
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(40);
    private final Object pauseLock = new Object();
    private File diskCacheDir;
    private boolean fadeIn;
    private boolean pauseWork;
    private boolean exitTasksEarly;

    /**
     * Nothing is needed from the context until addImageCache names a folder.
     */
    public ImageLoader(Context context) {
    }

    /**
     * Keeps the loaded files in the named folder of the image cache directory; without a folder
     * nothing is kept on disk.
     */
    public void addImageCache(Context context, String folder) {
        diskCacheDir = folder == null ? null : new File(ImageCacheUtils.getCacheDir(context), folder);
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * While paused, loads wait before they start.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * While set, loads that have not finished are dropped.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Each file is written whole and closed as its image arrives, so nothing is left to write out.
     */
    public void flushCache() {
    }

    /**
     * Releases the disk cache: later loads neither read nor write it, and loads still waiting end.
     */
    public void closeCache() {
        diskCacheDir = null;
        setExitTasksEarly(true);
        memoryCache.evictAll();
    }

    public void loadImage(String url, ImageView imageView) {
        if (url == null || url.isEmpty() || imageView == null) {
            return;
        }
        imageView.setTag(url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            new LoadTask(url, imageView, diskCacheDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    byte[] fetch(String url, File file) throws IOException {
        if (file != null && file.exists()) {
            return read(new FileInputStream(file));
        }
        byte[] bytes = read(new URL(url).openStream());
        if (file != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
            // Written aside and renamed into place, so a load of the same URL never reads it half
            // written.
            File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
            OutputStream out = new FileOutputStream(part);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                part.delete();
            }
        }
        return bytes;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        final String url;
        final ImageView imageView;
        final File file;

        LoadTask(String url, ImageView imageView, File diskCacheDir) {
            this.url = url;
            this.imageView = imageView;
            this.file = diskCacheDir == null ? null : new File(diskCacheDir, ShoppingUtils.md5Hash(url));
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (pauseLock) {
                while (pauseWork && !exitTasksEarly) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            if (exitTasksEarly) {
                return null;
            }
            try {
                byte[] bytes = fetch(url, file);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IOException e) {
                ShoppingUtils.logError(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null || exitTasksEarly) {
                return;
            }
            memoryCache.put(url, bitmap);
            // A recycled row may have been handed another URL meanwhile.
            if (url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
                if (fadeIn) {
                    AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                    fade.setDuration(200);
                    imageView.startAnimation(fade);
                }
            }
        }
    }
}
