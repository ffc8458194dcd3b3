package com.evlevel.mowscreenlock;

import xtom.frame.XtomObject;

/**
 * @desc 项目中全局常量的定义
 */
public class AHSConstant extends XtomObject {

    /**
     * @desc 定义状态常量
     */
    public static final int STATUS_SERVICES_FAILED = 0;
    /**
     * Status codes are 0 for failure and 1 for success; any other value matches neither constant.
     */
    public static final int STATUS_SERVICES_SUCCESS = 1;

    /**
     * @desc 圆角的PX值
     */
    public static final float ROUNDPX = 100.0f;

    /**
     * @desc 圆角的PX值 - 子项
     */
    public static final float ROUNDPX_ITEM = 10.0f;

    /**
     * @desc  公开内容填写的最大字数
     */
    public static final int TEXT_MAX_PUBLIC = 70;

    /**
     * @desc 其他页面填写的最大字数
     */
    public static final int TEXT_MAX = 140;


    /**
     * @desc 图片的宽度
     */
    public static final int IMAGE_WIDTH = 640;

    /**
     * @desc 压缩图片的质量
     */
    public static final int IMAGE_QUALITY = 100;

    /**
     * @desc 刷新
     */
    public static final String FRUSH = "刷新";

    /**
     * @desc 加载
     */
    public static final String LOADMORE = "加载";
}
