package com.evlevel;

/**
 * @desc 网络配置信息与全局配置常量
 */
public class MowScrrenLockConfig {

    /**
     * @desc debug开关
     */
    public static final boolean DEBUG = false;


    /**
     * @desc 	手机浏览器的根目录
     */
    public static final String SYS_ROOT = "http://pingtaiceshi.vendor.example/";

    /**
     * @desc 商城的URL
     */
    public static final String URL_NGSHOP = "http://shop.vendor.example/";

    /**
     * @desc 流量汇的URL
     */
    public static final String URL_LIULIANGHUI = "http://shake.sd.chinamobile.com";

    /**
     * @desc 公告列表的URL
     */
    public static final String URL_NGVIDIO = "http://vendor.example/mob/NoticeList.aspx";

    /**
     * @desc 积分兑换中心
     */
    public static final String JFDH = "http://shop.vendor.example/UCenter";

    /**
     * @desc 积分记录
     */
    public static final String JFJL = "http://shop.vendor.example/UCenter/index_xjk";

    /**
     * @desc 会员中心登录页
     */
    public static final String NGHYZX = "http://www.vendor.example/mob/Login.aspx";


    /**
     * @desc 关于我们页面
     */
    public static final String ABOUT_US = "http://www.vendor.example/mob/aboutus.aspx";

    /**
     * @desc 安装包的下载地址
     */
    public static final String DOWNLOAD = "http://www.vendor.example/xiazai/tel.apk";

    /***
     * @desc QQ客服
     */
    public static final String QQKF = "http://wpa.qq.com";

    /**
     * @desc 邀请好友的文字，@mobile@为邀请码占位符
     */
    public static final String SHARE_INVITE = "一起加入示例锁屏，解锁赚积分吧！注册时填写我的邀请码：@mobile@，可以获得5积分奖励哦！";

    /**
     * @desc  图片的宽度
     */
    public static final int IMAGE_WIDTH = 640;

    /**
     * @desc 压缩图片的质量
     */
    public static final int IMAGE_QUALITY = 100;

    /**
     * @desc 银联支付的环境模式
     */
    public static final String UNIONPAY_TESTMODE = "01";
}
