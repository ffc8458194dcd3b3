/*
 * Base class for the app's activities: it replaces the framework's network worker with an
 * AHSNetWorker and reads the user and system init data from the shared AHSApplication. It loads
 * network images into ImageViews with a loading placeholder and a fallback drawable, and builds a
 * ShareSDK OnekeyShare panel whose links come from the init data's plugin root. It also routes
 * progress dialogs to AHSProgressDialog, turns network failure codes into toasts and starts the
 * shipping address request. Both showShare overloads write the single oks field, and the 其他 click
 * handler reads that field when it is clicked, not when it is created.
 */
package com.evlevel.mowscreenlock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.evlevel.mowscreenlock.activity.ShareActivity;
import com.evlevel.mowscreenlock.model.ShippingAddressInfo;
import com.evlevel.mowscreenlock.model.SysInitInfo;
import com.evlevel.mowscreenlock.model.User;
import com.evlevel.mowscreenlock.view.AHSProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * desc 【AHS项目所有Activity基类】 所有继承HemaActivity重写的公共方法都放到这个里面
 */
public abstract class AHSActivity extends HemaActivity {

    /**
     * getNetWorker below casts the framework's worker to AHSNetWorker, so this factory and that
     * cast have to change together.
     */
    @Override
    protected HemaNetWorker initNetWorker() {
        return new AHSNetWorker(mContext);
    }

    @Override
    public AHSNetWorker getNetWorker() {
        return (AHSNetWorker) super.getNetWorker();
    }

    /**
     * The cast throws ClassCastException if the application object is not an AHSApplication, and
     * the user and init-data accessors below all depend on it.
     */
    @Override
    public AHSApplication getApplicationContext() {
        return (AHSApplication) super.getApplicationContext();
    }

    /**
     * @return
     * @desc 获得User对象
     */
    public User getUser_2() {
        // Delegates to the application object instead of keeping per-activity state, so every
        // activity reads the same stored user.
        return getApplicationContext().getUser_2();
    }

    /**
     * @param user
     * @desc 用來设置User信息
     */
    public void setUser(User user) {
        getApplicationContext().setUser(user);
    }

    /**
     * @return SysInitInfo
     * @desc 获得系统初始化数据
     */
    public SysInitInfo getSysInitInfo() {
        return getApplicationContext().getSysInitInfo();
    }

