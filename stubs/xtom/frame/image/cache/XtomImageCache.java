// Stand-in for the xtom.frame image cache: memory LRU plus files under <cache>/images/ (outside framework, not available).
package xtom.frame.image.cache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import xtom.frame.util.XtomFileUtil;

public class XtomImageCache {
    private static XtomImageCache instance;
    private final Context app;
    private final File dir;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private XtomImageCache(Context context) {
        app = context;
        dir = new File(XtomFileUtil.getCacheDir(context) + "/images/");
    }

    public static synchronized XtomImageCache getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new XtomImageCache(context.getApplicationContext());
        }
        return instance;
    }

    public Bitmap getBitmap(String key) {
        return memory.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
    }

    /** Disk file for a downloaded URL. */
    public File getFile(String url) {
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public void deleteCache() {
        memory.evictAll();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
