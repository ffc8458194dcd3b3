/*
 * Describes one server interface by its id, URL path, description and a root-path flag.
 */
package com.welvatro.hm_FrameWork;

/**
 * 命名：HemaHttpInfomation
 * <p>
 * 功能：一个服务器接口的描述，HemaNetTask据此得到任务id、请求地址和描述
 */
public interface HemaHttpInfomation {

    int getId();

    String getUrlPath();

    String getDescription();

    boolean isRootPath();
}
