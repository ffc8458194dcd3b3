/*
 * Drives the account screens end to end under Robolectric against the local server that Backend
 * starts once for the class. Each test builds activities, types into their fields and clicks, then
 * spins the main looper with Backend.idleUntil until the app's network replies land. Helpers read
 * back toasts, the text of the latest dialog and the next started activity, and they open that
 * activity from its recorded intent so that flows chain from screen to screen. Robolectric gives
 * each test a new application, so the user in memory and the saved preferences do not carry over,
 * but changes made on the server do; the password test restores its account's password at its end.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevel.mowscreenlock.activity.AboutUsActivity;
import com.evlevel.mowscreenlock.activity.AdviceActivity;
import com.evlevel.mowscreenlock.activity.ExchangeOrderActivity;
import com.evlevel.mowscreenlock.activity.LockActivity;
import com.evlevel.mowscreenlock.activity.LoginActivity;
import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.MineActivity;
import com.evlevel.mowscreenlock.activity.MineInfoActivity;
import com.evlevel.mowscreenlock.activity.NgCustomerActivity;
import com.evlevel.mowscreenlock.activity.ResetPWActivity;
import com.evlevel.mowscreenlock.activity.RetrievePWActivity;
import com.evlevel.mowscreenlock.activity.ShippingAddressSetActivity;
import com.evlevel.mowscreenlock.activity.WebviewActivity;
import com.evlevel.mowscreenlock.activity.WithDrawAccountActivity;
import com.evlevel.mowscreenlock.db.UserDBHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    private static AHSApplication app() {
        return AHSApplication.getInstance();
    }

    private static LoginActivity typeLogin(String username, String password) {
        // Builds a new LoginActivity through its resume, fills both fields and presses login
        // without waiting. Validation toasts for empty fields appear at once, while server replies
        // need the caller to idle the looper.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first text of the latest shown dialog (HemaTextDialog / HemaButtonDialog). */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown, when the latest one is dismissed, or when
        // its first child is not a TextView, so waitDialog keeps polling instead of failing.
        View v = d == null || !d.isShowing() ? null : dialogPart(d, 0);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static View dialogPart(Dialog d, int i) {
        // Walks from the content frame to the dialog's own root view and then to child i, so the
        // dialog's content view must be a ViewGroup.
        return ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    private static void waitDialog(String expected) throws InterruptedException {
        // equals is called on expected, so a null dialog text is simply no match. The wait gives
        // up after Backend's 15-second limit with an AssertionError.
        Backend.idleUntil(() -> expected.equals(dialogText()));
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Each call pops one recorded intent. When nothing was started, it is null and the test
        // fails on the dereference instead of on the assertion.
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return it;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Uses the very intent that from started, so its extras reach the new activity.
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    private static MineActivity openMine() throws InterruptedException {
        // Reaches MineActivity the way a user does: it waits for the home list to fill, then taps
        // the mine entry in its first row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // An unlaid ListView has no child views, so without this layout pass getChildAt(0) would
        // be null.
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).findViewById(R.id.layout_mine).performClick();
        return open(main, MineActivity.class);
    }

    @Test
    public void logInKeepsTheUserAndHomeShowsThePoints() throws Exception {
        LoginActivity login = typeLogin("13800000001", "123456");
        // The progress dialog is captured before idling, since any later dialog would replace it
        // as the latest.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("the progress dialog shows while logging in", progress != null && progress.isShowing());
        assertEquals("正在登录", ((TextView) progress.findViewById(R.id.textview)).getText().toString());
        Backend.idleUntil(() -> app().getUser_2() != null);
        assertFalse(progress.isShowing());
        assertEquals("13800000001", XtomSharedPreferencesUtil.get(app(), "username"));
        assertEquals("123456", XtomSharedPreferencesUtil.get(app(), "password"));
        UserDBHelper db = new UserDBHelper(app());
        // Compares the database row with the user in memory, so both stores must hold the same
        // token.
        assertEquals(app().getUser_2().getToken(), db.select("13800000001").getToken());
        db.close();
        MainActivity main = open(login, MainActivity.class);
        assertEquals("200", text(main, R.id.tv_corn));
        // open() already popped the MainActivity intent, so null here means login started nothing
        // more, such as a profile screen.
        assertNull("a bound phone needs no profile step", shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = typeLogin("", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        waitDialog("用户名或密码错误");
        assertNull(app().getUser_2());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void lockScreenLogsInAgainSilentlyWithTheSavedCredentials() throws Exception {
        XtomSharedPreferencesUtil.save(app(), "username", "13800000003");
        XtomSharedPreferencesUtil.save(app(), "password", "654321");
        assertNull(app().getUser_2());
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Backend.idleUntil(() -> app().getUser_2() != null);
        assertEquals("1000", app().getUser_2().getScore());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void firstLoginCompletesTheProfileWithAVerifiedPhone() throws Exception {
        LoginActivity login = typeLogin("13800000002", "123456");
        Backend.idleUntil(() -> app().getUser_2() != null);
        MineInfoActivity info = open(login, MineInfoActivity.class);
        // open() consumed the first intent and this checks the second, so the order of the two
        // starts matters.
        next(login, MainActivity.class);
        info.findViewById(R.id.sex).performClick();
        // Item 1 of the sex chooser is the option the next assertion expects to see on the field.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("女", text(info, R.id.sex));
        type(info, R.id.et_userphone, "12800000002");
        info.findViewById(R.id.sendcode).performClick();
        assertEquals("您输入的手机号不正确", dialogText());
        type(info, R.id.et_userphone, "13800000002");
        // System.out is swapped only around the request and restored in finally, so a timeout does
        // not leave later output going into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            info.findViewById(R.id.sendcode).performClick();
            Backend.idleUntil(() -> info.findViewById(R.id.textview).getVisibility() == View.VISIBLE);
        } finally {
            System.setOut(out);
        }
        // The confirmation keeps the first three and the last four digits of the number and masks
        // the four between them.
        assertEquals("验证码已发送到 138****0002", text(info, R.id.textview));
        Matcher m = Pattern.compile("code for 13800000002: (\\d+)").matcher(console.toString("UTF-8"));
        assertTrue(m.find());
        // The real code with a prefix added must first be refused by the server, and only then is
        // the real code sent.
        type(info, R.id.code, "x" + m.group(1));
        info.findViewById(R.id.next).performClick();
        waitDialog("验证码错误");
        type(info, R.id.code, m.group(1));
        info.findViewById(R.id.next).performClick();
        Backend.idleUntil(info::isFinishing);
        assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());
        // Clearing the user makes logIn wait for a new user object, and that reply proves the
        // phone and sex were saved on the server.
        app().setUser(null);
        assertEquals("13800000002", Backend.logIn("13800000002", "123456").getMobile());
        assertEquals("女", app().getUser_2().getSex());
    }

    @Test
    public void aBoundPhoneOnlyUpdatesTheProfile() throws Exception {
        Backend.logIn("13800000001", "123456");
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        assertFalse(info.findViewById(R.id.et_userphone).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.fl_verifycode).getVisibility());
        type(info, R.id.email, "zs@example.com");
        info.findViewById(R.id.next).performClick();
        Backend.idleUntil(info::isFinishing);
        assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retrievedPasswordReplacesTheOldOneAndCanBeChangedBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "13800000003");
        login.findViewById(R.id.tv_forget).performClick();
        RetrievePWActivity retrieve = open(login, RetrievePWActivity.class);
        type(retrieve, R.id.password, "abcdef");
        type(retrieve, R.id.repeat, "abcde");
        assertFalse(retrieve.findViewById(R.id.next).isEnabled());
        type(retrieve, R.id.repeat, "abcdef");
        retrieve.findViewById(R.id.next).performClick();
        // Success finishes the retrieve screen and starts LoginActivity, which open() takes from
        // retrieve's started intents.
        Backend.idleUntil(retrieve::isFinishing);
        assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());
        LoginActivity again = open(retrieve, LoginActivity.class);
        type(again, R.id.et_username, "13800000003");
        type(again, R.id.et_password, "654321");
        again.findViewById(R.id.btn_login).performClick();
        waitDialog("用户名或密码错误");
        // logIn returns only when a new user arrives, so it proves the new password works;
        // otherwise it times out.
        Backend.logIn("13800000003", "abcdef");

        MineActivity mine = openMine();
        mine.findViewById(R.id.layout_passwordset).performClick();
        ResetPWActivity reset = open(mine, ResetPWActivity.class);
        type(reset, R.id.old, "wrong1");
        type(reset, R.id.password, "654321");
        type(reset, R.id.repeat, "654321");
        reset.findViewById(R.id.next).performClick();
        waitDialog("原密码不正确");
        type(reset, R.id.old, "abcdef");
        reset.findViewById(R.id.next).performClick();
        waitDialog("密码修改成功");
        assertEquals("654321", XtomSharedPreferencesUtil.get(app(), "password"));
        app().setUser(null);
        Backend.logIn("13800000003", "654321");
    }

    @Test
    public void mineCentreShowsTheProfileAndOpensItsRows() throws Exception {
        Backend.logIn("13800000001", "123456");
        MineActivity mine = openMine();
        // The phone appears only once the screen's own profile request returns.
        Backend.idleUntil(() -> "13800000001".equals(text(mine, R.id.tv_tel)));
        assertEquals("200", text(mine, R.id.tv_corn));
        int[] rows = {R.id.layout_record, R.id.layout_jfdh, R.id.layout_aboutus, R.id.layout_advice,
                R.id.layout_shippingaddr, R.id.layout_order, R.id.layout_account, R.id.ng_hybd};
        Class<?>[] screens = {WebviewActivity.class, WebviewActivity.class, AboutUsActivity.class,
                AdviceActivity.class, ShippingAddressSetActivity.class, ExchangeOrderActivity.class,
                WithDrawAccountActivity.class, NgCustomerActivity.class};
        Intent[] started = new Intent[rows.length];
        // Each click is checked at once because next() pops intents one by one; a row that starts
        // nothing fails the test at that row.
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            started[i] = next(mine, screens[i]);
        }
        assertEquals("4", started[0].getStringExtra("type"));
        assertEquals("5", started[1].getStringExtra("type"));
        assertEquals("13800000001", started[7].getStringExtra("username"));
    }

    @Test
    public void feedbackIsSentUnlessEmpty() throws Exception {
        Backend.logIn("13800000001", "123456");
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        advice.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.et_content, "锁屏很好用");
        advice.findViewById(R.id.btn_submit).performClick();
        Backend.idleUntil(advice::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberBindSendsTheDeviceOnlyWhileTheTermsAreTicked() throws Exception {
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        Backend.logIn("13800000001", "123456");
        Intent it = new Intent().putExtra("username", "13800000001").putExtra("password", "123456");
        NgCustomerActivity bind = Robolectric.buildActivity(NgCustomerActivity.class, it).setup().get();
        Button bindButton = bind.findViewById(R.id.ljbd);
        CheckBox agree = bind.findViewById(R.id.ng_checkbox);
        assertFalse(bindButton.isEnabled());
        agree.performClick();
        assertTrue(bindButton.isEnabled());
        bindButton.performClick();
        Backend.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply's infor array is read at index 0, so the bound device must be the first entry
        // on the server.
        assertEquals("860000000000001", Backend.ask("client.asmx/client_get").getJSONArray("infor")
                .getJSONObject(0).getString("deviceid"));
        agree.performClick();
        assertFalse(bindButton.isEnabled());
    }

    @Test
    public void mineCentreSwitchesTheLockClearsTheCacheAndChecksForUpdates() throws Exception {
        MineActivity mine = openMine();
        CheckBox lock = mine.findViewById(R.id.cb_lock);
        assertTrue(lock.isChecked());
        lock.performClick();
        assertEquals("off", XtomSharedPreferencesUtil.get(app(), "lock"));
        mine.findViewById(R.id.layout_clearcache).performClick();
        waitDialog("清除完成");
        mine.findViewById(R.id.layout_update).performClick();
        waitDialog("当前已经是最新版本了哦！");
    }

    @Test
    public void logoutClearsTheUserAndLoggedOutRowsAskForLogin() throws Exception {
        Backend.logIn("13800000001", "123456");
        // setup().pause() leaves this screen created and resumed once and then paused, as one
        // behind another activity would be.
        ActivityController<MineActivity> behind = Robolectric.buildActivity(MineActivity.class).setup().pause();
        MineActivity mine = openMine();
        // Both screens show the user that their resume fetched before the logout, so no late reply restores it.
        Backend.idleUntil(() -> "13800000001".equals(text(behind.get(), R.id.tv_tel)) && "13800000001".equals(text(mine, R.id.tv_tel)));
        mine.findViewById(R.id.btn_logoff).performClick();
        Backend.idleUntil(() -> app().getUser_2() == null);
        assertNull(XtomSharedPreferencesUtil.get(app(), "username"));
        assertNull(XtomSharedPreferencesUtil.get(app(), "password"));
        next(mine, LoginActivity.class);
        assertTrue(mine.isFinishing());
        behind.resume(); // the screen left in the back stack drops its title-bar logout
        assertEquals(View.INVISIBLE, behind.get().findViewById(R.id.button_title_right).getVisibility());

        MineActivity loggedOut = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.btn_login).getVisibility());
        loggedOut.findViewById(R.id.layout_order).performClick();
        assertEquals(app().getString(R.string.needlogin), ShadowToast.getTextOfLatestToast());
        next(loggedOut, LoginActivity.class);
    }
}
