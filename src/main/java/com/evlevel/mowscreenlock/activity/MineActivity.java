/*
 * Shows the signed-in user's profile (username, score, an avatar picked by sex), a screen-lock
 * switch saved in shared preferences, and a menu of rows that open other screens. onResume
 * switches the page between its logged-out and logged-in states, and when logged in it sends a
 * CLIENT_GET request; the parsed user replaces the stored one and setData redraws the profile.
 * Network results come back through the callback overrides, which branch on AHSHttpInformation:
 * INIT compares app versions and may offer an upgrade, and CLIENT_LOGINOUT wipes saved credentials
 * and opens the login screen. Every click first passes a login check in onClick, and clearing the
 * image cache runs on a background AsyncTask.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUpGrade;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.SysInitInfo;
import com.evlevel.mowscreenlock.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 我的个人中心
 */
public class MineActivity extends AHSActivity implements OnClickListener {
    private ImageView iv_avatar;
    private TextView tv_tel, tv_corn, title;
    private Button btn_logoff, title_left, title_right, btn_login;
    private LinearLayout layout_record, layout_advice, layout_aboutus,
            layout_clearcache, layout_hybd, layout_update, layout_jfdh;
    private RelativeLayout layout_mineinfo;
    /**
     * Filled in by a successful INIT response and read later when the update dialog's upgrade
     * button is pressed, so the upgrade uses whatever the last version check returned.
     */
    private SysInitInfo sysInitInfo;
    /**
     * Built on the first call to showUpdateDialog and reused after that, together with its
     * listener.
     */
    private HemaButtonDialog updateDialog;
    private CheckBox cb_lock;
    /**
     * The same name is passed to onPageStart and onPageEnd so the analytics page visit is opened
     * and closed as a pair.
     */
    private final String pagename="mine page";

    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and title_right is used right after that call,
        // although this class assigns it only in findView.
        setContentView(R.layout.activity_mine);
        super.onCreate(savedInstanceState);
        // The logout button in the title bar is shown only while a user is logged in (onResume
        // follows the user): its click handler reads getUser_2() without a null check.
        if (getUser_2() != null) {
            title_right.setText("退出");
            title_right.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(pagename);
        super.onResume();
        // This runs on every return to the screen, for example after LoginActivity finishes, so
        // the logged-in or logged-out layout is refreshed here and not only once in onCreate.
        if (getUser_2() == null) {
            tv_corn.setText("0");
            title_right.setVisibility(View.INVISIBLE);
            btn_login.setVisibility(View.VISIBLE);
            layout_mineinfo.setVisibility(View.GONE);
        } else {
            title_right.setText("退出");
            title_right.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            layout_mineinfo.setVisibility(View.VISIBLE);
            // Sends a fresh CLIENT_GET on each resume; its result is handled in the CLIENT_GET
            // branch of callBackForServerSuccess.
            getData();
        }

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(pagename);
        super.onPause();

    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        // Only the version check (INIT) gets a blocking progress dialog; logout and the profile
        // fetch run without one.
        switch (information) {
            case INIT: {
                showProgressDialog("");
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case INIT: {
                // Dismisses the dialog that callBeforeDataBack opened for INIT; the other tasks
                // open none, so there is nothing to close for them.
                cancelProgressDialog();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case INIT: {
                if (baseResult.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    HemaArrayResult<SysInitInfo> sResult =
                            (HemaArrayResult<SysInitInfo>) baseResult;
                    // The first element of the result list is taken as the system init info.
                    sysInitInfo = sResult.getObjects().get(0);
                    String sysVersion = sysInitInfo.getSys_last_version();
                    String version = HemaUtil.getAppVersion(mContext);
                    // isNeedUpDate receives the installed version string and the server's latest
                    // version; true opens the upgrade prompt, otherwise the user is told they are
                    // already up to date.
                    if (HemaUtil.isNeedUpDate(version, sysVersion)) {
                        showUpdateDialog();
                    } else {
                        showTextDialog("当前已经是最新版本了哦！");
                    }
                } else {
                    showTextDialog(baseResult.getMsg());
                }
            }
            break;
            case CLIENT_LOGINOUT: {
                if (baseResult.isSuccess()) {
                    showTextDialog(R.string.logoutsuccess);
                    // 清除本地用户记录
                    setUser(null);
                    XtomSharedPreferencesUtil.save(mContext, "username", null);
                    XtomSharedPreferencesUtil.save(mContext, "password", null);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                } else {
                    showTextDialog(baseResult.getMsg());
                }
            }
            break;
            case CLIENT_GET: {
                @SuppressWarnings("unchecked")
                HemaArrayResult<User> rlt = (HemaArrayResult<User>) baseResult;
                // isSuccess is not checked in this branch; the result is used whenever it holds at
                // least one user, and a null or empty list leaves the stored user and the views
                // unchanged.
                if (rlt != null && rlt.getObjects() != null
                        && !rlt.getObjects().isEmpty()) {
                    // The parsed user carries the token that getData's parser attached, so storing
                    // it keeps the session token while the other fields are refreshed.
                    setUser(rlt.getObjects().get(0));
                    setData();
                }

            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // Server-side failures for these three requests show the server's message; any other
            // request fails with no visible reaction.
            case INIT:
            case CLIENT_LOGINOUT:
            case CLIENT_GET:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        // Only a default branch exists, so a failure to get data produces no reaction from this
        // screen for any request.
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void findView() {
        // Several rows (shipping address, orders, password, account) are not kept in fields;
        // setListener looks them up by id directly. layout_hybd comes from the id ng_hybd, which
        // is also the id onClick matches.
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        title_right = (Button) findViewById(R.id.button_title_right);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_corn = (TextView) findViewById(R.id.tv_corn);
        layout_aboutus = (LinearLayout) findViewById(R.id.layout_aboutus);
        layout_advice = (LinearLayout) findViewById(R.id.layout_advice);
        layout_clearcache = (LinearLayout) findViewById(R.id.layout_clearcache);
        layout_record = (LinearLayout) findViewById(R.id.layout_record);
        layout_update = (LinearLayout) findViewById(R.id.layout_update);
        cb_lock = (CheckBox) findViewById(R.id.cb_lock);
        btn_logoff = (Button) findViewById(R.id.btn_logoff);
        layout_mineinfo = (RelativeLayout) findViewById(R.id.layout_mineinfo);
        btn_login = (Button) findViewById(R.id.btn_login);
        layout_hybd = (LinearLayout) findViewById(R.id.ng_hybd);
        layout_jfdh = (LinearLayout) findViewById(R.id.layout_jfdh);

    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        title.setText(R.string.mine);
        title_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUser_2() is not null-checked here; the button is only visible while a user is
                // logged in.
                getNetWorker().clientLoginout(getUser_2().getToken(),
                        getUser_2().getId());
            }
        });
        layout_aboutus.setOnClickListener(this);
        layout_advice.setOnClickListener(this);
        layout_clearcache.setOnClickListener(this);
        layout_record.setOnClickListener(this);
        layout_jfdh.setOnClickListener(this);
        layout_update.setOnClickListener(this);
        btn_logoff.setOnClickListener(this);
        layout_mineinfo.setOnClickListener(this);
        layout_hybd.setOnClickListener(this);
        findViewById(R.id.layout_shippingaddr).setOnClickListener(this);
        findViewById(R.id.layout_order).setOnClickListener(this);
        findViewById(R.id.layout_passwordset).setOnClickListener(this);
        findViewById(R.id.layout_account).setOnClickListener(this);

        // Any stored value other than "off", including no value at all, shows the lock as enabled,
        // so the lock is on by default.
        if ("off".equals(XtomSharedPreferencesUtil.get(mContext, "lock"))) {
            // The checked state is restored before the listener is attached, so restoring it does
            // not write back to preferences.
            cb_lock.setChecked(false);
        } else {
            cb_lock.setChecked(true);
        }

        cb_lock.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Each toggle is saved immediately as the string "on" or "off", which is the form
                // read back above.
                if (isChecked) {
                    // 保存为开
                    XtomSharedPreferencesUtil.save(mContext, "lock", "on");
                } else {
                    // 保存为关
                    XtomSharedPreferencesUtil.save(mContext, "lock", "off");
                }
            }
        });

        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 登录判断
        if (getUser_2() == null) {
            // With no user logged in, only five ids get through: logoff, clear cache, update,
            // login and about us. Any other click shows a toast and opens LoginActivity; for
            // example, tapping the orders row while logged out opens the login screen instead of
            // ExchangeOrderActivity.
            if ((v.getId() != R.id.btn_logoff
                    && v.getId() != R.id.layout_clearcache && v.getId()
                    != R.id.layout_update && v.getId() != R.id.btn_login &&
                    v.getId() != R.id.layout_aboutus)) {
                showShortToast(R.string.needlogin);
                Intent login = new Intent(this, LoginActivity.class);
                startActivity(login);
                return;
            }
        }

