// Stand-in for the xtom.frame HTTP worker: POSTs a task off the main thread and reports on it (outside framework, not available).
package xtom.frame.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.welvatro.HemaConfig;

import xtom.frame.util.XtomLogger;

public class XtomNetWorker {
    private static final String TAG = "XtomNetWorker";
    private static final int FAILED_NETWORK = -2;
    private static final int FAILED_DATAPARSE = -3;
    private static final int FAILED_NONETWORK = -4;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTaskExecuteListener listener;
    private int generation;

    public XtomNetWorker(Context context) {
        mContext = context;
    }

    public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
        this.listener = listener;
    }

    /** Reports of tasks sent before this call are dropped. */
    public void cancelTasks() {
        generation++;
    }

    public void executeTask(final XtomNetTask task) {
        final int gen = generation;
        if (listener != null) {
            listener.onPreExecute(this, task);
        }
        if (!hasNetwork()) {
            deliver(gen, task, null, FAILED_NONETWORK);
            return;
        }
        EXECUTOR.execute(() -> {
            Object result = null;
            int failedType = 0;
            try {
                String body = request(task);
                try {
                    result = task.parse(new JSONObject(body));
                } catch (Exception e) {
                    XtomLogger.w(TAG, "parse failed: " + task.getPath() + " " + e);
                    failedType = FAILED_DATAPARSE;
                }
            } catch (IOException e) {
                XtomLogger.w(TAG, "request failed: " + task.getPath() + " " + e);
                failedType = FAILED_NETWORK;
            }
            deliver(gen, task, result, failedType);
        });
    }

    private void deliver(final int gen, final XtomNetTask task, final Object result, final int failedType) {
        handler.post(() -> {
            OnTaskExecuteListener l = listener;
            if (gen != generation || l == null) {
                return;
            }
            l.onPostExecute(this, task);
            if (failedType == 0) {
                l.onExecuteSuccess(this, task, result);
            } else {
                l.onExecuteFailed(this, task, failedType);
            }
        });
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private String request(XtomNetTask task) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return post(task);
            } catch (SocketTimeoutException e) {
                if (i >= HemaConfig.TRYTIMES_HTTP) {
                    throw e;
                }
            }
        }
    }

    private String post(XtomNetTask task) throws IOException {
        XtomLogger.d(TAG, "POST " + task.getPath() + " " + task.getParams());
        HttpURLConnection conn = (HttpURLConnection) new URL(task.getPath()).openConnection();
        try {
            conn.setConnectTimeout(HemaConfig.TIMEOUT_HTTP);
            conn.setReadTimeout(HemaConfig.TIMEOUT_HTTP);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            HashMap<String, String> files = task.getFiles();
            byte[] body;
            if (files != null && !files.isEmpty()) {
                String boundary = "----xtom" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(task.getParams(), files, boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = urlEncoded(task.getParams()).getBytes("UTF-8");
            }
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            String reply = new String(readAll(conn.getInputStream()), "UTF-8");
            XtomLogger.d(TAG, "reply " + reply);
            return reply;
        } finally {
            conn.disconnect();
        }
    }

    private static String urlEncoded(HashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] multipart(HashMap<String, String> params, HashMap<String, String> files,
                                    String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
        }
        for (Map.Entry<String, String> e : files.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            File file = new File(e.getValue());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            out.write(readAll(new FileInputStream(file)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public interface OnTaskExecuteListener {
        void onPreExecute(XtomNetWorker netWorker, XtomNetTask task);

        void onPostExecute(XtomNetWorker netWorker, XtomNetTask task);

        void onExecuteSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result);

        void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType);
    }
}
