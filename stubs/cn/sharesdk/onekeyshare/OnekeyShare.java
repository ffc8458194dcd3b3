// Stand-in for ShareSDK's one-key share panel: a plain list of platforms; choosing one reports the share as done.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"新浪微博", "QQ空间", "微信好友", "微信朋友圈", "短信"};
    private String title;
    private String customerLabel;
    private View.OnClickListener customerListener;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private AlertDialog dialog;

    public void disableSSOWhenAuthorize() {
    }

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * These setters ignore their argument, where the real panel keeps the text, image, URL and
     * site for the share.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setFilePath(String filePath) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLabel = label;
        customerListener = listener;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(Context context) {
        final int count = customerListener == null ? PLATFORMS.length : PLATFORMS.length + 1;
        String[] items = new String[count];
        System.arraycopy(PLATFORMS, 0, items, 0, PLATFORMS.length);
        if (count > PLATFORMS.length) {
            items[PLATFORMS.length] = customerLabel;
        }
        final PlatformActionListener listener = callback;
        final ShareContentCustomizeCallback customize = customizeCallback;
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == PLATFORMS.length) {
                            customerListener.onClick(((AlertDialog) d).getListView());
                            return;
                        }
                        // Nothing is sent: the chosen platform is a blank Platform with empty
                        // ShareParams, and onComplete reports success with an empty map, where the
                        // real panel shares to that platform.
                        Platform platform = new Platform();
                        if (customize != null) {
                            customize.onShare(platform, new Platform.ShareParams());
                        }
                        if (listener != null) {
                            listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel(null, Platform.ACTION_SHARE);
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
