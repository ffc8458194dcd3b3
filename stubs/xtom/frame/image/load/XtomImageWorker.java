// Stand-in for the xtom.frame image loader: fetches and caches off the main thread, decodes on it (outside framework, not available).
package xtom.frame.image.load;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ListView;

import xtom.frame.XtomConfig;
import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomLogger;

public class XtomImageWorker {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /** The last task queued for each view (main thread only); older results for a view are dropped. */
    private static final WeakHashMap<ImageView, WeakReference<XtomImageTask>> CURRENT =
            new WeakHashMap<ImageView, WeakReference<XtomImageTask>>();

    private final Context mContext;
    private final XtomImageCache cache;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public XtomImageWorker(Context context) {
        mContext = context;
        cache = XtomImageCache.getInstance(context);
    }

    public void loadImage(XtomImageTask task) {
        loadImage(task, null, 0);
    }

    /** With a list, the result is shown only if the task's view still sits in the row at position. */
    public void loadImage(final XtomImageTask task, final ListView list, final int position) {
        final String src = task.source();
        if (src != null && src.equals(task.failedSource)) {
            return;
        }
        CURRENT.put(task.imageView, new WeakReference<XtomImageTask>(task));
        task.beforeload();
        final String key = src + "@" + (task.size == null ? "" : task.size.width + "x" + task.size.height);
        Bitmap cached = src == null ? null : cache.getBitmap(key);
        if (cached != null) {
            show(task, cached);
            return;
        }
        EXECUTOR.execute(() -> {
            final File file = src == null ? null : fetch(src);
            handler.post(() -> {
                // Decoded here on the main thread, where the host's native graphics run.
                Bitmap bitmap = file == null ? null : decode(file, task.size);
                if (bitmap == null && file != null && src.matches("https?://.*")) {
                    file.delete();
                }
                if (bitmap != null) {
                    cache.putBitmap(key, bitmap);
                }
                WeakReference<XtomImageTask> latest = CURRENT.get(task.imageView);
                if (latest == null || latest.get() != task || (list != null
                        && list.getPositionForView(task.imageView) - list.getHeaderViewsCount() != position)) {
                    return;
                }
                if (bitmap == null) {
                    CURRENT.remove(task.imageView);
                    task.failedSource = src;
                    task.failed();
                } else {
                    show(task, bitmap);
                }
            });
        });
    }

    private void show(XtomImageTask task, Bitmap bitmap) {
        task.setBitmap(bitmap);
        task.success();
    }

    private File fetch(String src) {
        try {
            File file;
            boolean remote = src.startsWith("http://") || src.startsWith("https://");
            if (remote) {
                file = cache.getFile(src);
                if (!file.exists()) {
                    if (XtomConfig.IMAGELOAD_ONLYWIFI && !onWifi()) {
                        return null;
                    }
                    new XtomFileDownLoader(src, file).download(null);
                }
            } else {
                file = new File(src.startsWith("file://") ? src.substring(7) : src);
            }
            return file;
        } catch (Exception e) {
            XtomLogger.w("XtomImageWorker", "load failed: " + src + " " + e);
            return null;
        }
    }

    private Bitmap decode(File file, XtomImageTask.Size size) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int maxW = size != null ? size.width : Math.max(dm.widthPixels, dm.heightPixels);
        int maxH = size != null ? size.height : maxW;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        opts.inSampleSize = XtomImageUtil.sampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