        switch (v.getId()) {
            case R.id.layout_mineinfo: {
                if (getUser_2() == null) {
                    return;
                }
            }
            break;
            case R.id.btn_login:
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.layout_jfdh:
                // The points-exchange row and the records row open the same WebviewActivity; the
                // "type" extra tells them apart, "5" here and "4" for records.
                mContext.startActivity(new Intent(mContext, WebviewActivity.class)
                        .putExtra("type", "5"));
                break;
            case R.id.layout_shippingaddr: {
                startActivity(new Intent(mContext, ShippingAddressSetActivity.class));
            }
            break;
            case R.id.layout_account: {
                startActivity(new Intent(mContext, WithDrawAccountActivity.class));
            }
            break;
            case R.id.layout_order: {
                startActivity(new Intent(mContext, ExchangeOrderActivity.class));
            }
            break;
            case R.id.layout_record:
                mContext.startActivity(new Intent(mContext, WebviewActivity.class)
                        .putExtra("type", "4"));
                break;
            case R.id.layout_advice: {
                Intent it = new Intent(mContext, AdviceActivity.class);
                startActivity(it);
            }
            break;
            case R.id.layout_clearcache: {
                // A new ClearTask is created on each click because an AsyncTask instance can be
                // executed only once.
                new ClearTask().execute();
            }
            break;
            case R.id.layout_aboutus: {
                Intent it = new Intent(mContext, AboutUsActivity.class);
                startActivity(it);
            }
            break;
            case R.id.layout_update:
                // Starts the INIT request; the INIT branch of callBackForServerSuccess then
                // decides between the upgrade prompt and the up-to-date message.
                getNetWorker().init();
                break;
            case R.id.layout_passwordset: {
                Intent it = new Intent(mContext, ResetPWActivity.class);
                startActivity(it);
            }
            break;
            case R.id.ng_hybd:
                // The current user's username and password are passed as intent extras to
                // NgCustomerActivity.
                if (getUser_2() != null)
                    startActivity(new Intent(mContext, NgCustomerActivity.class).putExtra(
                            "username", getUser_2().getUsername()).putExtra("password", getUser_2().getPassword()));
                break;
            case R.id.btn_logoff:
                // Does the same as the title-bar logout button; the login check lets this id
                // through while logged out, and then this null check makes the click do nothing.
                if (getUser_2() != null)
                    getNetWorker().clientLoginout(getUser_2().getToken(),
                            getUser_2().getId());
                break;
            default:
                break;
        }
    }

    /**
     * The right button reads sysInitInfo at click time, not when the dialog was built, so a reused
     * dialog always upgrades to the most recent INIT result.
     */
    public void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new HemaButtonDialog(mContext);
            updateDialog.setText("有新的软件版本\n是否升级？");
            updateDialog.setLeftButtonText("取消");
            updateDialog.setRightButtonText("升级");
            updateDialog
                    .setButtonListener(new HemaButtonDialog.OnButtonListener() {
                        // One AHSUpGrade is created with the listener and is reused for every
                        // upgrade click.
                        AHSUpGrade upGrade = new AHSUpGrade(mContext);

                        @Override
                        public void onLeftButtonClick(HemaButtonDialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onRightButtonClick(HemaButtonDialog dialog) {
                            dialog.cancel();
                            upGrade.upGrade(sysInitInfo);
                        }
                    });
        }
        updateDialog.show();
    }

    private void setData() {
        // Reached after CLIENT_GET stores a user; if no user is present it redirects to login in
        // the same way as the check in onClick.
        if (getUser_2() == null) {
            showShortToast(R.string.needlogin);
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
            return;
        } else {
            tv_tel.setText(getUser_2().getUsername());
            tv_corn.setText(getUser_2().getScore());
            // Only the exact value "女" selects the woman avatar; any other value, including null,
            // shows the man avatar.
            if ("女".equals(getUser_2().getSex())) {
                iv_avatar.setImageResource(R.drawable.avatar_woman);
            } else {
                iv_avatar.setImageResource(R.drawable.avatar_man);
            }
        }
    }

    private void getData() {
        // The request carries the current token and id, and the CLIENT_GET tag routes its response
        // to the matching callback branch.
        if (getUser_2() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", getUser_2().getToken());
            params.put("id", getUser_2().getId());

            // The anonymous task provides parse, which turns the response JSON into a
            // HemaArrayResult of User objects.
            getNetWorker().executeTask(new AHSNetTask(
                    AHSHttpInformation.CLIENT_GET, params) {

                @Override
                public Object parse(JSONObject jsonObject)
                        throws DataParseException {
                    // getUser_2() is read when the response is parsed, not when the request is
                    // built. Each parsed User gets the token held at that moment.
                    return new HemaArrayResult<User>(jsonObject) {
                        @Override
                        public User parse(JSONObject jsonObject)
                                throws DataParseException {
                            return new User(getUser_2().getToken(), jsonObject);
                        }
                    };
                }
            });
        }
    }

    /**
     * Clears the image cache off the main thread: onPreExecute and onPostExecute run on the UI
     * thread to show the progress dialog, then dismiss it and report completion.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // deleteCache runs in doInBackground, so a slow delete does not block the UI.
            XtomImageCache.getInstance(mContext).deleteCache();
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在清除缓存");
        }

        @Override
        protected void onPostExecute(Void result) {
            cancelProgressDialog();
            showTextDialog("清除完成");
        }
    }
}
