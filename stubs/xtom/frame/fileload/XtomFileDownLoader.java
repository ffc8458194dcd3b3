// Stand-in for the xtom.frame file downloader: fetches a URL into a file (outside framework, not available).
package xtom.frame.fileload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xtom.frame.XtomConfig;

public class XtomFileDownLoader {
    private final String url;
    private final File target;

    public XtomFileDownLoader(String url, File target) {
        this.url = url;
        this.target = target;
    }

    /** Blocking; the file appears under its name only when complete. onChunk (may be null) runs after each chunk. */
    public void download(Runnable onChunk) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(target.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
            conn.setReadTimeout(XtomConfig.TIMEOUT_READ_HTTP);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    if (onChunk != null) {
                        onChunk.run();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot move " + tmp + " to " + target);
            }
        } finally {
            conn.disconnect();
            tmp.delete();
        }
    }
}
