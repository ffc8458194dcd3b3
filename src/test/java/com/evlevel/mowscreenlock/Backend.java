package com.evlevel.mowscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Starts the backend replacement (stubs/server) on this machine and waits for the app's replies. */
public final class Backend {
    private Backend() {
    }

    /** A fresh server with the seed data; the app's SYS_ROOT setting points at it. */
    public static String start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server.Main.main(new String[] {String.valueOf(port)});
        String root = "http://127.0.0.1:" + port + "/";
        System.setProperty("mowscreenlock.server", root);
        return root;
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
