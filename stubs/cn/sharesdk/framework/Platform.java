// Stand-in for ShareSDK: a platform a share goes to.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 1;

    public static class ShareParams {
    }
}
