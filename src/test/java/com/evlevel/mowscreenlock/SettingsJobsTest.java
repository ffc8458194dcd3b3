/*
 * Drives the settings screen under Robolectric against a backend started once for the class. It
 * checks that each settings row starts its screen, that clearing the cache deletes files under the
 * cache's images and voices folders, and that the update check reacts to the version the server
 * reports. It also checks that the recommended-apps list loads, opens an address and pages. Tests
 * tap views, wait through Backend.idleUntil for a dialog, toast, adapter or log line, and read
 * started activities from the tapping activity's shadow. Tests that change the server's version
 * property or its down flag restore it in a finally block, so later tests see the default.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevel.mowscreenlock.activity.AboutUsActivity;
import com.evlevel.mowscreenlock.activity.AdviceActivity;
import com.evlevel.mowscreenlock.activity.AppsActivity;
import com.evlevel.mowscreenlock.activity.ResetPWActivity;
import com.evlevel.mowscreenlock.activity.SetActivity;
import com.evlevel.mowscreenlock.activity.ShareActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Runs once before any test in the class, so every test shares this one backend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before a test taps them.
     */
    private static SetActivity settings() {
        return Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    /** The view under root whose text is exactly text, or null. */
    private static View withText(View root, String text) {
        // Depth first: the view itself is checked before its children, in child-index order, so
        // the first match in that order is returned; a TextView with null text would throw here.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed or absent dialog gives false, so a wait on this keeps going until the newest
        // dialog is both open and holds exactly that text.
        return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
    }

    private static String next(Activity activity) {
        // Pops the oldest queued start from the shadow, so successive calls return intents in
        // start order; if nothing was started, the null intent throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndShare() {
        SetActivity set = settings();
        // Each tap is read with next right away, so each assertion sees exactly the intent that
        // tap started.
        set.findViewById(R.id.xgmm).performClick();
        assertEquals(ResetPWActivity.class.getName(), next(set));
        set.findViewById(R.id.yjfk).performClick();
        assertEquals(AdviceActivity.class.getName(), next(set));
        set.findViewById(R.id.gyqk).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(set));
        set.findViewById(R.id.yytj).performClick();
        assertEquals(AppsActivity.class.getName(), next(set));

        set.findViewById(R.id.fxhy).performClick();
        // The share row opens a list dialog; the test takes its last entry as the catch-all
        // platform.
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView platforms = panel.getListView();
        // Index of the last item: with 5 platforms, for example, this is 4.
        int other = platforms.getCount() - 1;
        assertEquals("其他", platforms.getAdapter().getItem(other));
        shadowOf(platforms).performItemClick(other);
        Intent share = shadowOf(set).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("0", share.getStringExtra("id"));
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndSaysSo() throws Exception {
        SetActivity set = settings();
        // Files are placed in the images and voices subfolders of the app's cache directory;
        // mkdirs must run first or the write fails.
        File image = new File(XtomFileUtil.getCacheDir(set) + "/images/a.png");
        File voice = new File(XtomFileUtil.getCacheDir(set) + "/voices/b.amr");
        for (File f : new File[] {image, voice}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[] {1, 2, 3});
        }
        set.findViewById(R.id.qchc).performClick();
        // The clearing finishes after the tap returns, so the file checks come only once the
        // completion dialog is showing.
        Backend.idleUntil(() -> dialogSays("清除完成"));
        assertFalse(image.exists());
        assertFalse(voice.exists());
    }

    @Test
    public void checkUpdateSaysUpToDateWhenTheServerHasNoNewerVersion() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.jcgx).performClick();
        // With no version property set, the server offers nothing newer, and the dialog shows the
        // up-to-date text.
        Backend.idleUntil(() -> dialogSays("当前已经是最新版本了哦！"));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Makes the server report a higher version; cleared in finally so other tests see the
        // default again.
        System.setProperty("server.lastVersion", "1.1");
        try {
            SetActivity set = settings();
            set.findViewById(R.id.jcgx).performClick();
            Backend.idleUntil(() -> dialogSays("有新的软件版本\n是否升级？"));
            Dialog offer = ShadowDialog.getLatestDialog();
            // The confirm button is found by its label; tapping it must close the offer and make a
            // progress dialog the latest one.
            withText(offer.getWindow().getDecorView(), "升级").performClick();
            assertFalse(offer.isShowing());
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());

            // The progress dialog closing marks the end of the download; the installer intent must
            // then point at a file that exists.
            Backend.idleUntil(() -> !progress.isShowing());
            Intent install = shadowOf(set).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).isFile());
        } finally {
            System.clearProperty("server.lastVersion");
        }
    }

    @Test
    public void declinedUpgradeDownloadsNothing() throws Exception {
        System.setProperty("server.lastVersion", "2.0");
        try {
            SetActivity set = settings();
            set.findViewById(R.id.jcgx).performClick();
            Backend.idleUntil(() -> dialogSays("有新的软件版本\n是否升级？"));
            Dialog offer = ShadowDialog.getLatestDialog();
            withText(offer.getWindow().getDecorView(), "取消").performClick();
            assertFalse(offer.isShowing());
            // Declining must leave the offer as the latest dialog, with no progress dialog and no
            // started screen.
            assertEquals(offer, ShadowDialog.getLatestDialog());
            assertEquals(null, shadowOf(set).getNextStartedActivity());
        } finally {
            System.clearProperty("server.lastVersion");
        }
    }

    @Test
    public void recommendedAppsListTheServersAppsAndOpenTheirAddress() throws Exception {
        Backend.logIn("13800000001", "123456");
        SetActivity set = settings();
        set.findViewById(R.id.yytj).performClick();
        // The apps screen is built from the intent the row started, so it receives whatever extras
        // the row set.
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        ListView list = apps.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        // The server returns two apps for this account.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("示例天气", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.findViewById(R.id.allitem).performClick();
        Intent browse = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Tapping a row views its address, which ends with the server's update file path.
        assertTrue(browse.getDataString().endsWith("/files/update.apk"));
    }

    @Test
    public void aFailedNextPageIsAskedAgainAndAnEmptyOneEndsPaging() throws Exception {
        Backend.logIn("13800000001", "123456");
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        XtomRefreshLoadmoreLayout layout = apps.findViewById(R.id.refreshLoadmoreLayout);
        // While the flag is set, the load-more request fails; the test waits for the HTTP worker's
        // failure line in the log.
        server.Main.down = true;
        try {
            layout.getOnStartListener().onStartLoadmore(layout);
            Backend.idleUntil(() -> lastRequest("request failed") != null);
        } finally {
            server.Main.down = false;
        }
        // With the server back, the next load-more must ask for page=1 again, get an empty page
        // and show the end-of-list toast, leaving the two rows.
        layout.getOnStartListener().onStartLoadmore(layout);
        Backend.idleUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastRequest("POST"), lastRequest("POST").contains("page=1"));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The last line of the app's HTTP worker that starts with kind (POST, request failed), or null. */
    private static String lastRequest(String kind) {
        // Reads the XtomNetWorker tag's log from newest to oldest, so the most recent matching
        // line wins.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XtomNetWorker");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(kind)) {
                return logs.get(i).msg;
            }
        }
        return null;
    }
}
