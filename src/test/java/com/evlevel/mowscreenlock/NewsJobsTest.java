/*
 * Robolectric tests drive the app's news screens against a local backend that is started once for
 * the class: the home feed with its auto-advancing banner and entry tiles, the news tabs with
 * refresh and load-more, the news detail with collect and share, the favourites list, the web
 * pages and the large image viewer. Each test opens a screen fully with open and waits with
 * Backend.idleUntil for the asynchronous replies. It then clicks views and checks the intent the
 * screen starts, usually through next, which also opens that screen. Later steps in a test rely on
 * server state left by earlier ones, such as collected news or counted reads.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevel.MowScrrenLockConfig;
import com.evlevel.mowscreenlock.activity.AboutUsActivity;
import com.evlevel.mowscreenlock.activity.AdRecommendFromMainActivity;
import com.evlevel.mowscreenlock.activity.CollectActivity;
import com.evlevel.mowscreenlock.activity.CornNGCActivity;
import com.evlevel.mowscreenlock.activity.LookBigImageViewActivity;
import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.MineActivity;
import com.evlevel.mowscreenlock.activity.NewsActivity;
import com.evlevel.mowscreenlock.activity.NewsDetailActivity;
import com.evlevel.mowscreenlock.activity.NewsDetailWebViewActivity;
import com.evlevel.mowscreenlock.activity.OrderChargeActivity;
import com.evlevel.mowscreenlock.activity.OrderExchangeActivity;
import com.evlevel.mowscreenlock.activity.ShareActivity;
import com.evlevel.mowscreenlock.activity.WebviewActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Base address returned by Backend.start; image links served by the backend are built from it.
     */
    private static String root;

    /**
     * Runs once for the class, so every test talks to the same backend and sees whatever state
     * earlier tests left in it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        root = Backend.start();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the screen has already
        // sent its first requests when the test gets it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the oldest started intent not yet consumed. When nothing was started this is null
        // and the next line fails with a NullPointerException rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The target screen is built from the app's own intent, so it receives the extras exactly
        // as the app set them.
        return open(cls, intent);
    }

    private static String nextClass(Activity from) {
        // Consumes the next started intent the same way next does, but only reports its class and
        // opens nothing.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The status line of a pull-to-refresh layout, such as 刷新成功. */
    private static String status(ViewGroup layout) {
        // Expects the status TextView to be the layout's last child; any other last child yields
        // "", so a poll on the status simply keeps waiting.
        View last = layout.getChildAt(layout.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    /** The read count of the news row at position, as the list binds it now. */
    private static String readCount(ListView list, int position) {
        // Passing the shown child as the recycled view makes the adapter rebind that row with its
        // current data. The position also serves as a child index, which only holds while the list
        // shows from its first row.
        View row = list.getAdapter().getView(position, list.getChildAt(position), list);
        return ((TextView) row.findViewById(R.id.tv_scancount)).getText().toString();
    }

    private static String loaded(Activity a) {
        // The shadow WebView reports the address most recently given to loadUrl.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void homeFeedBannerEntriesAndDoubleBack() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.listview);
        // The feed's first reply has arrived once the adapter holds six rows.
        Backend.idleUntil(() -> list.getAdapter().getCount() == 6);
        // Advances the fake main-looper clock by 100 ms so that work posted during binding, such
        // as the header's banner setup, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View header = list.getChildAt(0);
        ViewPager banner = header.findViewById(R.id.viewpager);
        // The banner's adapter is set only after its data comes in, so it may still be null right
        // after the feed loads.
        Backend.idleUntil(() -> banner.getAdapter() != null);
        int start = banner.getCurrentItem();
        // 3.5 s of fake time must trigger exactly one auto-advance, otherwise the next check
        // fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(start + 1, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After another second of fake time, computeScroll applies the scroller's settled offset,
        // so getScrollX matches the page now on screen.
        banner.computeScroll();
        // The promoted news 1 and 3 make up the banner, so the page after the start shows news 3.
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The child whose left edge equals the scroll offset is the visible page, and clicking
            // it opens that page's news.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        assertEquals("3", next(main, NewsDetailActivity.class).getIntent().getStringExtra("id"));

        header.findViewById(R.id.layout_news).performClick();
        // The news and store tiles start a screen with type extras "1" and "2". Each
        // getNextStartedActivity call consumes its intent, so every check sees only the start that
        // follows its click.
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        header.findViewById(R.id.layout_store).performClick();
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        header.findViewById(R.id.layout_mine).performClick();
        assertEquals(MineActivity.class.getName(), nextClass(main));

        // Row 1 is news 1 (its own detail), row 2 an ad (needs a login), row 3 a goods item.
        list.layout(0, 0, 480, 4000);
        assertEquals("泰山景区春季开放时间调整", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText());
        list.getChildAt(1).performClick();
        assertEquals("1", next(main, NewsDetailActivity.class).getIntent().getStringExtra("id"));
        list.getChildAt(2).performClick();
        // Logged out, the ad row starts nothing and only shows a toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        ViewGroup refresh = main.findViewById(R.id.v_refresh);
        // A positive drag distance pulls down to refresh. The count is still six afterwards, so a
        // refresh replaces the rows instead of adding to them.
        Backend.drag(refresh, 400);
        Backend.idleUntil(() -> "刷新成功".equals(status(refresh)));
        assertEquals(6, list.getAdapter().getCount());

        // No fake time passes between the two presses: the first only shows the exit hint, and the
        // second finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exithint), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInFeedRowsOpenByKeyTypeAndModel() throws Exception {
        // Logging in before the screen opens means the rows act for a logged-in user from the
        // start.
        Backend.logIn("13800000001", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 6);
        list.layout(0, 0, 480, 4000);
        // Row 2, the ad, opens AdRecommendFromMainActivity. Row 3 opens OrderChargeActivity with
        // id "2", and row 5 opens OrderExchangeActivity.
        list.getChildAt(2).performClick();
        assertEquals(AdRecommendFromMainActivity.class.getName(), nextClass(main));
        list.getChildAt(3).performClick();
        Intent charge = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("2", charge.getStringExtra("id"));
        list.getChildAt(5).performClick();
        assertEquals(OrderExchangeActivity.class.getName(), nextClass(main));
    }

    @Test
    public void newsTabsListsPagingAndBackFromLock() throws Exception {
        // Opened with lock set to true, the screen answers back by starting MainActivity, which
        // the end of this test checks.
        NewsActivity news = open(NewsActivity.class, new Intent().putExtra("lock", true));
        ViewPager pager = news.findViewById(R.id.pager);
        Backend.idleUntil(() -> pager.getAdapter().getCount() == 3);
        TabPageIndicator tabs = news.findViewById(R.id.indicator);
        // The indicator's first child is the strip that holds one view per tab, in pager order.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("科技", ((TextView) strip.getChildAt(1)).getText());
        // Clicking the third tab selects pager item 2. The test then returns to the first tab
        // before it reads that page's list.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        strip.getChildAt(0).performClick();
        pager.layout(0, 0, 480, 800);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        ListView lv = page.findViewById(R.id.lv_news);
        // Type 本地: the promoted news 1 on top, then news 2 and 1 in the list.
        Backend.idleUntil(() -> lv.getAdapter().getCount() == 3);
        lv.layout(0, 0, 480, 2000);
        ViewPager top = lv.getChildAt(0).findViewById(R.id.viewpager);
        // The top row's carousel holds just the one promoted news.
        assertEquals(1, top.getAdapter().getCount());
        assertEquals("泰安新增三条公交线路", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_title)).getText());
        // The promoted news 1's row view, handed to news 2, drops its label.
        View again = lv.getAdapter().getView(1, lv.getChildAt(2), lv);
        assertEquals(View.GONE, again.findViewById(R.id.tv_label).getVisibility());
        // Keeps row 1's read count as it is before the detail opens, for comparison after a later
        // refresh.
        String read = readCount(lv, 1);
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        NewsDetailActivity detail = next(news, NewsDetailActivity.class);
        assertEquals("2", detail.getIntent().getStringExtra("id"));
        // The detail's load counts a read, which only a list fetched after it shows.
        Backend.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);

        ViewGroup refresh = page.findViewById(R.id.layout_refresh);
        // A negative distance pulls up for more. The backend has no next page, so the status reads
        // 加载失败 and the nomore toast shows.
        Backend.drag(refresh, -400);
        Backend.idleUntil(() -> "加载失败".equals(status(refresh)));
        assertEquals(news.getString(R.string.nomore), ShadowToast.getTextOfLatestToast());
        // Keeps the carousel's adapter so the test can tell when the refresh has replaced it.
        Object carousel = top.getAdapter();
        Backend.drag(refresh, 400);
        Backend.idleUntil(() -> "刷新成功".equals(status(refresh)));
        assertEquals(3, lv.getAdapter().getCount());
        // The refreshed images, when they arrive, reach the carousel row that the list hands back.
        Backend.idleUntil(() -> carousel != ((ViewPager) lv.getAdapter().getView(0, lv.getChildAt(0), lv)
                .findViewById(R.id.viewpager)).getAdapter());
        // The pull's other reply, the news, has been handled once the rows show the counted read.
        Backend.idleUntil(() -> !read.equals(readCount(lv, 1)));
        server.Main.down = true; // without a network the pull ends as failed
        try {
            // With the flag set, this third pull must end with the 刷新失败 status; the finally block
            // clears the flag even if the wait fails.
            Backend.drag(refresh, 400);
            Backend.idleUntil(() -> "刷新失败".equals(status(refresh)));
        } finally {
            server.Main.down = false;
        }

        news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Because of the lock extra, back starts MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), nextClass(news));
        assertTrue(news.isFinishing());
    }

    @Test
    public void newsDetailImagesCollectAndShare() throws Exception {
        // A logged-in user is needed, since logged out collect and share are refused.
        Backend.logIn("13800000003", "654321");
        NewsDetailActivity detail = open(NewsDetailActivity.class, new Intent().putExtra("id", "1"));
        ViewPager images = detail.findViewById(R.id.viewpager);
        Backend.idleUntil(() -> images.getAdapter() != null);
        assertEquals("泰山景区春季开放时间调整", ((TextView) detail.findViewById(R.id.tv_title)).getText());
        assertEquals(2, images.getAdapter().getCount());
        // The rg group has as many children as there are images, two for news 1.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.rg)).getChildCount());

        ImageButton collect = detail.findViewById(R.id.imgbtn_collect);
        collect.performClick();
        // Collecting shows a dialog; once it shows, the button has switched to its selected
        // drawable.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.img_collect_s, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Opened again, the button follows the stored state; a tap then removes it.
        NewsDetailActivity again = open(NewsDetailActivity.class, new Intent().putExtra("id", "1"));
        ImageButton collect2 = again.findViewById(R.id.imgbtn_collect);
        // The new screen takes its collected state from the server, so the selected drawable only
        // appears after the reply.
        Backend.idleUntil(() -> shadowOf(collect2.getDrawable()).getCreatedFromResId() == R.drawable.img_collect_s);
        collect2.performClick();
        Backend.idleUntil(() -> shadowOf(collect2.getDrawable()).getCreatedFromResId() == R.drawable.img_collect);

        detail.findViewById(R.id.imgbtn_share).performClick();
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = panel.getListView();
        // The last entry of the share list, 其他, sits at index count − 1.
        int other = items.getAdapter().getCount() - 1;
        assertEquals("其他", items.getAdapter().getItem(other));
        shadowOf(panel).clickOnItem(other);
        ShareActivity share = next(detail, ShareActivity.class);
        // ShareActivity loads the server's sys_plugins address followed by share/webview.php with
        // the news id, here 1.
        assertEquals(AHSApplication.getInstance().getSysInitInfo().getSys_plugins() + "share/webview.php?id=1",
                loaded(share));
    }

    @Test
    public void newsDetailRefusalsShowOnScreen() throws Exception {
        // Id 99 is unknown to the backend: its refusal text goes into tv_content and the error
        // layout becomes visible.
        NewsDetailActivity missing = open(NewsDetailActivity.class, new Intent().putExtra("id", "99"));
        TextView content = missing.findViewById(R.id.tv_content);
        Backend.idleUntil(() -> content.getText().length() > 0);
        assertEquals("新闻不存在", content.getText());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.layout_error).getVisibility());

        // Logged out: collecting and sharing are refused before anything is sent.
        NewsDetailActivity detail = open(NewsDetailActivity.class, new Intent().putExtra("id", "3"));
        TextView title = detail.findViewById(R.id.tv_title);
        Backend.idleUntil(() -> title.getText().length() > 0);
        detail.findViewById(R.id.imgbtn_collect).performClick();
        assertEquals(detail.getString(R.string.needlogin), ShadowToast.getTextOfLatestToast());
        // The reset ensures the second check reads a toast from the share tap and not the one left
        // over from collect.
        ShadowToast.reset();
        detail.findViewById(R.id.imgbtn_share).performClick();
        assertEquals(detail.getString(R.string.needlogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesOpenRemoveOneAndClear() throws Exception {
        Backend.logIn("13800000001", "123456");
        CollectActivity collect = open(CollectActivity.class, new Intent());
        ListView lv = collect.findViewById(R.id.lv_collect);
        // The adapter is set only after the reply, so the wait checks it for null before it counts
        // the two favourites.
        Backend.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.layout(0, 0, 480, 2000);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("4", next(collect, NewsDetailActivity.class).getIntent().getStringExtra("id"));

        // The long-click listener is called directly, and confirming with tv_ok removes news 4 on
        // the server, leaving news 2.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok).performClick();
        Backend.idleUntil(() -> lv.getAdapter().getCount() == 1);
        lv.layout(0, 0, 480, 2000);
        assertEquals("泰安新增三条公交线路", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_title)).getText());

        // The title's right button asks to clear every favourite. Once that is confirmed, the
        // empty list still shows one placeholder row reading 暂无收藏.
        collect.findViewById(R.id.button_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Backend.idleUntil(() -> lv.getAdapter().isEmpty());
        lv.layout(0, 0, 480, 2000);
        assertEquals("暂无收藏", ((TextView) lv.getChildAt(0)).getText());
        // The server kept the removals: the list comes back empty.
        CollectActivity reopened = open(CollectActivity.class, new Intent());
        ListView lv2 = reopened.findViewById(R.id.lv_collect);
        Backend.idleUntil(() -> lv2.getAdapter() != null);
        assertTrue(lv2.getAdapter().isEmpty());
    }

    @Test
    public void webPagesLoadTheirAddresses() throws Exception {
        Backend.logIn("13800000001", "123456");
        // Pairs of a type extra and the address WebviewActivity must load for that type.
        String[][] pages = {{"1", MowScrrenLockConfig.URL_NGVIDIO}, {"2", MowScrrenLockConfig.URL_NGSHOP},
                {"4", MowScrrenLockConfig.JFJL}, {"5", MowScrrenLockConfig.JFDH}};
        for (String[] p : pages) {
            WebviewActivity web = open(WebviewActivity.class, new Intent().putExtra("type", p[0]));
            assertEquals(p[1], loaded(web));
            // For each address the screen stores a cookie "app=" followed by the logged-in phone
            // and password joined by ^.
            assertEquals("app=13800000001^123456", CookieManager.getInstance().getCookie(p[1]));
        }
        MainActivity main = open(MainActivity.class, new Intent());
        // tv_corn opens WebviewActivity on JFDH; tv_corn_ngc opens CornNGCActivity on NGHYZX.
        main.findViewById(R.id.tv_corn).performClick();
        assertEquals(MowScrrenLockConfig.JFDH, loaded(next(main, WebviewActivity.class)));
        main.findViewById(R.id.tv_corn_ngc).performClick();
        assertEquals(MowScrrenLockConfig.NGHYZX, loaded(next(main, CornNGCActivity.class)));
        MineActivity mine = open(MineActivity.class, new Intent());
        mine.findViewById(R.id.layout_aboutus).performClick();
        assertEquals(MowScrrenLockConfig.ABOUT_US, loaded(next(mine, AboutUsActivity.class)));
        // NewsDetailWebViewActivity loads the url extra unchanged.
        String link = root + "img/news3.png";
        NewsDetailWebViewActivity article = open(NewsDetailWebViewActivity.class,
                new Intent().putExtra("id", "3").putExtra("url", link));
        assertEquals(link, loaded(article));
    }

    @Test
    public void largeImageShowsAndBackCloses() throws Exception {
        LookBigImageViewActivity big = open(LookBigImageViewActivity.class,
                new Intent().putExtra("image_large", root + "img/goods3.png"));
        ImageView image = big.findViewById(R.id.image);
        // Waits until the view holds a bitmap wider than one pixel, meaning the image fetched from
        // the backend has been decoded and set.
        Backend.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 1);
        big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(big.isFinishing());
    }
}
