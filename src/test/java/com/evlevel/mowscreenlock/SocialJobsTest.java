/*
 * Exercises the social screens under Robolectric against the shared backend: friends, member
 * search, member info, notices, replies, ad sharing, the home invite and chat. Every test first
 * logs in as one of three phone-number accounts. Helpers lay out a ListView at a fixed size so
 * that its row views exist, then find rows and dialog content by their shown text. Started screens
 * are read from activity shadows after the queue is drained. Nested classes supply a media-store
 * content provider and a recorder shadow that writes its output file. pollsWaiting counts the
 * chat's poll callbacks queued on the main looper.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevel.mowscreenlock.activity.AddReplyActivity;
import com.evlevel.mowscreenlock.activity.AdRecommendFromMainActivity;
import com.evlevel.mowscreenlock.activity.ClientInfoActivity;
import com.evlevel.mowscreenlock.activity.FakeChatActivity;
import com.evlevel.mowscreenlock.activity.FriendActivity;
import com.evlevel.mowscreenlock.activity.FriendSearchActivity;
import com.evlevel.mowscreenlock.activity.MainActivity_bak;
import com.evlevel.mowscreenlock.activity.NoticeActivity;
import com.evlevel.mowscreenlock.activity.NoticeInfoActivity;
import com.evlevel.mowscreenlock.adapter.FakeChatAdapter;
import com.evlevel.mowscreenlock.model.AdRecommend;
import com.evlevel.mowscreenlock.videoplayer.PlayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before all tests, so they share one backend and its stored data.
        Backend.start();
    }

    /** The texts shown under root, one per line. */
    private static String texts(View root) {
        // Only shown TextViews add their text, so hidden rows add nothing; each text ends with a
        // newline, and callers use contains, which matches whole texts or parts of them.
        StringBuilder sb = new StringBuilder(root instanceof TextView && root.isShown() ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The view under root that shows text, or null. */
    private static View withText(View root, String text) {
        // Checks root, then its children in order, and stops at the first match; unlike texts,
        // this ignores visibility.
        View found = root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** The row (allitem) of the list that shows text. */
    private static View row(ListView list, String text) {
        // The list is laid out first so that rows exist. Climbing stops at the first ancestor
        // whose id is allitem; if the text is absent or no ancestor has that id, this throws
        // rather than returning null.
        rows(list);
        View v = withText(list, text);
        while (v.getId() != R.id.allitem) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Substring match on the shown texts, so a message inside a longer text also counts.
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    /** The list laid out so that its rows exist; the texts of its rows. */
    private static String rows(ListView list) {
        // Exact 480 by 4000 pixel specs give a tall list, so the ListView makes views for more
        // rows than a phone-sized height would; an unlaid list built off-screen has no row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return texts(list);
    }

    /** Forgets the screens started so far (the log-in's), so the next one is the tap's. */
    private static void forgetStarted(Activity any) {
        // Pops started intents until the queue is empty; the loop needs no body.
        while (shadowOf(any).getNextStartedActivity() != null) {
            continue;
        }
    }

    private static ListView friends() throws Exception {
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.listview);
        // Waits only for an adapter to be set, not for rows; callers lay the list out to read
        // them.
        Backend.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void friendListOpensTheFriendsInfoAndChat() throws Exception {
        Backend.logIn("13800000001", "123456");
        ListView list = friends();
        assertTrue(rows(list).contains("李四"));
        // The list's context is the FriendActivity that hosts it, whose shadow records the row's
        // start.
        FriendActivity host = (FriendActivity) list.getContext();
        forgetStarted(host);
        row(list, "李四").performClick();
        ClientInfoActivity info = Robolectric.buildActivity(ClientInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The test treats the scroll view turning visible as the sign that the member's info has
        // been loaded.
        Backend.idleUntil(() -> info.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        assertEquals("李四", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
        assertEquals("信息未公开", ((TextView) info.findViewById(R.id.realname)).getText().toString());
        Button chat = info.findViewById(R.id.button);
        assertEquals("聊天", chat.getText().toString());
        chat.performClick();
        Intent it = shadowOf(info).getNextStartedActivity();
        assertEquals(FakeChatActivity.class.getName(), it.getComponent().getClassName());
        // The chat intent carries the friend's id "2" as to_id.
        assertEquals("2", it.getStringExtra("to_id"));
    }

    @Test
    public void searchFindsMembersByTheTypedWordAndRefusesAnEmptyOne() throws Exception {
        Backend.logIn("13800000001", "123456");
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
        search.findViewById(R.id.button_title_right).performClick();
        // An empty search word shows the prompt dialog at once, so no wait is needed.
        assertTrue(dialogSays("请输入搜索条件"));
        ((EditText) search.findViewById(R.id.edittext)).setText("赵");
        search.findViewById(R.id.button_title_right).performClick();
        ListView list = search.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        // A word with no match gives a list showing its no-data row text.
        assertTrue(rows(list).contains("没有符合条件的数据"));
        // The next search reuses the list, whose recycled row is the empty one.
        ((EditText) search.findViewById(R.id.edittext)).setText("王");
        search.findViewById(R.id.button_title_right).performClick();
        // Waits for results, which must hold the new match and none of the earlier friend.
        Backend.idleUntil(() -> !list.getAdapter().isEmpty());
        String shown = rows(list);
        assertTrue(shown.contains("王五"));
        assertFalse(shown.contains("李四"));
        forgetStarted(search);
        row(list, "王五").performClick();
        // Tapping a result starts a screen carrying that member's id, "3".
        assertEquals("3", shadowOf(search).getNextStartedActivity().getStringExtra("id"));

        // A pull that fails on the network stops its spinner.
        XtomRefreshLoadmoreLayout pull = search.findViewById(R.id.refreshLoadmoreLayout);
        server.Main.down = true;
        try {
            // A 400 pixel drag starts a pull-to-refresh while the server is down; the spinner must
            // still stop, and the flag is restored in finally.
            Backend.drag(pull, 400);
            Backend.idleUntil(() -> !pull.isRefreshing());
        } finally {
            server.Main.down = false;
        }
    }

    @Test
    public void aFriendRequestAcceptedInNoticesAddsTheFriendAndRemovingDropsIt() throws Exception {
        // 王五 asks 李四 from 李四's info page.
        Backend.logIn("13800000003", "654321");
        // Opens member 2's info page while logged in as the third account.
        Intent toLisi = new Intent().putExtra("id", "2");
        ClientInfoActivity info = Robolectric.buildActivity(ClientInfoActivity.class, toLisi).setup().get();
        Button add = info.findViewById(R.id.button);
        // The add label appears only after the relation has loaded, so the test waits for both the
        // label and the button being shown.
        Backend.idleUntil(() -> "加为好友".equals(add.getText().toString()) && add.isShown());
        add.performClick();
        Backend.idleUntil(() -> dialogSays("好友请求已发送"));
        // A second tap while the request is pending must bring the waiting message.
        add.performClick();
        Backend.idleUntil(() -> dialogSays("请等待对方同意"));

        // 李四 agrees in the notices; 王五 is then in 李四's friend list.
        Backend.logIn("13800000002", "123456");
        ListView notices = noticeList();
        // Lays the rows out so that the agree button's view exists for withText.
        rows(notices);
        withText(notices, "同意").performClick();
        // rows lays the list out again on each check, so the changed label becomes visible to the
        // test.
        Backend.idleUntil(() -> rows(notices).contains("已同意"));
        assertTrue(rows(friends()).contains("王五"));

        // 删除好友 on 王五's page takes him out of the list again.
        ClientInfoActivity wangwu = Robolectric.buildActivity(ClientInfoActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        View delete = wangwu.findViewById(R.id.delete);
        // The delete view is shown only after the page loads, so the tap waits for it.
        Backend.idleUntil(delete::isShown);
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), "删除").performClick();
        Backend.idleUntil(() -> dialogSays("好友已删除"));
        // After removal the main button goes back to the add label.
        assertEquals("加为好友", ((Button) wangwu.findViewById(R.id.button)).getText().toString());
        assertFalse(rows(friends()).contains("王五"));
    }

    private static ListView noticeList() throws Exception {
        NoticeActivity host = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Backend.idleUntil(() -> {
            // Looked up on each check because the list may not exist yet.
            ListView l = host.findViewById(R.id.listview);
            return l != null && l.getAdapter() != null;
        });
        return host.findViewById(R.id.listview);
    }

    @Test
    public void noticesOpenByTypeMarkReadAndClear() throws Exception {
        Backend.logIn("13800000001", "123456");
        ListView list = noticeList();
        String shown = rows(list);
        assertTrue(shown.contains("欢迎使用锁屏赚积分"));
        assertTrue(shown.contains("王五请求添加您为好友"));
        View system = row(list, "欢迎使用锁屏赚积分，每天解锁都有积分奖励。");
        View unread = system.findViewById(R.id.looktype);
        // A visible looktype marker means unread.
        assertEquals(View.VISIBLE, unread.getVisibility());
        Activity host = (Activity) list.getContext();
        forgetStarted(host);
        // Tapping a system notice opens NoticeInfoActivity; its marker must then turn INVISIBLE,
        // which happens once the read is recorded.
        system.performClick();
        Intent info = shadowOf(host).getNextStartedActivity();
        assertEquals(NoticeInfoActivity.class.getName(), info.getComponent().getClassName());
        Backend.idleUntil(() -> row(list, "欢迎使用锁屏赚积分，每天解锁都有积分奖励。")
                .findViewById(R.id.looktype).getVisibility() == View.INVISIBLE);
        // A friend-request notice opens the requester's info screen instead.
        row(list, "王五请求添加您为好友").performClick();
        assertEquals(ClientInfoActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The title button opens a sheet whose clear button leads to a confirm dialog; a freshly
        // built notices screen must also be empty, so the clearing reached the server.
        host.findViewById(R.id.imgbtn_title_right).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_clear).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> rows(list).contains("暂无通知"));
        assertTrue(rows(noticeList()).contains("暂无通知"));
    }

    @Test
    public void replyIsSentWithTheTypedTextAndAnEmptyOneIsRefused() throws Exception {
        Backend.logIn("13800000001", "123456");
        Intent it = new Intent().putExtra("keytype", "1").putExtra("keyid", "1")
                .putExtra("parentid", "5").putExtra("parentname", "李四");
        AddReplyActivity reply = Robolectric.buildActivity(AddReplyActivity.class, it).setup().get();
        reply.findViewById(R.id.button_title_right).performClick();
        assertTrue(dialogSays("请输入内容"));
        EditText text = reply.findViewById(R.id.edittext);
        // Fills a char array of TEXT_MAX + 10 NUL chars with one character; the field cuts it to
        // TEXT_MAX, and the counter reads TEXT_MAX/TEXT_MAX.
        text.setText(new String(new char[AHSConstant.TEXT_MAX + 10]).replace('\0', '好'));
        assertEquals(AHSConstant.TEXT_MAX, text.getText().length());
        assertEquals(AHSConstant.TEXT_MAX + "/" + AHSConstant.TEXT_MAX,
                ((TextView) reply.findViewById(R.id.textview)).getText().toString());
        reply.findViewById(R.id.button_title_right).performClick();
        // A successful send finishes the screen with RESULT_OK.
        Backend.idleUntil(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
    }

    @Test
    public void aCompletedAdShareAwardsItsPointsOnceAndACancelledOneNothing() throws Exception {
        Backend.logIn("13800000003", "654321");
        // The ad reaches the screen in the intent under the key ad.
        Intent it = new Intent().putExtra("ad", new AdRecommend("3", "", "", "3", "0", "分享锁屏广告，一起赚积分！"));
        AdRecommendFromMainActivity ad = Robolectric.buildActivity(AdRecommendFromMainActivity.class, it).setup().get();
        Button share = ad.findViewById(R.id.btn_share);
        assertEquals("分享", share.getText().toString());
        share.performClick();
        // Cancelling the share panel must award nothing, so the score stays 1000.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("1000", score());
        // Each pass picks panel item 0: the first share shows the +3 toast, and the repeat shows
        // the already-awarded toast.
        for (String said : new String[] {"金币+3", "今天已经获得过该广告的积分"}) {
            share.performClick();
            AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(panel.getListView()).performItemClick(0);
            Backend.idleUntil(() -> said.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Both the app's user and a fresh log-in read 1003, which is 1000 + 3 awarded once.
        assertEquals("1003", AHSApplication.getInstance().getUser_2().getScore());
        assertEquals("1003", score());
    }

    @Test
    public void theHomeShareInvitesWithTheCodeOfTheUserLoggedInNow() throws Exception {
        Backend.logIn("13800000001", "123456");
        MainActivity_bak home = Robolectric.buildActivity(MainActivity_bak.class).setup().get();
        home.findViewById(R.id.layout_share).performClick();
        // The invite code equals the logged-in phone number; after the second log-in, the same
        // screen shows the new number, so the code is read at tap time.
        assertTrue(dialogSays("邀请码：13800000001"));
        ShadowDialog.getLatestDialog().cancel();
        Backend.logIn("13800000003", "654321");
        home.findViewById(R.id.layout_share).performClick();
        assertTrue(dialogSays("邀请码：13800000003"));
    }

    /** The user's points as the server now gives them at log-in. */
    private static String score() throws InterruptedException {
        // Reads the score by logging the third account in again.
        return Backend.logIn("13800000003", "654321").getScore();
    }

    /** The device's media store, as far as the chat needs it: a scanned file keeps its path; the album has one photo. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Path returned by every query; the chat test sets it before each pick.
         */
        static String photo;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Any call returns the file at arg's path as EXTRA_STREAM, so a scan gives back the
            // path it was handed.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row holding photo for any URI; MatrixCursor.addRow needs one value per column,
            // so the projection must have exactly one column.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {photo});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A device's recorder: it leaves the clip where it was told to record. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Stops as the shadow does, then writes three bytes to the output path so the app
            // finds a non-empty clip; stop cannot declare IOException, so it is rethrown
            // unchecked.
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[] {1, 2, 3});
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The polls of the chat waiting on the main looper. */
    private static int pollsWaiting(FakeChatActivity chat) {
        // Reads the chat's private loadRunnable, then walks the main looper's queue through the
        // private mMessages and next fields, counting messages whose callback is that same object.
        Object poll = ReflectionHelpers.getField(chat, "loadRunnable");
        int n = 0;
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            n += m.getCallback() == poll ? 1 : 0;
        }
        return n;
    }

    @Test
    public void chatPollsInOneLoopOnlyWhileShown() throws Exception {
        Backend.logIn("13800000001", "123456");
        ActivityController<FakeChatActivity> screen = Robolectric.buildActivity(FakeChatActivity.class,
                new Intent().putExtra("to_id", "2").putExtra("to_nickname", "李四")).setup();
        FakeChatActivity chat = screen.get();
        ListView list = chat.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        AtomicInteger replies = new AtomicInteger();
        // Each adapter change is counted; the test treats each one as a poll reply.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies.incrementAndGet();
            }
        });
        // Older messages pulled in add no second poll loop.
        Backend.drag(chat.findViewById(R.id.refreshLoadmoreLayout), 400);
        // The end-of-list toast shows that the pull has finished before the queue is counted.
        Backend.idleUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one poll is queued after the pull.
        assertEquals(1, pollsWaiting(chat));
        // A poll still out when the screen stops schedules no next one; coming back polls again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.pause().stop();
        // That reply still changes the adapter once, yet nothing is queued after it.
        Backend.idleUntil(() -> replies.get() == 1);
        assertEquals(0, pollsWaiting(chat));
        screen.start().resume();
        // Coming back polls again; its reply is the second change, and exactly one poll is queued
        // once more.
        Backend.idleUntil(() -> replies.get() == 2);
        assertEquals(1, pollsWaiting(chat));
    }

    @Test
    @Config(shadows = Recorder.class)
    public void chatShowsEachKindAndSendsTextImagesVoiceAndVideo() throws Exception {
        Backend.logIn("13800000001", "123456");
        Intent it = new Intent().putExtra("to_id", "2").putExtra("to_nickname", "李四");
        FakeChatActivity chat = Robolectric.buildActivity(FakeChatActivity.class, it).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("你好，今天签到了吗？"));

        EditText edit = chat.findViewById(R.id.edittext);
        Button send = chat.findViewById(R.id.button);
        edit.setText("晚上见");
        send.performClick();
        Backend.idleUntil(() -> rows(list).contains("晚上见"));

        // The camera writes its photo where the app asked, the album hands the picked one; the app
        // compresses, uploads and sends each.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        chat.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The test takes the path from the EXTRA_OUTPUT the app set, then writes an 800 by 600
        // JPEG there.
        MediaProvider.photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(MediaProvider.photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.album).performClick();
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The row count before the results lets each step wait for exactly one more row.
        int before = list.getAdapter().getCount();
        // The camera result carries no data; the app uses the output path it chose.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Backend.idleUntil(() -> list.getAdapter().getCount() == before + 1);
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Backend.idleUntil(() -> list.getAdapter().getCount() == before + 2);
        // A voice clip: the first tap records, the second uploads it and sends it as a voice message.
        View voice = chat.findViewById(R.id.voice);
        voice.performClick();
        voice.performClick();
        Backend.idleUntil(() -> list.getAdapter().getCount() == before + 3);
        // The voice row shows the clip's length in seconds.
        assertTrue(rows(list).contains("1''"));
        // A video picked from the gallery and one recorded with the camera: each is uploaded and sent
        // with its length, and its row plays the uploaded clip.
        MediaProvider.photo = new File(chat.getCacheDir(), "picked.mp4").getPath();
        Files.write(new File(MediaProvider.photo).toPath(), new byte[] {4, 5, 6});
        // A duration of 4200 ms must show as 4'' in the row.
        ShadowMediaMetadataRetriever.addMetadata(MediaProvider.photo, MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        chat.findViewById(R.id.video).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The video button picks from the external video collection.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        Backend.idleUntil(() -> rows(list).contains("4''"));
        chat.findViewById(R.id.record).performClick();
        Intent record = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The recorded clip goes to the app's EXTRA_OUTPUT path; 7000 ms shows as 7''.
        String recorded = ((Uri) record.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.write(new File(recorded).toPath(), new byte[] {7, 8, 9});
        ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        shadowOf(chat).receiveResult(record, Activity.RESULT_OK, null);
        Backend.idleUntil(() -> rows(list).contains("7''"));
        forgetStarted(chat);
        ((View) withText(list, "7''").getParent()).performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().getStringExtra("path").matches(".*/uploads/\\d+\\.mp4"));

        // findViewById on the list returns the first view with that id, so this taps the first
        // image row, which opens a popup.
        list.findViewById(R.id.imagecontent).performClick();
        assertTrue(shadowOf(chat.getApplication()).getLatestPopupWindow().isShowing());

        forgetStarted(chat);
        // The first video row plays a path ending in files/clip.mp4, unlike the numbered uploads.
        list.findViewById(R.id.videocontent).performClick();
        Intent video = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("path").endsWith("files/clip.mp4"));

        // A voice clip downloads, then plays, its sound bar running.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        list.findViewById(R.id.voicecontent).performClick();
        FakeChatAdapter adapter = (FakeChatAdapter) list.getAdapter();
        // Playing begins only after the download, so the wait covers both.
        Backend.idleUntil(() -> adapter.getVoicePlayer().isPlaying());
    }
}
