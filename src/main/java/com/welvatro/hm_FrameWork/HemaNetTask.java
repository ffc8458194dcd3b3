/*
 * Network task built from a HemaHttpInfomation whose ID and URL path are passed to XtomNetTask,
 * together with text parameters and, for uploads, file parameters. The information object is kept
 * so that callbacks can read it back through getHttpInformation.
 */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import xtom.frame.net.XtomNetTask;

/**
 * 命名：HemaNetTask<br>
 * 类功能：根据请求数据，创建该任务，便于请求数据
 */
public abstract class HemaNetTask extends XtomNetTask {
    private HemaHttpInfomation requestInformation;

    public HemaNetTask(HemaHttpInfomation requestInformation,
                       HashMap<String, String> params) {
        // Passes an empty description, not the information object's own description.
        this(requestInformation, params, "");
    }

    public HemaNetTask(HemaHttpInfomation requestInformation,
                       HashMap<String, String> textParams, String description) {
        super(requestInformation.getId(), requestInformation.getUrlPath(),
                textParams, description);
        this.requestInformation = requestInformation;
    }

    public HemaNetTask(HemaHttpInfomation requestInformation,
                       HashMap<String, String> textParams,
                       HashMap<String, String> fileParams) {
        // Unlike the text-only constructors, this one takes the description from the information
        // object.
        super(requestInformation.getId(), requestInformation.getUrlPath(),
                textParams, fileParams, requestInformation.getDescription());
        this.requestInformation = requestInformation;
    }

    public HemaHttpInfomation getHttpInformation() {
        return requestInformation;
    }
}
