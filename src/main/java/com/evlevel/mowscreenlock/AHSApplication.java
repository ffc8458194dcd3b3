/*
 * Holds the app-wide session state: the logged-in user, the system init info, a shipping address,
 * a map address and the weather, all reached through the static getInstance once onCreate has run.
 * At start it restores the user from the local user database by the saved username. It then
 * fetches the init info on a worker thread and waits for it at most HemaConfig.TIMEOUT_HTTP
 * milliseconds. The two request methods start a lookup only when nothing is cached yet, and
 * setAmapAddress and setWeather fill those caches.
 */
package com.evlevel.mowscreenlock;

import android.app.Application;

import com.welvatro.HemaConfig;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.evlevel.mowscreenlock.db.UserDBHelper;
import com.evlevel.mowscreenlock.model.AMapAddressInfo;
import com.evlevel.mowscreenlock.model.ShippingAddressInfo;
import com.evlevel.mowscreenlock.model.SysInitInfo;
import com.evlevel.mowscreenlock.model.User;
import com.evlevel.mowscreenlock.model.WeatherAMapInfo;
import com.evlevel.mowscreenlock.weather.WeatherHttpUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * desc 【AHS项目Application】 保存全局的用户、系统初始化信息、收货地址、位置和天气
 */
public class AHSApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null if called before the application object is
     * created.
     */
    private static AHSApplication application;

    private User user;
    /**
     * volatile because the init thread writes this field while other threads read it through
     * getSysInitInfo.
     */
    private volatile SysInitInfo sysInitInfo;
    private ShippingAddressInfo address;
    private AMapAddressInfo amapAddress;
    private WeatherAMapInfo weather;

    public static AHSApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        String username = XtomSharedPreferencesUtil.get(this, "username");
        // A missing or empty saved username means nobody is logged in, so user stays null.
        if (username != null && !"".equals(username)) {
            UserDBHelper helper = new UserDBHelper(this);
            user = helper.select(username);
            helper.close();
        }
        Thread init = new Thread() {
            @Override
            public void run() {
                sysInitInfo = fetchSysInitInfo();
            }
        };
        init.start();
        // join waits only up to the timeout; if the request is slower, onCreate returns with
        // sysInitInfo still null and the thread assigns it whenever it finishes.
        try {
            init.join(HemaConfig.TIMEOUT_HTTP);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步请求系统初始化接口，失败时返回null
     */
    private SysInitInfo fetchSysInitInfo() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(AHSHttpInformation.INIT.getUrlPath()).openConnection();
            conn.setConnectTimeout(HemaConfig.TIMEOUT_HTTP);
            conn.setReadTimeout(HemaConfig.TIMEOUT_HTTP);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The POST sends no form fields: the output stream is opened and closed empty before
            // the response code is read.
            OutputStream out = conn.getOutputStream();
            out.close();
            if (conn.getResponseCode() != 200)
                return null;
            HemaArrayResult<SysInitInfo> result = new HemaArrayResult<SysInitInfo>(new JSONObject(
                    WeatherHttpUtil.inputStreamToString(conn.getInputStream()))) {
                @Override
                public SysInitInfo parse(JSONObject jsonObject) throws DataParseException {
                    return new SysInitInfo(jsonObject);
                }
            };
            // Only the first parsed object is kept; an unsuccessful result or an empty list falls
            // through to null, as does any exception caught below.
            if (result.isSuccess() && result.getObjects() != null && !result.getObjects().isEmpty())
                return result.getObjects().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    public User getUser_2() {
        return user;
    }

    /**
     * For example, switching from a user with id "5" to one with id "7" clears the address, while
     * setting id "5" again keeps it. A null user is never written to the database.
     */
    public void setUser(User user) {
        // The cached shipping address belongs to the user it was set for.
        if (user == null || this.user == null || !user.getId().equals(this.user.getId()))
            address = null;
        this.user = user;
        if (user != null) {
            UserDBHelper helper = new UserDBHelper(this);
            helper.insertOrUpdate(user);
            helper.close();
        }
    }

    public SysInitInfo getSysInitInfo() {
        return sysInitInfo;
    }

    public ShippingAddressInfo getAddress() {
        return address;
    }

    public void setAddress(ShippingAddressInfo address) {
        this.address = address;
    }

    public AMapAddressInfo getAmapAddress() {
        return amapAddress;
    }

    public void setAmapAddress(AMapAddressInfo amapAddress) {
        this.amapAddress = amapAddress;
    }

    /**
     * @return 0：已开始定位，结果以广播"com.evlevel.mowscreenlock.district"通知；其他：已有地址
     */
    public int requestAmapAddress() {
        // Returns 1 without starting a new lookup whenever an address is already cached, so the
        // caller can read getAmapAddress at once.
        if (amapAddress != null)
            return 1;
        WeatherAMap.getInstance(this).getDistrict();
        return 0;
    }

    /**
     * @return 0：已开始获取天气，结果以广播"com.welvatro.hm_ahs.action.weather"通知；其他：已有天气
     */
    public int requestWeather() {
        // Returns 1 while weather is cached; only a null cache starts a new fetch.
        if (weather != null)
            return 1;
        WeatherAMap.getInstance(this).getWeather();
        return 0;
    }

    public WeatherAMapInfo getWeather() {
        return weather;
    }

    public void setWeather(WeatherAMapInfo weather) {
        this.weather = weather;
    }
}
