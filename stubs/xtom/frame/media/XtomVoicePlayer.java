// Stand-in for the xtom.frame voice player: caches a remote file, then plays it with MediaPlayer (outside framework, not available).
package xtom.frame.media;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomLogger;

public class XtomVoicePlayer {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static XtomVoicePlayer current;

    private final Context mContext;
    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private XtomVoicePlayListener listener;
    private boolean downloading;
    private boolean released;

    public XtomVoicePlayer(Context context, String path) {
        mContext = context;
        this.path = path;
        synchronized (XtomVoicePlayer.class) {
            current = this;
        }
    }

    /** The player made last in this application (the one that may be playing), or an idle one. */
    public static synchronized XtomVoicePlayer getInstance(Context context) {
        if (current == null || current.mContext.getApplicationContext() != context.getApplicationContext()) {
            current = new XtomVoicePlayer(context, null);
        }
        return current;
    }

    public String getPath() {
        return path;
    }

    public void setXtomVoicePlayListener(XtomVoicePlayListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void start() {
        if (released || path == null || path.length() == 0 || downloading) {
            return;
        }
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        File file = remote ? cacheFile(path) : new File(path);
        if (remote && !file.exists()) {
            download(file);
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(mp -> report(l -> l.onComplete(this)));
                player.setOnErrorListener((mp, what, extra) -> {
                    releasePlayer();
                    report(l -> l.onError(this));
                    return true;
                });
                player.setDataSource(file.getPath());
                player.prepare();
            }
            player.start();
            report(l -> l.onStart(this));
        } catch (IOException | RuntimeException e) {
            XtomLogger.w("XtomVoicePlayer", "cannot play " + path + " " + e);
            releasePlayer();
            report(l -> l.onError(this));
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            releasePlayer();
            report(l -> l.onStop(this));
        }
    }

    public void release() {
        released = true;
        releasePlayer();
        synchronized (XtomVoicePlayer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public void deleteCache() {
        File[] files = voiceDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private File voiceDir() {
        return new File(XtomFileUtil.getCacheDir(mContext) + "/voices/");
    }

    private File cacheFile(String url) {
        String name = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
        int dot = url.lastIndexOf('.');
        String ext = dot > url.lastIndexOf('/') ? url.substring(dot) : "";
        return new File(voiceDir(), name + ext);
    }

    private void download(final File file) {
        downloading = true;
        final XtomFileDownLoader loader = new XtomFileDownLoader(path, file);
        report(l -> l.loadStart(this, loader));
        EXECUTOR.execute(() -> {
            final long[] last = {0};
            boolean ok;
            try {
                loader.download(() -> {
                    long now = SystemClock.uptimeMillis();
                    if (now - last[0] >= 200) {
                        last[0] = now;
                        report(l -> l.loading(this, loader));
                    }
                });
                ok = true;
            } catch (IOException e) {
                XtomLogger.w("XtomVoicePlayer", "download failed " + path + " " + e);
                ok = false;
            }
            final boolean success = ok;
            handler.post(() -> {
                downloading = false;
                if (listener != null) {
                    if (success) {
                        listener.loadSuccess(this, loader);
                    } else {
                        listener.loadFailed(this, loader);
                    }
                }
            });
        });
    }

    private interface Call {
        void on(XtomVoicePlayListener l);
    }

    private void report(final Call call) {
        handler.post(() -> {
            if (listener != null) {
                call.on(listener);
            }
        });
    }

    public interface XtomVoicePlayListener {
        void loadStart(XtomVoicePlayer player, XtomFileDownLoader loader);

        void loading(XtomVoicePlayer player, XtomFileDownLoader loader);

        void loadSuccess(XtomVoicePlayer player, XtomFileDownLoader loader);

        void loadFailed(XtomVoicePlayer player, XtomFileDownLoader loader);

        void onStart(XtomVoicePlayer player);

        void onPause(XtomVoicePlayer player);

        void onPlaying(XtomVoicePlayer player);

        void onStop(XtomVoicePlayer player);

        void onComplete(XtomVoicePlayer player);

        void onError(XtomVoicePlayer player);
    }
}
