/*
 * Runs a home screen that starts a lock-screen service and push registration when it is created,
 * then asks the server for two lists: one fills an auto-rotating banner pager with a radio-button
 * dot indicator, the other fills two fixed feature items. Network results come back through the
 * base activity's callback methods, which switch on the task's request type to update views. Daily
 * sign-in uses the same path and stores the day plus the username under the "sign" preference,
 * which setListener checks to decide whether the sign-in button is enabled. A main-thread Handler
 * moves the pager forward every three seconds until onDestroy clears its messages. Taps on items
 * open detail, order or ad screens chosen by key type and model.
 */
package com.evlevel.mowscreenlock.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.lock.ZdLockService;
import com.evlevel.mowscreenlock.adapter.MainPagerViewPagerAdapter;
import com.evlevel.mowscreenlock.model.AdRecommend;
import com.evlevel.mowscreenlock.model.MainPageListInfo;
import com.evlevel.mowscreenlock.model.User;
import com.evlevel.mowscreenlock.push.PushUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;

public class MainActivity_bak extends AHSActivity {
    private RadioGroup radiogroup;
    private ViewPager viewpager;
    private Button btn_signin;
    private LinearLayout layout_share, layout_news, layout_store, layout_mine;
    /**
     * Views whose names end in 1 or 2 belong to the first or second feature item that setItemData
     * fills; tv_jifen shows the stored user's score.
     */
    private TextView tv_jifen, tv_title1, tv_flag1, tv_scan1, tv_title2,
            tv_flag2, tv_scan2, tv_price, tv_score;
    private ImageView iv_item1, iv_item2;
    private View layout_storeitem, layout_newsitem;

    private LinearLayout layout_adcorn, layout_item1, layout_item2;

    private long time;// 退出时第一次点击的时间
    /**
     * Reported to MobclickAgent in both onResume and onPause, so each page start has a matching
     * page end.
     */
    private final String pageName = "Main Page";

    /**
     * Sign-in success dialog; it is built on first use and reused after that.
     */
    private Dialog dialog;

    /**
     * Banner data. It starts empty and is replaced by the INDEX_LIST result. Its size sets the
     * number of indicator dots, the starting page and the modulo in onPageSelected.
     */
    private List<MainPageListInfo> imageList = new ArrayList<MainPageListInfo>();
    /**
     * Stays null unless startPush ran for a logged-in user; unregisterPushReceiver relies on that
     * null.
     */
    private PushReceiver pushReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the superclass
        // call runs.
        setContentView(R.layout.activity_main_bak);
        super.onCreate(savedInstanceState);

        ShareSDK.initSDK(this);
        // 启动百度推送服务
        startPush();
        // The lock service gets the user's token, or an empty string when no user is stored, so it
        // starts whether or not anyone is logged in.
        Intent service = new Intent(this, ZdLockService.class);
        service.putExtra("token", getUser_2() == null ? "" : getUser_2().getToken());
        startService(service);

