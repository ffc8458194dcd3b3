/*
 * Shared constants for the HTTP timeout, the retry count after a timeout, and the login component
 * ID.
 */
package com.welvatro;

/**
 * 命名：HemaConfig
 * <p>类别：Config配置类
 */
public class HemaConfig {

    public static final int TIMEOUT_HTTP = 10000;// HTTP请求的超时时间
    public static final int TRYTIMES_HTTP = 1;// HTTP请求超时之后重试次数

    /**
     * Login组件的ID
     */
    public static final int ID_LOGIN = -1;

}
