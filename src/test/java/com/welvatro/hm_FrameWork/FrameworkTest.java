/*
 * Runs the app's net worker and the framework's result classes against a small local HTTP server.
 * The server replies from a fixed table keyed by path and stores the decoded form fields it
 * received under that path. Tasks are built from a URL, parameters and a result kind. A Recorder
 * listener logs every callback and keeps each result, so a test can check what was sent, the order
 * of callbacks and how each reply was parsed. Unreadable replies and unreachable servers are
 * checked on a real screen's worker, through the toasts it shows.
 */
package com.welvatro.hm_FrameWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevel.mowscreenlock.AHSNetWorker;
import com.evlevel.mowscreenlock.Backend;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.activity.ChargePhoneInputActivity;
import com.sun.net.httpserver.HttpServer;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.exception.DataParseException;

/** The net worker and the result classes against a small local server that records what it gets. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * Each path has one canned reply. Any other path gets an empty body, which the handler turns
     * into a 404. The "/garbled" reply is not JSON at all.
     */
    private static final Map<String, String> REPLIES = Map.of(
            "/ok", "{\"success\":true,\"msg\":\"保存成功\",\"error_code\":0}",
            "/refuse", "{\"success\":false,\"msg\":\"今天已签到\",\"error_code\":109}",
            "/garbled", "<html>502 Bad Gateway</html>",
            "/array", "{\"success\":true,\"msg\":\"\",\"error_code\":0,"
                    + "\"infor\":[{\"name\":\"甲\"},{\"name\":\"乙\"}]}",
            "/page", "{\"success\":true,\"msg\":\"\",\"error_code\":0,"
                    + "\"infor\":{\"totalCount\":3,\"listItems\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]}}");
    /**
     * Written on the server's handler thread and read on the test thread, so it is a concurrent
     * map. A later request to the same path replaces the earlier fields.
     */
    private static final Map<String, Map<String, String>> RECEIVED = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String root;

    @BeforeClass
    public static void startServers() throws Exception {
        // The application fetches its init info from the shared backend on each test's start, so
        // that backend must be up as well as this server.
        Backend.start(); // the Application fetches INIT from it on each test's start
        // Port 0 lets the system pick a free port; the actual port is read back into root once the
        // server is running.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                // The limit of 2 keeps any "=" inside a value. Pieces without "=", such as the
                // single empty piece of an empty body, are skipped.
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            RECEIVED.put(path, form);
            byte[] reply = REPLIES.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends the 404 with no body, and writing the empty array afterwards
            // writes nothing.
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static HemaHttpInfomation at(String url) {
        return new HemaHttpInfomation() {
            public int getId() {
                return 900;
            }

            public String getUrlPath() {
                return url;
            }

            public String getDescription() {
                return url;
            }

            public boolean isRootPath() {
                return true;
            }
        };
    }

    /** A task whose reply parses into the given kind of result: "base", "array" or "page". */
    private static HemaNetTask task(String url, HashMap<String, String> params, String kind) {
        // The kind picks the result class: "array" parses infor as a list, "page" parses infor's
        // listItems, and any other kind, such as "ok" or "garbled", gives a plain base result.
        return new HemaNetTask(at(url), params) {
            @Override
            public Object parse(JSONObject json) throws DataParseException {
                if (kind.equals("array")) {
                    return new HemaArrayResult<String>(json) {
                        @Override
                        public String parse(JSONObject item) throws DataParseException {
                            return item.optString("name");
                        }
                    };
                }
                if (kind.equals("page")) {
                    return new HemaPageArrayResult<String>(json) {
                        @Override
                        public String parse(JSONObject item) throws DataParseException {
                            return item.optString("name");
                        }
                    };
                }
                return new HemaBaseResult(json);
            }
        };
    }

    /** Records each callback as "event:path" and keeps the results by path. */
    private static class Recorder extends HemaNetTaskExecuteListener {
        final List<String> events = new ArrayList<>();
        final Map<String, HemaBaseResult> results = new HashMap<>();

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        private void add(String event, HemaNetTask task) {
            // Cutting the root prefix turns a task path back into the server path, such as "/ok".
            // This assumes every recorded task was built from root.
            events.add(event + ":" + task.getPath().substring(root.length()));
        }

        public void onPreExecute(HemaNetWorker w, HemaNetTask t) {
            add("pre", t);
        }

        public void onPostExecute(HemaNetWorker w, HemaNetTask t) {
            add("post", t);
        }

        public void onServerSuccess(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
            add("success", t);
            results.put(t.getPath().substring(root.length()), r);
        }

        public void onServerFailed(HemaNetWorker w, HemaNetTask t, HemaBaseResult r) {
            add("failed", t);
            results.put(t.getPath().substring(root.length()), r);
        }

        public void onExecuteFailed(HemaNetWorker w, HemaNetTask t, int failedType) {
            add("error" + failedType, t);
        }
    }

    private static Recorder run(String... paths) throws InterruptedException {
        // Each call gets a fresh worker and Recorder, so events from earlier runs cannot satisfy
        // the wait below.
        AHSNetWorker worker = new AHSNetWorker(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        worker.setOnTaskExecuteListener(recorder);
        for (String path : paths) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", "t-" + path.substring(1));
            // The value holds "&" and "=", so it reaches the server intact only if the worker
            // encodes its form fields.
            params.put("content", "意见 & 建议=好");
            worker.executeTask(task(root + path, params, path.substring(1)));
        }
        // Every task ends with three callbacks: pre, post, and one of success, failed or error.
        // Two paths therefore mean waiting for 6 events.
        Backend.idleUntil(() -> recorder.events.size() == 3 * paths.length);
        return recorder;
    }

    @Test
    public void paramsReachTheServerAndItsReplyComesBackAsSuccessOrFailure() throws Exception {
        Recorder recorder = run("/ok", "/refuse");

        Map<String, String> sent = RECEIVED.get("/ok");
        assertEquals("t-ok", sent.get("token"));
        assertEquals("意见 & 建议=好", sent.get("content"));
        assertEquals("t-refuse", RECEIVED.get("/refuse").get("token"));
        // The worker reports post before it delivers the parsed result, for successes and refusals
        // alike.
        assertTrue(recorder.events.indexOf("post:/ok") < recorder.events.indexOf("success:/ok"));
        assertTrue(recorder.events.indexOf("post:/refuse") < recorder.events.indexOf("failed:/refuse"));

        assertTrue(recorder.results.get("/ok").isSuccess());
        assertEquals("保存成功", recorder.results.get("/ok").getMsg());
        HemaBaseResult refused = recorder.results.get("/refuse");
        assertFalse(refused.isSuccess());
        assertEquals("今天已签到", refused.getMsg());
        // A refusal still parses the message and error code from the reply, so listeners can show
        // why it was refused.
        assertEquals(109, refused.getError_code());
    }

    @Test
    public void unreadableReplyAndUnreachableServerShowTheirOwnToasts() throws Exception {
        ChargePhoneInputActivity screen = Robolectric.buildActivity(ChargePhoneInputActivity.class).setup().get();
        screen.getNetWorker().executeTask(task(root + "/garbled", new HashMap<>(), "base"));
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // This screen's worker shows its own toasts, so a reply that is not JSON surfaces as the
        // parse error string.
        assertEquals(screen.getString(R.string.dataparseerror), ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        screen.getNetWorker().executeTask(task("http://127.0.0.1:" + closedPort + "/x", new HashMap<>(), "base"));
        // The parse error toast already counts as one, so a second toast marks the network
        // failure.
        Backend.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(screen.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void arrayAndPageRepliesParseEachElement() throws Exception {
        Recorder recorder = run("/array", "/page");

        // The elements come back in reply order, each parsed through the override that reads its
        // name.
        assertEquals(List.of("甲", "乙"),
                ((HemaArrayResult<String>) recorder.results.get("/array")).getObjects());
        assertEquals(List.of("a", "b", "c"),
                ((HemaPageArrayResult<String>) recorder.results.get("/page")).getObjects());
    }
}