    /**
     * @param imageView
     * @param url
     * @desc imageWorker net加载的图片
     */
    public void loadAvatar(ImageView imageView, String url) {
        // A URL that java.net.URL cannot parse never reaches the image worker; the catch shows the
        // default avatar at once instead.
        try {
            imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
                    this) {
                // Download failure falls back to the default avatar before the superclass handles
                // the failure.
                @Override
                public void failed() {
                    imageView
                            .setImageResource(R.drawable.avatar_man);
                    super.failed();
                }

                @Override
                public void beforeload() {
                    super.beforeload();
                    imageView
                            .setImageResource(R.drawable.pic_loading);
                }
            });
        } catch (MalformedURLException e) {
            imageView
                    .setImageResource(R.drawable.avatar_man);
            e.printStackTrace();
        }
    }

    /**
     * @param imageView
     * @param url
     * @param corner
     * @desc imageWorker 使用NET加载图片
     */
    public void loadAvatarCorner(ImageView imageView, String url,
                                 final float corner) {
        // Unlike the other loaders, an empty URL is checked first and goes straight to the default
        // avatar without creating a task.
        if (!isNull(url)) {
            try {
                imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
                        this) {
                    @Override
                    public void setBitmap(Bitmap bitmap) {
                        // Each downloaded bitmap is rounded by
                        // XtomImageUtil.getRoundedCornerBitmap with the caller's corner value
                        // before the superclass puts it in the view.
                        super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(
                                bitmap, corner));
                    }

                    @Override
                    public void failed() {
                        imageView
                                .setImageResource(R.drawable.avatar_man);
                        super.failed();
                    }

                    @Override
                    public void beforeload() {
                        super.beforeload();
                        imageView
                                .setImageResource(R.drawable.pic_loading);
                    }
                });
            } catch (MalformedURLException e) {
                imageView
                        .setImageResource(R.drawable.avatar_man);
                e.printStackTrace();
            }
        } else {
            imageView
                    .setImageResource(R.drawable.avatar_man);
        }
    }

    /**
     * @param imageView
     * @param url
     * @desc imageWorker 使用NET加载图片
     */
    public void loadImage(ImageView imageView, String url) {
        // Same flow as loadAvatar, but both the failure and the bad-URL fallback are no_pic
        // instead of the avatar.
        try {
            imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
                    this) {
                @Override
                public void failed() {
                    imageView
                            .setImageResource(R.drawable.no_pic);
                    super.failed();
                }

                @Override
                public void beforeload() {
                    super.beforeload();
                    imageView
                            .setImageResource(R.drawable.pic_loading);
                }
            });
        } catch (MalformedURLException e) {
            imageView
                    .setImageResource(R.drawable.no_pic);
            e.printStackTrace();
        }
    }

    /**
     * @param imageView
     * @param url
     * @param corner
     * @desc imageWorker 使用NET加载图片，带有圆角
     */
    public void loadImageCorner(ImageView imageView, String url,
                                final float corner) {
        // Rounded variant of loadImage; there is no empty-URL check here, so an unparsable URL is
        // handled only by the catch.
        try {
            imageWorker.loadImage(new XtomImageTask(imageView, new URL(url),
                    this) {
                @Override
                public void setBitmap(Bitmap bitmap) {
                    super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(
                            bitmap, corner));
                }

                @Override
                public void failed() {
                    imageView
                            .setImageResource(R.drawable.no_pic);
                    super.failed();
                }

                @Override
                public void beforeload() {
                    super.beforeload();
                    imageView
                            .setImageResource(R.drawable.pic_loading);
                }
            });
        } catch (MalformedURLException e) {
            imageView
                    .setImageResource(R.drawable.no_pic);
            e.printStackTrace();
        }
    }

    /**
     * Shared by both showShare overloads and read by their 其他 click handlers. A handler cancels
     * whichever panel was built last, not necessarily its own.
     */
    private OnekeyShare oks;

    /**
     * 显示分享界面，每次调用都按本次的内容重建oks
     *
     * @param id               分享内容的ID
     * @param key_type         分享内容的类型
     * @param title            没传递值的情况下，用默认标题
     * @param invite           没传递值的情况下，用系统初始化的邀请文字
     * @param callback         回调的监听
     * @param shareCallback    自定义分享内容的回调
     */
    public void showShare(String id, String key_type, String title,
                          String invite, final PlatformActionListener callback,
                          ShareContentCustomizeCallback shareCallback) {
        // oks is built afresh on each call, so the title, link, text and the 其他 handler are this
        // call's.
        oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 通知栏的图标和文字
        oks.setNotification(R.drawable.ic_launcher, this.getString(R.string.app_name));

        // 标题
        oks.setTitle(isNull(title) ? "分享" : title);
        // 标题链接
        String sys_plugins = getApplicationContext().getSysInitInfo()
                .getSys_plugins();
        String path = sys_plugins + "share/sdk.php?id=" + id
                + "&key_type=" + key_type;
        // The same path serves as the title link, the content URL and the site URL.
        oks.setTitleUrl(path);

        // 分享文字，未传入invite时使用系统初始化的邀请文字
        String s = isNull(invite) ? getApplicationContext()
                .getSysInitInfo().getMsg_invite() : invite;
        // The text is the caller's invite, or the init data's invite message when invite is empty.
        oks.setText(s);

        // 本地分享图片
        oks.setImagePath(initImagePath());
        // The second call finds icon.png already on disk and returns the same path without writing
        // it again.
        oks.setFilePath(initImagePath());
        oks.setUrl(path);

        // 评论
        oks.setComment("给力！");

        // 站点名称
        oks.setSite(this.getString(R.string.app_name));
        // 站点URL
        oks.setSiteUrl(path);

        //自定义“其他”的图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_other);
        // The 其他 entry closes the share panel and opens ShareActivity with this call's id.
        oks.setCustomerLogo(bitmap, "其他", new View.OnClickListener() {
            public void onClick(View view) {
                oks.cancel();
                Intent intent = new Intent(mContext,
                        ShareActivity.class);
                // Only the id is passed on; key_type and title are not part of the intent.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // The caller's listeners are handed straight to ShareSDK, so success, error and cancel
        // reports go to them.
        oks.setCallback(callback);
        oks.setShareContentCustomizeCallback(shareCallback);
        // 显示分享界面
        oks.show(mContext);
    }

    /**
     * @param id
     * @param title
     * @param invite
     * @param key_type
     * @desc 不设置回调的分享方法
     */
    public void showShare(String id, String title, String invite, String key_type) {
        // The argument order differs from the other overload, with title before key_type. It
        // builds its own oks and sets no listeners.
        oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 通知栏的图标和文字
        oks.setNotification(R.drawable.ic_launcher, this.getString(R.string.app_name));

        // 标题
        oks.setTitle(isNull(title) ? "分享" : title);
        // 标题链接
        String sys_plugins = getApplicationContext().getSysInitInfo()
                .getSys_plugins();
        // The link is built the same way as in the other overload: plugin root +
        // "share/sdk.php?id=" + id + "&key_type=" + key_type.
        String path = sys_plugins + "share/sdk.php?id=" + id
                + "&key_type=" + key_type;
        oks.setTitleUrl(path);

        // 分享文字，未传入invite时使用系统初始化的邀请文字
        String s = isNull(invite) ? getApplicationContext()
                .getSysInitInfo().getMsg_invite() : invite;

        // As in the other overload, an empty invite falls back to the init data's invite message.
        oks.setText(s);

        // 本地分享图片
        oks.setImagePath(initImagePath());
        // Reuses the icon file written by the first initImagePath call.
        oks.setFilePath(initImagePath());
        oks.setUrl(path);

        // 评论
        oks.setComment("给力，相当给力！");

        // 站点名称
        oks.setSite(this.getString(R.string.app_name));
        // 站点URL
        oks.setSiteUrl(path);

        //自定义“其他”的图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_other);
        // Same 其他 handler as the other overload: it cancels the panel in oks and opens
        // ShareActivity with the id.
        oks.setCustomerLogo(bitmap, "其他", new View.OnClickListener() {
            public void onClick(View view) {
                oks.cancel();
                Intent intent = new Intent(mContext,
                        ShareActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // 显示分享界面
        oks.show(mContext);
    }

    /**
     * @Title: initImagePath
     * @Description: 在缓存目录生成分享用的图标图片，返回其路径，失败时返回null
     * @return: String
     */
    private String initImagePath() {
        // The icon lives at the framework cache dir + "/images/icon.png". It is written only when
        // the file does not exist, so later calls just rebuild and return the path.
        String imagePath = null;
        try {
            String cachePath_internal = XtomFileUtil
                    .getCacheDir(this)
                    + "/"
                    + "images" + "/";
            File cacheDir = new File(cachePath_internal);
            // The result of mkdirs is not checked; if the directory is still missing,
            // createNewFile throws and the catch returns null.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            imagePath = cachePath_internal + "icon.png";
            File file = new File(imagePath);
            // The launcher icon is decoded and written as PNG at quality 100 only on this
            // first-creation branch.
            if (!file.exists()) {
                file.createNewFile();

                // 将R.drawable.ic_launcher图片转化为bitmap对象
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                // 打开新建的icon.png文件
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // 将转化后的bitmap写入该文件中
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // The try-with-resources closes the stream after the flush, including when
                    // compress throws.
                    fos.flush();
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as OutOfMemoryError while decoding, not
            // only IOException.
            e.printStackTrace();
            // A half-written icon is not kept for later calls.
            if (imagePath != null)
                new File(imagePath).delete();
            // A null result reaches the share panel as null image and file paths, so the share
            // goes out without a local image.
            imagePath = null;
        }
        // The path, or null, is logged on every call.
        this.log_i("imagePath=" + imagePath);
        return imagePath;
    }

    /**
     * Both overloads and cancelProgressDialog replace the framework's dialog with
     * AHSProgressDialog, so show and cancel have to go through this class to match.
     */
    @Override
    public void showProgressDialog(String message) {
        AHSProgressDialog.show(mContext, message);
    }

    @Override
    public void showProgressDialog(int message) {
        AHSProgressDialog.show(mContext, message);
    }

    @Override
    public void cancelProgressDialog() {
        AHSProgressDialog.cancel();
    }

    /**
     * Maps the framework's failure codes to toast messages; any other code, including unlisted
     * negatives, shows nothing.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // -4：无网络，-3：数据解析错误，-2：网络错误
        switch (failedType) {
            case -4:
                showShortToast(R.string.nonetwork);
                break;
            case -3:
                showShortToast(R.string.dataparseerror);
                break;
            case -2:
                showShortToast(R.string.networkerror);
                break;
        }
    }

    /**
     * 获得地址列表
     */
    protected void getShippingAddress() {
        // The request is authenticated with the stored user's token and id; the user must already
        // be set before this is called.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", this.getUser_2().getToken());
        params.put("id", this.getUser_2().getId());
        getNetWorker()
                .executeTask(
                        new AHSNetTask(AHSHttpInformation.ADDRESS_GET, params) {
                            @Override
                            public Object parse(JSONObject jobject) throws DataParseException {
                                // Each element of the response array becomes a
                                // ShippingAddressInfo. This method only starts the task, and the
                                // parsed result comes back through the framework's task callbacks.
                                return new HemaArrayResult<ShippingAddressInfo>(jobject) {
                                    @Override
                                    public ShippingAddressInfo parse(JSONObject jsonObject)
                                            throws DataParseException {
                                        return new ShippingAddressInfo(jsonObject);
                                    }
                                };
                            }
                        });
    }

    /**
     * Any exception from the superclass teardown is printed and not rethrown, so destruction does
     * not fail with an exception.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
