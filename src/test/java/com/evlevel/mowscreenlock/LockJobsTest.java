/*
 * Exercises the lock screen and the points features under Robolectric against the local server.
 * The home screen starts ZdLockService, and the test runs that service by hand, sends the
 * screen-off broadcast and builds the LockActivity the service started. It then waits for the lock
 * screen's image to move off its default drawable. Gestures are driven directly through arrow
 * clicks, onFling calls and synthetic touches on the glow pad at computed target points. Every
 * lock screen built is recorded so that @After can tear it down; server data carries over between
 * tests while Robolectric resets the app.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevel.mowscreenlock.activity.AdRecommendActivity;
import com.evlevel.mowscreenlock.activity.AdRecommendFromMainActivity;
import com.evlevel.mowscreenlock.activity.AdScanActivity;
import com.evlevel.mowscreenlock.activity.JifenRecordActivity;
import com.evlevel.mowscreenlock.activity.LockActivity;
import com.evlevel.mowscreenlock.activity.LoginActivity;
import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.MainActivity_bak;
import com.evlevel.mowscreenlock.activity.MineActivity;
import com.evlevel.mowscreenlock.activity.NewsActivity;
import com.evlevel.mowscreenlock.activity.lock.ZdLockService;
import com.evlevel.mowscreenlock.model.AdRecommend;
import com.nordavo.glowpadview.GlowPadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * JUnit creates a new test object for each test, so this list starts empty every time;
     * lockScreen() fills it.
     */
    private final List<ActivityController<LockActivity>> lockScreens = new ArrayList<>();

    /** Closes the lock screens left open, so that no clock thread outlives its test. */
    @After
    public void closeLockScreens() {
        // Screens already destroyed inside a test, as in the clock test, are skipped so that each
        // is destroyed only once.
        for (ActivityController<LockActivity> c : lockScreens) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private static Application app() {
        // Robolectric's application, through which broadcasts are sent and started activities are
        // recorded.
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs the work queued on the main looper once, without waiting for network replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home screen, which starts ZdLockService, and runs the service it started. */
    private static void startLockService() {
        // The service intent that MainActivity started is replayed through create and one start
        // command, as the system would run it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(ZdLockService.class, shadowOf(main).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** Turns the screen off; returns the activity the service started, if any. */
    private static Intent screenOff() {
        // The broadcast is delivered while idle() runs. The returned intent is popped, so each
        // call consumes one, and null means the service started nothing.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The lock screen as the service brings it up, with its ads loaded. */
    private LockActivity lockScreen() throws Exception {
        startLockService();
        Intent intent = screenOff();
        // Fails unless the service chose LockActivity for the screen-off.
        assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LockActivity> shown = Robolectric.buildActivity(LockActivity.class, intent).setup();
        lockScreens.add(shown);
        LockActivity lock = shown.get();
        ImageView image = lock.findViewById(R.id.imageView);
        // The image leaves img_lock_default only after something replaces it, which needs the
        // server's reply.
        Backend.idleUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_lock_default);
        return lock;
    }

    /** Drags the glow pad's handle from the centre onto target i (0 right, 1 top, 2 left). */
    private static void drag(Activity a, int i) {
        // The pad gets a 480-pixel square so that its targets sit at a known radius; without
        // layout it has no size and touches would miss.
        GlowPadView pad = a.findViewById(R.id.glow_pad_view);
        pad.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 480, 480);
        // Target i sits at i*90 degrees, 210 pixels from the centre (240, 240): i=0 gives (450,
        // 240), i=1 gives (240, 30) and i=2 gives (30, 240). y is subtracted because screen y
        // grows downward.
        float x = 240 + 210 * (float) Math.cos(Math.PI * i / 2);
        float y = 240 - 210 * (float) Math.sin(Math.PI * i / 2);
        long t = SystemClock.uptimeMillis();
        // Down at the centre grabs the handle, one move carries it to the target and up releases
        // it there; all three events share the down time t.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 240, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent next(Activity a) {
        // Pops the next started activity, or returns null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<String> rows(ListView list) {
        // Builds each row from the adapter instead of reading on-screen children, so rows count
        // even without layout. Each entry is the name, a space and the score.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_score)).getText());
        }
        return names;
    }

    private static Set<Thread> threads() {
        // The threads alive at this moment, used to spot the ones a test starts.
        return Thread.getAllStackTraces().keySet();
    }

    // A guest's lock screen: clock, ads paged by arrows and fling; its clock stops on destroy.
    @Test
    public void screenOffBringsUpTheLockScreenThatTicksAndPagesAds() throws Exception {
        // Threads are captured before the lock screen exists, so its clock thread can be picked
        // out later.
        Set<Thread> before = threads();
        LockActivity lock = lockScreen();
        TextView time = lock.findViewById(R.id.tvtime);
        // The time appears only after the looper has run, so the test waits for it.
        Backend.idleUntil(() -> time.getText().length() > 0);
        assertTrue(((TextView) lock.findViewById(R.id.tvweek)).getText().toString().matches("星期[日一二三四五六]"));
        assertTrue(((TextView) lock.findViewById(R.id.tvdate)).getText().toString().matches("\\d+月\\d+日"));

        View top = lock.findViewById(R.id.ivtoplock);
        View bottom = lock.findViewById(R.id.ivbottom);
        View image = lock.findViewById(R.id.imageView);
        assertEquals(View.INVISIBLE, top.getVisibility());
        // Three clicks on the down arrow page on until that arrow hides and the up arrow shows,
        // and the image carries an animation.
        for (int i = 0; i < 3; i++) {
            bottom.performClick();
        }
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertNotNull(image.getAnimation());
        long t = SystemClock.uptimeMillis();
        // Two downward flings (velocity y 1000, from y 200 to 500) and one click on the up arrow
        // leave only the down arrow showing again.
        MotionEvent from = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent to = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 500, 0);
        lock.onFling(from, to, 0, 1000);
        lock.onFling(from, to, 0, 1000);
        top.performClick();
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        Thread clock = null;
        // Matches by class name the nested TimeThread of LockActivity among the threads that were
        // not there before.
        for (Thread th : threads()) {
            if (!before.contains(th) && th.getClass().getName().endsWith("LockActivity$TimeThread")) {
                clock = th;
            }
        }
        assertNotNull(clock);
        // Destroying through pause, stop and destroy must end the clock thread within the 3-second
        // join; @After then skips this screen.
        lockScreens.get(0).pause().stop().destroy();
        clock.join(3000);
        assertFalse(clock.isAlive());
    }

    // A service started again brings up one lock screen per screen-off, not one per start.
    @Test
    public void aRestartedServiceBringsUpOneLockScreen() {
        // Two start commands on one service, then one screen-off: exactly one lock screen intent,
        // and the second lookup finds none.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(ZdLockService.class, shadowOf(main).getNextStartedService())
                .create().startCommand(0, 1).startCommand(0, 2);
        assertNotNull(screenOff());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // The switch in 我的 turns the lock screen off; a ringing call keeps it away and closes one that shows.
    @Test
    public void noLockScreenWhenSwitchedOffOrDuringACall() throws Exception {
        LockActivity lock = lockScreen();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing broadcast and the shadow call state are both set, with idling after each, so
        // the call reaches the app by either channel. The shown lock screen finishes, and
        // screen-off starts nothing until the call is back to idle.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle();
        assertTrue(lock.isFinishing());
        assertNull(screenOff());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        assertNotNull(screenOff());

        // One click on the switch in the mine screen turns the lock off, and a later screen-off
        // then starts nothing.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ((CheckBox) mine.findViewById(R.id.cb_lock)).performClick();
        assertNull(screenOff());
    }

    // The right target unlocks for points, shown in the toast and on the home screen.
    @Test
    public void unlockOnTheRightTargetAddsPointsShownAtHome() throws Exception {
        Backend.logIn("13800000001", "123456");
        // The score is read before unlocking. The expected text adds 1 as a double and passes the
        // result through AHSUtil.endZeroRemove, so a score of 200 goes in as 201.0.
        String score = AHSApplication.getInstance().getUser_2().getScore();
        LockActivity lock = lockScreen();
        // Target 0, the right one, unlocks, and the lock screen finishes once the server answers.
        drag(lock, 0);
        Backend.idleUntil(lock::isFinishing);
        assertEquals("积分+1", ShadowToast.getTextOfLatestToast());
        String now = AHSUtil.endZeroRemove((Double.parseDouble(score) + 1) + "");
        assertEquals(now, AHSApplication.getInstance().getUser_2().getScore());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(now, ((TextView) main.findViewById(R.id.tv_corn)).getText().toString());
    }

    // The left and top targets open the current ad by its type; a guest is sent to log in; home closes it.
    @Test
    public void leftAndTopTargetsOpenTheAdByItsType() throws Exception {
        LockActivity guest = lockScreen();
        // As a guest, the left target sends the user to LoginActivity and closes the lock screen.
        drag(guest, 2);
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());

        Backend.logIn("13800000001", "123456");
        LockActivity lock = lockScreen();
        // Logged in, the left target on the first ad opens AdScanActivity with id 1, oper 1 and
        // the lock flag set. On a new lock screen the top target asks for oper 3.
        drag(lock, 2);
        Intent scan = next(lock);
        assertEquals(AdScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("id"));
        assertEquals("1", scan.getStringExtra("oper"));
        assertTrue(scan.getBooleanExtra("lock", false));
        lock = lockScreen();
        drag(lock, 1);
        assertEquals("3", next(lock).getStringExtra("oper"));

        lock = lockScreen();
        // Two down-arrow clicks reach the third ad, which opens the share screen with the ad
        // itself as a parcelable extra whose id is 3. Three clicks reach the fourth ad, which
        // opens NewsActivity.
        lock.findViewById(R.id.ivbottom).performClick();
        lock.findViewById(R.id.ivbottom).performClick();
        drag(lock, 2);
        Intent share = next(lock);
        assertEquals(AdRecommendFromMainActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3", share.<AdRecommend>getParcelableExtra("ad").getId());

        lock = lockScreen();
        for (int i = 0; i < 3; i++) {
            lock.findViewById(R.id.ivbottom).performClick();
        }
        drag(lock, 2);
        Intent news = next(lock);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getBooleanExtra("lock", false));

        lock = lockScreen();
        // ACTION_CLOSE_SYSTEM_DIALOGS with the homekey reason finishes the lock screen.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(lock.isFinishing());
    }

    // The ad group pager and the ad page, each for points once.
    @Test
    public void adsAwardPointsOnce() throws Exception {
        // The ad group pager first shows 4 pages, and the title-bar right button narrows it to 2.
        // Sharing an item awards points once; the second share is refused by the server with its
        // toast.
        Backend.logIn("13800000002", "123456");
        MainActivity_bak home = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
        home.findViewById(R.id.layout_adcorn).performClick();
        AdRecommendActivity group = Robolectric.buildActivity(AdRecommendActivity.class, next(home)).setup().get();
        ViewPager pager = group.findViewById(R.id.viewpager);
        Backend.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        group.findViewById(R.id.button_title_right).performClick();
        Backend.idleUntil(() -> pager.getAdapter().getCount() == 2);
        TextView button = group.findViewById(R.id.btn_share);
        assertEquals("分享", button.getText().toString());
        for (String said : new String[] {"金币+3", "今天已经获得过该广告的积分"}) {
            button.performClick();
            // Item 0 of the share chooser is picked each round, and the loop expects the award
            // toast first and the already-awarded toast second.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Backend.idleUntil(() -> said.equals(ShadowToast.getTextOfLatestToast()));
        }

        LockActivity lock = lockScreen();
        // Logged in as this account, the left target on the first ad gives the intent for the ad
        // page.
        drag(lock, 2);
        Intent toPage = next(lock);
        AdScanActivity page = Robolectric.buildActivity(AdScanActivity.class, toPage).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(toPage.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        CookieManager cookies = CookieManager.getInstance();
        // The page's URL gets a login cookie of username and password joined by ^. A page on
        // another host must not receive it.
        assertTrue(cookies.getCookie(toPage.getStringExtra("url")).contains("app=13800000002^123456"));
        String elsewhere = "http://ads.example/page.html"; // a page on another host gets no login
        Robolectric.buildActivity(AdScanActivity.class, new Intent().putExtra("url", elsewhere)).setup();
        // String.valueOf turns a missing cookie, null, into the text null, so the check still
        // runs.
        assertFalse(String.valueOf(cookies.getCookie(elsewhere)).contains("123456"));
        String score = AHSApplication.getInstance().getUser_2().getScore();
        // onPageFinished is called twice. The first call awards 2 points, and the second must
        // leave the score at the starting value plus 2.
        shadowOf(web).getWebViewClient().onPageFinished(web, toPage.getStringExtra("url"));
        Backend.idleUntil(() -> "金币+2".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(web).getWebViewClient().onPageFinished(web, toPage.getStringExtra("url"));
        idle();
        assertEquals(AHSUtil.endZeroRemove((Double.parseDouble(score) + 2) + ""),
                AHSApplication.getInstance().getUser_2().getScore());
    }

    // The points record and its filter popup.
    @Test
    public void pointsRecordFilterShowsOneKind() throws Exception {
        // The record list includes the registration reward. The filter popup's exchange button
        // narrows the list to the single exchange row and closes the popup.
        Backend.logIn("13800000001", "123456");
        JifenRecordActivity record = Robolectric.buildActivity(JifenRecordActivity.class).setup().get();
        ListView list = record.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("注册奖励 +300"));
        record.findViewById(R.id.imgbtn_title_right).performClick();
        // The popup is taken from the shadow application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_exchange).performClick();
        Backend.idleUntil(() -> rows(list).size() == 1);
        assertEquals("兑换：话费充值10元 -100", rows(list).get(0));
        assertFalse(popup.isShowing());
    }

    // Daily sign-in from the old home screen; a second one the same day is refused with 109.
    @Test
    public void dailySignInAddsPointsOnceADay() throws Exception {
        // The account signs in from the old home screen and gains 5 points on top of 1000, which
        // the dialog and the home screen both show.
        Backend.logIn("13800000003", "654321");
        MainActivity_bak home = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
        TextView signin = home.findViewById(R.id.btn_signin);
        assertEquals("签到", signin.getText().toString());
        signin.performClick();
        Backend.idleUntil(() -> "已签到".contentEquals(signin.getText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("5", ((TextView) dialog.findViewById(R.id.tv_jifen)).getText().toString());
        assertEquals("1005", ((TextView) home.findViewById(R.id.tv_jifen)).getText().toString());

        // Blanking the local sign key hides the earlier sign-in from the app, so only the server
        // can refuse the second one, and the score stays unchanged.
        XtomSharedPreferencesUtil.save(home, "sign", "");
        MainActivity_bak again = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
        TextView button = again.findViewById(R.id.btn_signin);
        button.performClick();
        Backend.idleUntil(() -> "已签到".contentEquals(button.getText()));
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals("1005", AHSApplication.getInstance().getUser_2().getScore());
    }
}
