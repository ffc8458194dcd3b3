package com.evlevel.mowscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evlevel.mowscreenlock.activity.LoginActivity;
import com.evlevel.mowscreenlock.model.User;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Starts the backend replacement (stubs/server) on this machine and waits for the app's replies. */
public final class Backend {
    private static String root;

    private Backend() {
    }

    /** A fresh server with the seed data; the app's SYS_ROOT setting points at it. */
    public static String start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server.Main.main(new String[] {String.valueOf(port)});
        root = "http://127.0.0.1:" + port + "/";
        System.setProperty("mowscreenlock.server", root);
        return root;
    }

    /** Logs in as a user would: LoginActivity, typed username and password, 登录; returns the newly kept user. */
    public static User logIn(String username, String password) throws InterruptedException {
        User before = AHSApplication.getInstance().getUser_2();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> AHSApplication.getInstance().getUser_2() != null && AHSApplication.getInstance().getUser_2() != before);
        return AHSApplication.getInstance().getUser_2();
    }

    /** What the server holds, asked outside the app with the logged-in user's token: the whole reply. */
    public static JSONObject ask(String route, String... params) throws Exception {
        StringBuilder body = new StringBuilder("token=" + AHSApplication.getInstance().getUser_2().getToken());
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(root + "ws/" + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A finger dragging the refresh layout by dy: down to pull a refresh, up (negative) to load more. */
    public static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    /** Runs the main looper until the condition holds, as the replies of worker threads arrive. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