        log_i("启动锁屏服务");
        // Both requests are asynchronous. Their results reach callBackForServerSuccess in whatever
        // order the server answers.
        getImageList();
        getList();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(mContext);
        // Runs on every return to the screen, so the score label always reflects the stored user
        // at that moment.
        setData();
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        unregisterPushReceiver();
        // Removing all pending messages ends the three-second pager loop, so it cannot touch the
        // pager after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected boolean onKeyBack() {
        // The first press records the time, shows a hint and consumes the key. A second press
        // within 2000 ms goes to the default back handling. A press after 2000 ms counts as a new
        // first press.
        if (System.currentTimeMillis() - time > 2000) {
            showShortToast(R.string.exithint);
            time = System.currentTimeMillis();
            return true;
        } else {
            return super.onKeyBack();
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (infor) {
            case DAILY_SIGN_ADD:
                // Only sign-in shows a blocking progress dialog; the two list requests load
                // without one.
                showProgressDialog("");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (infor) {
            case DAILY_SIGN_ADD:
                cancelProgressDialog();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (infor) {
            case DAILY_SIGN_ADD:
                // signin() parses each element into a string, so element 0 is the awarded score,
                // or "0" when the response has no score field.
                HemaArrayResult<String> rlt= (HemaArrayResult<String>)  baseResult;
                if(rlt.getObjects() != null && !rlt.getObjects().isEmpty()){
                    showSigninSuccessDlg(rlt.getObjects().get(0));
                    User user=getUser_2();
                    // Both the stored score and the reward must be integer strings. For example, a
                    // stored "120" plus a reward of "5" becomes "125", which is saved with setUser
                    // and shown.
                    int jifen=Integer.parseInt( user.getScore());
                    String newscore= (jifen+Integer.parseInt( rlt.getObjects().get(0)))+"";
                    user.setScore(newscore);
                    setUser(user);
                    // The key is the current yyyy-MM-dd string followed by the username.
                    // setListener rebuilds the same string, so the button stays disabled for this
                    // user until the date changes.
                    XtomSharedPreferencesUtil.save(mContext, "sign", XtomTimeUtil.getCurrentTime("yyyy-MM-dd")
                            + getUser_2().getUsername());
                    tv_jifen.setText(user.getScore());
                    btn_signin.setText("已签到");
                    btn_signin.setClickable(false);
                }
                break;
            case INDEX_NEWS_LIST:
                // Only a non-empty list is applied; an empty one leaves the feature items as the
                // layout defines them.
                HemaArrayResult<MainPageListInfo> listResult = (HemaArrayResult<MainPageListInfo>) baseResult;
                if (listResult.getObjects() != null && !listResult.getObjects().isEmpty()) {
                    setItemData(listResult);
                }
                break;
            case INDEX_LIST:
                HemaPageArrayResult<MainPageListInfo> pageResult = (HemaPageArrayResult<MainPageListInfo>) baseResult;
                // initViewPager returns early on a null or empty list, which leaves any existing
                // banner in place.
                imageList = pageResult.getObjects();
                initViewPager();
                break;
        }
    }

    /**
     * Counts elements with i and fills only the first two slots; any further elements fall to the
     * default case and are ignored.
     */
    private void setItemData(HemaArrayResult<MainPageListInfo> result) {
        int i = 0;
        for (final MainPageListInfo list : result.getObjects()) {
            switch (i) {
                case 0:
                    // With no image URL, only key type "3" gets a local drawable: models "1" and
                    // "4" share one, "2" gets another. Any other case leaves the image view as it
                    // was.
                    if (isNull(list.getImgurl())) {
                        if ("3".equals(list.getKey_type())) {
                            if ("1".equals(list.getModel())
                                    || "4".equals(list.getModel())) {
                                iv_item1.setImageResource(R.drawable.img_listitem_withdraw);
                            } else if ("2".equals(list.getModel())) {
                                iv_item1.setImageResource(R.drawable.img_listitem_charge);
                            }
                        }
                    } else {
                        loadImage(iv_item1, list.getImgurl());
                    }
                    // Only key type "1" shows the read count, and shows the flag only when promote
                    // is "1"; all other types hide both.
                    if ("1".equals(list.getKey_type())) {
                        tv_scan1.setText(list.getReadcount());
                        tv_scan1.setVisibility(View.VISIBLE);
                        if ("1".equals(list.getPromote())) {
                            tv_flag1.setVisibility(View.VISIBLE);
                        } else {
                            tv_flag1.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tv_scan1.setVisibility(View.INVISIBLE);
                        tv_flag1.setVisibility(View.INVISIBLE);
                    }
                    tv_title1.setText(list.getTitle());
                    // list is final, so each click handler keeps the entry it was built for.
                    layout_item1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemEvent(list);
                        }
                    });
                    break;
                case 1:
                    if (isNull(list.getImgurl())) {
                        if ("3".equals(list.getKey_type())) {
                            if ("1".equals(list.getModel())
                                    || "4".equals(list.getModel())) {
                                iv_item2.setImageResource(R.drawable.img_listitem_withdraw);
                            } else if ("2".equals(list.getModel())) {
                                iv_item2.setImageResource(R.drawable.img_listitem_charge);
                            }
                        }
                    } else {
                        loadImage(iv_item2, list.getImgurl());
                    }
                    if ("1".equals(list.getKey_type())) {
                        tv_scan2.setText(list.getReadcount());
                        tv_scan2.setVisibility(View.VISIBLE);
                        if ("1".equals(list.getPromote())) {
                            tv_flag2.setVisibility(View.VISIBLE);
                        } else {
                            tv_flag2.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Only in the second slot does a type other than "1" swap the news layout
                        // for the store layout, which shows price and score.
                        layout_newsitem.setVisibility(View.GONE);
                        layout_storeitem.setVisibility(View.VISIBLE);
                        // An empty or "0" price is hidden. A price of "30" is shown as "30元" with
                        // a strike-through.
                        if (isNull(list.getPrice())
                                || "0".equals(list.getPrice())) {
                            tv_price.setVisibility(View.INVISIBLE);
                        } else {
                            tv_price.setVisibility(View.VISIBLE);
                            tv_price.setText(list.getPrice() + "元");
                            TextPaint tp = tv_price.getPaint();
                            // setFlags replaces every paint flag, which also clears anti-aliasing.
                            // Because tp is that same paint, the next line turns anti-aliasing
                            // back on; reversing the order would lose it.
                            tv_price.getPaint().setFlags(
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            tp.setAntiAlias(true);
                        }
                        tv_score.setText(list.getScore() + "金币");
                    }
                    tv_title2.setText(list.getTitle());
                    layout_item2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemEvent(list);
                        }
                    });
                    break;
                default:
                    break;
            }
            i++;
        }
    }

    private void showSigninSuccessDlg(String jifen) {
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog);
            dialog.setContentView(R.layout.dialog_signin);
        }
        TextView tv_jifen = (TextView) dialog.findViewById(R.id.tv_jifen);
        tv_jifen.setText(jifen);
        dialog.show();
        // The two-second auto-dismiss is posted on a view inside the dialog. The isShowing check
        // skips dismissal when the user has already closed it.
        tv_jifen.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (infor) {
            case DAILY_SIGN_ADD:
                showShortToast(baseResult.getMsg());
                // Error code 109 is handled like a success for the button state: the same "sign"
                // value is stored and the button is disabled, with no score change.
                if(baseResult.getError_code()==109){
                    XtomSharedPreferencesUtil.save(mContext, "sign", XtomTimeUtil.getCurrentTime("yyyy-MM-dd")
                            + getUser_2().getUsername());
                    btn_signin.setText("已签到");
                    btn_signin.setClickable(false);
                }
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        AHSHttpInformation infor = (AHSHttpInformation) netTask.getHttpInformation();
        switch (infor) {
            case DAILY_SIGN_ADD:
                switch (failedType) {
                    case -4:// 网络不可用
                        showShortToast(R.string.nonetwork);
                        break;
                    case -2:// 请求异常
                        showShortToast("请求异常:"+netTask.getId());
                        break;
                    case -3:// 数据异常
                        showShortToast("数据异常:"+netTask.getId());
                        break;
                }
                default:
                    break;
        }
    }

    @Override
    protected void findView() {
        // Caches every view this screen uses. The fields stay null until this runs, so it must
        // come before setListener, setData and any result callback.
        btn_signin = (Button) findViewById(R.id.btn_signin);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        layout_news = (LinearLayout) findViewById(R.id.layout_news);
        layout_store = (LinearLayout) findViewById(R.id.layout_store);
        layout_mine = (LinearLayout) findViewById(R.id.layout_mine);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        iv_item1 = (ImageView) findViewById(R.id.iv_item1);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_flag1 = (TextView) findViewById(R.id.tv_flag1);
        tv_scan1 = (TextView) findViewById(R.id.tv_scan1);
        iv_item2 = (ImageView) findViewById(R.id.iv_item2);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_flag2 = (TextView) findViewById(R.id.tv_flag2);
        tv_scan2 = (TextView) findViewById(R.id.tv_scan2);
        layout_item1 = (LinearLayout) findViewById(R.id.layout_item1);
        layout_item2 = (LinearLayout) findViewById(R.id.layout_item2);
        layout_adcorn = (LinearLayout) findViewById(R.id.layout_adcorn);
        layout_storeitem = findViewById(R.id.layout_storeitem);
        layout_newsitem = findViewById(R.id.layout_newsitem);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_score = (TextView) findViewById(R.id.tv_score);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        // Positions start at a large multiple of the list size, so the modulo maps them back to a
        // dot. With 3 images, position 601 checks dot 1.
        viewpager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radiogroup.getChildAt(position
                        % imageList.size())).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        layout_news.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewsActivity.class));
            }
        });
        layout_store.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, JifenStoreActivity.class));
            }
        });
        layout_mine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MineActivity.class));
            }
        });
        // The button is enabled unless a user exists and the stored "sign" value equals today's
        // date string plus that username. A new day or a different user therefore re-enables it.
        // The state is decided only when this method runs.
        String sign = XtomSharedPreferencesUtil.get(mContext, "sign");
        if (getUser_2() == null
                || isNull(sign)
                || !sign.equals(XtomTimeUtil.getCurrentTime("yyyy-MM-dd")
                + getUser_2().getUsername())) {
            btn_signin.setText("签到");
            btn_signin.setClickable(true);
            btn_signin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    signin();
                }
            });
        } else {
            btn_signin.setText("已签到");
            btn_signin.setClickable(false);
        }
        tv_jifen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, JifenStoreActivity.class));
            }
        });
        layout_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(getUser_2() == null){
                    showShortToast(R.string.needlogin);
                }else{
                    // The same invitation text, with @mobile@ replaced by the username, is passed
                    // as two of showShare's arguments.
                    showShare("0", "一起加入神州牛歌，解锁赚积分吧！注册时填写我的邀请码：@mobile@，可以获得5积分奖励哦！".replace
                            ("@mobile@",getUser_2().getUsername()), "一起加入神州牛歌，解锁赚积分吧！注册时填写我的邀请码：@mobile@，可以获得5积分奖励哦！".replace
                            ("@mobile@", getUser_2().getUsername()), "0");
                }
            }
        });
        layout_adcorn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getUser_2() == null) {
                    showShortToast(R.string.needlogin);
                } else {
                    startActivity(new Intent(mContext,
                            AdRecommendActivity.class));
                }
            }
        });
    }

    /**
     * 启动推送服务
     */
    private void startPush() {
        // Nothing is started or registered without a stored user, so pushReceiver stays null in
        // that case.
        User user = getApplicationContext().getUser_2();
        // 未登录则无需启动推送服务
        if (user == null) {
            log_i("未登录，无需启动推动服务");
            return;
        }
        // 未绑定时启动百度推送服务
        if (!PushUtils.hasBind(getApplicationContext())) {

            // 启动百度推送服务
            PushManager.startWork(getApplicationContext(),
                    0,
                    PushUtils.getMetaValue(this, "api_key"));
        } else {
            String useridString = PushUtils.getuid(getApplicationContext());
            saveDevice(useridString);
        }
        registerPushReceiver();
    }

    /**
     * 注册推送监听器，接收来自服务器的推送消息和服务器返回的设备userid
     */
    private void registerPushReceiver() {
        // The null check stops a second registration of the receiver if this runs again.
        if (pushReceiver == null) {
            pushReceiver = new PushReceiver();
            IntentFilter mFilter = new IntentFilter(
                    "com.welvatro.push.userId");
            mFilter.addAction("com.welvatro.push.msg");
            // Only senders that hold the app's own signature permission reach it.
            registerReceiver(pushReceiver, mFilter, getPackageName() + ".permission.PUSH", null);
        }
    }

    /**
     * 注销推送监听器
     */
    private void unregisterPushReceiver() {
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }
    }

    /*** 设备信息保存 */
    public void saveDevice(String deviceid) {
        // Expects a stored user, because its token is read directly. The callers run only after
        // startPush's login check.
        User user = getApplicationContext().getUser_2();
        getNetWorker().deviceSave(user.getToken(), deviceid, "2", PushUtils.getMetaValue(MainActivity_bak.this, "api_key"));
    }

    /**
     * 百度推送服务监听器
     */
    private class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(intent);
        }

        /**
         * 对接受来的消息进行处理
         */
        private void handleEvent(Intent intent) {
            // The userId action forwards the id to saveDevice. The msg action only reads the
            // unread flag and logs it; no view changes.
            final String action = intent.getAction();
            if ("com.welvatro.push.userId".equals(action)) {
                final String userid = intent
                        .getStringExtra("userId");
                saveDevice(userid);
            } else if ("com.welvatro.push.msg".equals(action)) {
                boolean flag = false;
                flag = PushUtils.getmsgreadflag(getApplicationContext(), "2");

                if (flag) {
                    log_i("有未读推送");
                } else {
                    log_i("无未读推送");
                }
            }
        }
    }

    private void initViewPager() {
        // Returns before touching the indicator when there is nothing to show, which also keeps
        // imageList.size() nonzero for the modulo in onPageSelected.
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        radiogroup.removeAllViews();
        // Dots are 10 dp square, with 5 dp margins above and below and half that on each side. At
        // density 2.0 that is 20 px dots, 10 px vertical margins and 5 px side margins.
        float density = getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                (int) (10 * density), (int) (10 * density));
        int margin = (int) (5 * density);
        params.setMargins(margin / 2, margin, margin / 2, margin);
        // One inflated radio button per banner entry, so dot count equals imageList.size().
        for (int i = 0; i < imageList.size(); i++) {
            RadioButton rbtn = (RadioButton) LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_rbtn, null);
            radiogroup.addView(rbtn, params);
        }
        if (radiogroup.getChildAt(0) != null) {
            ((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
        }
        viewpager.setAdapter(new MainPagerViewPagerAdapter(mContext, imageList));
        // Starting at size × 200 leaves room to swipe backward. With 3 images the pager opens at
        // item 600, and 600 % 3 selects dot 0, which matches the dot checked above.
        viewpager.setCurrentItem(imageList.size() * 200);
        // Starts the rotation loop that the Handler continues every 3000 ms.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Without a stored user, only a login hint is shown and no request is sent.
     */
    private void signin() {
        if (getUser_2() == null) {
            showShortToast(R.string.needlogin);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", getUser_2().getToken());
            // The request carries the user's token and the device IMEI.
            params.put("IMEI", AHSUtil.getDeviceImei(getApplicationContext()));
            getNetWorker().executeTask(
                    new AHSNetTask(AHSHttpInformation.DAILY_SIGN_ADD, params) {
                        @Override
                        public Object parse(JSONObject jsonObject)
                                throws DataParseException {
                            return new HemaArrayResult<String>(jsonObject) {
                                @Override
                                public String parse(JSONObject jsonObject)
                                        throws DataParseException {
                                    try {
                                        // A missing score field yields "0", so the addition in
                                        // callBackForServerSuccess still gets an integer string.
                                        return !jsonObject.has("score") ? "0"
                                                : jsonObject.getString("score");
                                    } catch (JSONException e) {
                                        throw new DataParseException(e);
                                    }
                                }
                            };
                        }
                    });
        }
    }

    private void setData() {
        // Shows "0" when logged out; otherwise shows the stored user's score string as is.
        if (getUser_2() == null) {
            tv_jifen.setText("0");
        } else {
            tv_jifen.setText(getUser_2().getScore());
        }
    }

    /**
     * Sends no parameters; the result is handled under INDEX_NEWS_LIST and fills the two feature
     * items.
     */
    private void getList() {
        HashMap<String, String> params = new HashMap<String, String>();
        getNetWorker().executeTask(
                new AHSNetTask(AHSHttpInformation.INDEX_NEWS_LIST, params) {
                    @Override
                    public Object parse(JSONObject jsonObject)
                            throws DataParseException {
                        return new HemaArrayResult<MainPageListInfo>(
                                jsonObject) {
                            @Override
                            public MainPageListInfo parse(
                                    JSONObject jsonObject)
                                    throws DataParseException {
                                return new MainPageListInfo(jsonObject);
                            }
                        };
                    }
                });
    }

    /**
     * Sends no parameters; the result is handled under INDEX_LIST and becomes imageList for the
     * banner.
     */
    private void getImageList() {
        HashMap<String, String> params = new HashMap<String, String>();
        getNetWorker().executeTask(
                new AHSNetTask(AHSHttpInformation.INDEX_LIST, params) {
                    @Override
                    public Object parse(JSONObject jsonObject)
                            throws DataParseException {
                        return new HemaPageArrayResult<MainPageListInfo>(
                                jsonObject) {
                            @Override
                            public MainPageListInfo parse(
                                    JSONObject jsonObject)
                                    throws DataParseException {
                                return new MainPageListInfo(jsonObject);
                            }
                        };
                    }
                });
    }

    /**
     * A Handler created as a field on the main thread, so its messages run on the UI thread where
     * pager calls are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The loop goes on only while the pager has an adapter with at least one page.
                    // Otherwise no new message is queued and rotation stops.
                    if (viewpager != null && viewpager.getAdapter() != null
                            && viewpager.getAdapter().getCount() > 0) {
                        // On the adapter's last page the pager jumps back to item 0; otherwise it
                        // moves forward one page.
                        if (viewpager.getCurrentItem() == viewpager.getAdapter()
                                .getCount() - 1) {
                            viewpager.setCurrentItem(0);
                        } else {
                            viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
                        }
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ignores null entries and entries without an id. Routes by key type: "1" goes to news detail,
     * and "3" and "2" require a logged-in user.
     */
    private void itemEvent(MainPageListInfo list) {
        if (list == null || isNull(list.getId())) {
            return;
        }
        if ("1".equals(list.getKey_type())) {//新聞
            // A missing or empty link opens the native detail screen by id; otherwise the web view
            // screen gets both id and url.
            if (list.getLink_url() == null || list.getLink_url().isEmpty()) {
                startActivity(new Intent(mContext, NewsDetailActivity.class)
                        .putExtra("id", list.getId()));
            } else {
                startActivity(new Intent(mContext, NewsDetailWebViewActivity.class)
                        .putExtra("id", list.getId())
                        .putExtra("url", list.getLink_url()));
            }
        } else if("3".equals(list.getKey_type())){
            if (getUser_2() == null) {
                showShortToast("请先登录");
            } else {
                // The screen is chosen by model, and any model other than "1", "2" or "4" falls to
                // OrderExchangeActivity. Every branch receives the same id and name extras.
                Intent intent=new Intent();
                intent.putExtra("id", list.getId()).putExtra("name", list.getTitle());
                if ("1".equals(list.getModel()) || "4".equals(list.getModel())) {//提現
                    intent.setClass(mContext, OrderWithdrawActivity.class);
                }else if("2".equals(list.getModel())){//充值
                    intent.setClass(mContext, OrderChargeActivity.class);
                }else{//兌換
                    intent.setClass(mContext, OrderExchangeActivity.class);
                }
                startActivity(intent);
            }
        } else if("2".equals(list.getKey_type())){
            if(getUser_2() == null){
                showShortToast("请先登录");
            }else{
                // Model "1" opens AdScanActivity with the image URL. Any other model packs the
                // entry into an AdRecommend, with "0" as its fifth argument.
                if ("1".equals(list.getModel())){
                    startActivity(new Intent(mContext,
                            AdScanActivity.class).putExtra("id", list.getId()).putExtra
                            ("url", list.getImgurl()));
                } else {
                    startActivity(new Intent(mContext,
                            AdRecommendFromMainActivity.class).putExtra("ad", new AdRecommend(list.getId(),
                            list.getImgurl(), list.getLink_url(), list.getModel(), "0", list.getShare())));
                }
            }
        }
    }

    /**
     * Same routing as itemEvent, but with no id or login checks, and news screens receive
     * getKey_id instead of getId.
     */
    public void pageItemEvent(MainPageListInfo list) {
        if ("1".equals(list.getKey_type())) {//新聞
            if (list.getLink_url() == null || list.getLink_url().isEmpty()) {
                startActivity(new Intent(mContext, NewsDetailActivity.class)
                        .putExtra("id", list.getKey_id()));
            } else {
                startActivity(new Intent(mContext, NewsDetailWebViewActivity.class)
                        .putExtra("id", list.getKey_id())
                        .putExtra("url", list.getLink_url()));
            }
        } else if("3".equals(list.getKey_type())){
            Intent intent=new Intent();
            intent.putExtra("id", list.getId()).putExtra("name", list.getTitle());
            if ("1".equals(list.getModel()) || "4".equals(list.getModel())) {//提現
                intent.setClass(mContext, OrderWithdrawActivity.class);
            }else if("2".equals(list.getModel())){//充值
                intent.setClass(mContext, OrderChargeActivity.class);
            }else{//兌換
                intent.setClass(mContext, OrderExchangeActivity.class);
            }
            startActivity(intent);
        } else if("2".equals(list.getKey_type())){
                if ("1".equals(list.getModel())){
                    startActivity(new Intent(mContext,
                            AdScanActivity.class).putExtra("id", list.getId()).putExtra
                            ("url", list.getImgurl()));
                } else {
                    startActivity(new Intent(mContext,
                            AdRecommendFromMainActivity.class).putExtra("ad", new AdRecommend(list.getId(),
                            list.getImgurl(), list.getLink_url(), list.getModel(), "0", list.getShare())));
                }
        }
    }

    /**
     * 获取设备信息
     *
     * @return json
     */
    public static String getDeviceInfo(Context context) {
        // Builds JSON with the Wi-Fi MAC and a device_id. The device_id falls back to the MAC and
        // then to ANDROID_ID when empty. Any exception, such as a missing permission, prints a
        // stack trace and the method returns null.
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
