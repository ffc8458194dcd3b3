// Stand-in for the xtom.frame request task (outside framework, not available).
package xtom.frame.net;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public abstract class XtomNetTask {
    private int id;
    private String path;
    private HashMap<String, String> params;
    private HashMap<String, String> files;
    private String description;

    public XtomNetTask(int id, String path, HashMap<String, String> params, String description) {
        this(id, path, params, null, description);
    }

    public XtomNetTask(int id, String path, HashMap<String, String> params,
                       HashMap<String, String> files, String description) {
        this.id = id;
        this.path = path;
        this.params = params;
        this.files = files;
        this.description = description;
    }

    public abstract Object parse(JSONObject json) throws DataParseException;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getFiles() {
        return files;
    }

    public String getDescription() {
        return description;
    }
}
