// Stand-in for the xtom.frame image request: what to load and the hooks around it (outside framework, not available).
package xtom.frame.image.load;

import java.net.URL;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import xtom.frame.XtomObject;

public class XtomImageTask extends XtomObject {
    protected URL url;
    protected View fatherView;
    final ImageView imageView;
    final Size size;
    private final String path;
    private final Object context;
    String failedSource;

    public XtomImageTask(ImageView imageView, Object context) {
        this(imageView, null, null, context, null, null);
    }

    public XtomImageTask(ImageView imageView, URL url, Object context) {
        this(imageView, url, null, context, null, null);
    }

    public XtomImageTask(ImageView imageView, String path, Object context) {
        this(imageView, null, path, context, null, null);
    }

    public XtomImageTask(ImageView imageView, String path, Object context, Size size) {
        this(imageView, null, path, context, null, size);
    }

    public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
        this(imageView, url, null, context, null, size);
    }

    public XtomImageTask(ImageView imageView, URL url, Object context, View fatherView) {
        this(imageView, url, null, context, fatherView, null);
    }

    public XtomImageTask(ImageView imageView, URL url, Object context, View fatherView, Size size) {
        this(imageView, url, null, context, fatherView, size);
    }

    private XtomImageTask(ImageView imageView, URL url, String path, Object context, View fatherView, Size size) {
        this.imageView = imageView;
        this.url = url;
        this.path = path;
        this.context = context;
        this.fatherView = fatherView;
        this.size = size;
    }

    /** The URL when there is one, else the path given (a local file or an http address). */
    String source() {
        return url != null ? url.toString() : path;
    }

    public Object getContext() {
        return context;
    }

    public void beforeload() {
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void success() {
    }

    public void failed() {
    }

    public static class Size {
        final int width;
        final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
