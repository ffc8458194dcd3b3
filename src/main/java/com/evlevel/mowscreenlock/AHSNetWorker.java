/*
 * Builds the requests for each server endpoint of the app and hands them to the HemaNetWorker base
 * class through executeTask. Each public method packs its arguments into a parameter map and wraps
 * the map in an AHSNetTask for one AHSHttpInformation entry. The task's parse override picks the
 * reply type: HemaBaseResult through base for calls that only report success, HemaArrayResult for
 * single objects or plain lists, and HemaPageArrayResult for paged lists. The parsed result
 * reaches the calling screen's callbacks, which match on the task's AHSHttpInformation. The stored
 * context is used only to read the saved login name and password.
 */
package com.evlevel.mowscreenlock;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.model.AlipayTrade;
import com.evlevel.mowscreenlock.model.App;
import com.evlevel.mowscreenlock.model.Cart;
import com.evlevel.mowscreenlock.model.ChatMsg;
import com.evlevel.mowscreenlock.model.Client;
import com.evlevel.mowscreenlock.model.FileUploadResult;
import com.evlevel.mowscreenlock.model.Notice;
import com.evlevel.mowscreenlock.model.SysInitInfo;
import com.evlevel.mowscreenlock.model.UnionTrade;
import com.evlevel.mowscreenlock.model.User;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * desc 【AHS项目网络请求】 每个方法组装一个接口的参数并发出请求，结果由监听回调
 */
public class AHSNetWorker extends HemaNetWorker {

    /**
     * Kept beside the base class's copy so the saved-credential logins can read shared
     * preferences.
     */
    private Context context;

    public AHSNetWorker(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Takes alternating keys and values, so "token", "t1", "page", "2" gives {token=t1, page=2}.
     * An odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
     * its later value.
     */
    private HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Used by every endpoint whose reply carries only a status and message, with no model objects
     * to parse.
     */
    private void base(AHSHttpInformation information, HashMap<String, String> params) {
        executeTask(new AHSNetTask(information, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaBaseResult(jsonObject);
            }
        });
    }

    /**
     * 系统初始化
     */
    public void init() {
        // The same endpoint that AHSApplication calls synchronously at start-up; here the reply
        // arrives asynchronously through the callbacks as a list of SysInitInfo.
        executeTask(new AHSNetTask(AHSHttpInformation.INIT, params()) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<SysInitInfo>(jsonObject) {
                    @Override
                    public SysInitInfo parse(JSONObject jsonObject) throws DataParseException {
                        return new SysInitInfo(jsonObject);
                    }
                };
            }
        });
    }

    /**
     * 用本地保存的用户名和密码登录
     */
    public void clientLogin() {
        // The saved values are the ones LoginActivity stores after a successful login.
        clientLogin(XtomSharedPreferencesUtil.get(context, "username"),
                XtomSharedPreferencesUtil.get(context, "password"));
    }

    public void clientLogin(String username, String password) {
        // Both login forms end in login, so callers see the same CLIENT_LOGIN task and User result
        // either way.
        login(params("username", username, "password", password));
    }

    /**
     * 用本地保存的用户名和密码登录，并附带一个参数（回调中以getParams()读取）
     */
    public void clientLoginWithExtras(String key, String value) {
        // The extra pair goes last, so a key of "username" or "password" would replace the saved
        // value in the map.
        login(params("username", XtomSharedPreferencesUtil.get(context, "username"),
                "password", XtomSharedPreferencesUtil.get(context, "password"), key, value));
    }

    private void login(HashMap<String, String> params) {
        // The reply is parsed as a list of User; LoginActivity reads element 0 as the logged-in
        // user.
        executeTask(new AHSNetTask(AHSHttpInformation.CLIENT_LOGIN, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<User>(jsonObject) {
                    @Override
                    public User parse(JSONObject jsonObject) throws DataParseException {
                        return new User(jsonObject);
                    }
                };
            }
        });
    }

    public void clientLoginout(String token, String id) {
        base(AHSHttpInformation.CLIENT_LOGINOUT, params("token", token, "id", id));
    }

    /**
     * 获取用户资料，解析出的User保留当前用户的token
     */
    public void clientGet(final String token, String id) {
        // token is final so the inner parser can capture it; each User is built with the caller's
        // token because the profile reply is parsed with it passed in separately.
        executeTask(new AHSNetTask(AHSHttpInformation.CLIENT_GET, params("token", token, "id", id)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<User>(jsonObject) {
                    @Override
                    public User parse(JSONObject jsonObject) throws DataParseException {
                        return new User(token, jsonObject);
                    }
                };
            }
        });
    }

    public void clientBind(String id, String username, String password, String IMEI) {
        base(AHSHttpInformation.CLIENT_BIND,
                params("id", id, "username", username, "password", password, "IMEI", IMEI));
    }

    public void codeGet(String username, String phonenumber) {
        base(AHSHttpInformation.CODE_GET, params("username", username, "phonenumber", phonenumber));
    }

    public void codeVerifyAndUpdateUser(String mobile, String code, String id, String sex,
                                        String email) {
        // Each returned object is kept as its raw JSON text, not turned into a model class.
        executeTask(new AHSNetTask(AHSHttpInformation.CODE_VERIFYANDUPDATEUSER,
                params("mobile", mobile, "code", code, "id", id, "sex", sex, "email", email)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<String>(jsonObject) {
                    @Override
                    public String parse(JSONObject jsonObject) throws DataParseException {
                        return jsonObject.toString();
                    }
                };
            }
        });
    }

    public void updateUser(String id, String sex, String email) {
        // Sends the same profile fields as codeVerifyAndUpdateUser but without a mobile number or
        // code, and reads back only the status.
        base(AHSHttpInformation.CODE_ONLYUPDATEUSER, params("id", id, "sex", sex, "email", email));
    }

    public void retrievePassword(String username, String password) {
        base(AHSHttpInformation.PASSWORD_RETRIEVE, params("username", username, "password", password));
    }

    public void passwordSave(String token, String keytype, String old_password, String password,
                             String id) {
        base(AHSHttpInformation.PASSWORD_SAVE, params("token", token, "keytype", keytype,
                "old_password", old_password, "password", password, "id", id));
    }

    public void deviceSave(String token, String deviceid, String devicetype, String chanelid) {
        base(AHSHttpInformation.DEVICE_SAVE, params("token", token, "deviceid", deviceid,
                "devicetype", devicetype, "chanelid", chanelid));
    }

    public void adviceAdd(String token, String content) {
        base(AHSHttpInformation.ADVICE_ADD, params("token", token, "content", content));
    }

    /**
     * 上传文件，文件以表单字段"temp_file"发送
     */
    public void fileUpload(String token, String keytype, String keyid, String duration,
                           String orderby, String content, String temp_file) {
        // The file goes in a separate map from the form fields, and AHSNetTask receives the two
        // maps as separate arguments.
        HashMap<String, String> files = new HashMap<String, String>();
        files.put("temp_file", temp_file);
        executeTask(new AHSNetTask(AHSHttpInformation.FILE_UPLOAD, params("token", token,
                "keytype", keytype, "keyid", keyid, "duration", duration, "orderby", orderby,
                "content", content), files) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<FileUploadResult>(jsonObject) {
                    @Override
                    public FileUploadResult parse(JSONObject jsonObject) throws DataParseException {
                        return new FileUploadResult(jsonObject);
                    }
                };
            }
        });
    }

    public void clientList(String token, String keytype, String keyid, String keyword,
                           String page) {
        // page selects which page of the list the server returns; the paged result type parses
        // each entry as a Client.
        executeTask(new AHSNetTask(AHSHttpInformation.CLIENT_LIST, params("token", token,
                "keytype", keytype, "keyid", keyid, "keyword", keyword, "page", page)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaPageArrayResult<Client>(jsonObject) {
                    @Override
                    public Client parse(JSONObject jsonObject) throws DataParseException {
                        return new Client(jsonObject);
                    }
                };
            }
        });
    }

    public void friendAdd(String token, String id) {
        base(AHSHttpInformation.FRIEND_ADD, params("token", token, "id", id));
    }

    public void friendRemove(String token, String id) {
        base(AHSHttpInformation.FRIEND_REMOVE, params("token", token, "id", id));
    }

    public void noticeList(String token, String noticetype, String page) {
        // Same paged pattern as clientList, with each entry parsed as a Notice.
        executeTask(new AHSNetTask(AHSHttpInformation.NOTICE_LIST,
                params("token", token, "noticetype", noticetype, "page", page)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaPageArrayResult<Notice>(jsonObject) {
                    @Override
                    public Notice parse(JSONObject jsonObject) throws DataParseException {
                        return new Notice(jsonObject);
                    }
                };
            }
        });
    }

    public void noticeSaveoperate(String token, String id, String keytype, String keyid,
                                  String operatetype) {
        // Reports an action on one notice; only the status comes back.
        base(AHSHttpInformation.NOTICE_SAVEOPERATE, params("token", token, "id", id,
                "keytype", keytype, "keyid", keyid, "operatetype", operatetype));
    }

    public void replyAdd(String token, String keytype, String keyid, String content,
                         String parentid) {
        base(AHSHttpInformation.REPLY_ADD, params("token", token, "keytype", keytype,
                "keyid", keyid, "content", content, "parentid", parentid));
    }

    public void msgList(String token, String to_id, String page) {
        // Fetches one page of the chat with to_id, each entry parsed as a ChatMsg.
        executeTask(new AHSNetTask(AHSHttpInformation.MSG_LIST,
                params("token", token, "to_id", to_id, "page", page)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaPageArrayResult<ChatMsg>(jsonObject) {
                    @Override
                    public ChatMsg parse(JSONObject jsonObject) throws DataParseException {
                        return new ChatMsg(jsonObject);
                    }
                };
            }
        });
    }

    public void msgAdd(String token, String to_id, String msgtype, String content) {
        base(AHSHttpInformation.MSG_ADD, params("token", token, "to_id", to_id,
                "msgtype", msgtype, "content", content));
    }

    public void cartList(String token, String page) {
        // Fetches one page of cart entries for the token's user.
        executeTask(new AHSNetTask(AHSHttpInformation.CART_LIST, params("token", token, "page", page)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaPageArrayResult<Cart>(jsonObject) {
                    @Override
                    public Cart parse(JSONObject jsonObject) throws DataParseException {
                        return new Cart(jsonObject);
                    }
                };
            }
        });
    }

    public void cartOperate(String token, String id, String keytype) {
        base(AHSHttpInformation.CART_OPERATE, params("token", token, "id", id, "keytype", keytype));
    }

    /**
     * Shared by alipay, unionpay and clientAccountpay, which send the same four fields and differ
     * only in endpoint and reply type.
     */
    private HashMap<String, String> payParams(String token, String keytype, String total_fee,
                                              String buyno_list) {
        return params("token", token, "keytype", keytype, "total_fee", total_fee,
                "buyno_list", buyno_list);
    }

    public void alipay(String token, String keytype, String total_fee, String buyno_list) {
        // The reply is parsed as AlipayTrade objects, unlike unionpay, whose reply is parsed as
        // UnionTrade objects.
        executeTask(new AHSNetTask(AHSHttpInformation.ALIPAY,
                payParams(token, keytype, total_fee, buyno_list)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<AlipayTrade>(jsonObject) {
                    @Override
                    public AlipayTrade parse(JSONObject jsonObject) throws DataParseException {
                        return new AlipayTrade(jsonObject);
                    }
                };
            }
        });
    }

    public void unionpay(String token, String keytype, String total_fee, String buyno_list) {
        executeTask(new AHSNetTask(AHSHttpInformation.UNIONPAY,
                payParams(token, keytype, total_fee, buyno_list)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaArrayResult<UnionTrade>(jsonObject) {
                    @Override
                    public UnionTrade parse(JSONObject jsonObject) throws DataParseException {
                        return new UnionTrade(jsonObject);
                    }
                };
            }
        });
    }

    public void clientAccountpay(String token, String keytype, String total_fee,
                                 String buyno_list) {
        // Paying from the account balance returns no trade object, so the plain base result is
        // enough.
        base(AHSHttpInformation.CLIENT_ACCOUNTPAY, payParams(token, keytype, total_fee, buyno_list));
    }

    public void appsList(String token, String page) {
        // Same paged pattern as cartList, with each entry parsed as an App.
        executeTask(new AHSNetTask(AHSHttpInformation.APPS_LIST, params("token", token, "page", page)) {
            @Override
            public Object parse(JSONObject jsonObject) throws DataParseException {
                return new HemaPageArrayResult<App>(jsonObject) {
                    @Override
                    public App parse(JSONObject jsonObject) throws DataParseException {
                        return new App(jsonObject);
                    }
                };
            }
        });
    }
}
