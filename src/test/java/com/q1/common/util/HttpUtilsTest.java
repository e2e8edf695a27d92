/*
 * Tests HttpUtils against a new EchoServer for each test. Each request uses a callback that
 * records its calls in order. The test waits with pumpUntil until "finish" or a download result
 * shows up, then reads what the server echoed. Parameters go in insertion-ordered maps, so the
 * expected query, form body and JSON text are exact. The download tests compare the saved bytes
 * with EchoServer.FILE.
 */
package com.q1.common.util;

import static com.q1.sdk.SdkTestSupport.pump;
import static com.q1.sdk.SdkTestSupport.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.q1.common.EchoServer;
import com.q1.common.EchoServer.Echo;
import com.q1.common.http.callback.DownloadCallback;
import com.q1.common.http.callback.ResponseCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server on
     * its own port, stopped in tearDown.
     */
    private final EchoServer server = new EchoServer();

    /**
     * Required because the server field's initializer can throw IOException, which every
     * constructor must then declare.
     */
    public HttpUtilsTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records the calls in order, e.g. "start", "success", "finish". */
    static class EchoCallback implements ResponseCallback<Echo> {
        /**
         * Order matters: the tests expect start, then success or failure, then finish.
         */
        final List<String> calls = new ArrayList<>();
        Echo echo;
        int code;
        Throwable error;

        public void onStart() { calls.add("start"); }
        public void onFinish() { calls.add("finish"); }
        public void onSuccess(Echo echo) { this.echo = echo; calls.add("success"); }
        public void onFailure(int code, Throwable error) { this.code = code; this.error = error; calls.add("failure"); }
    }

    static class Download implements DownloadCallback {
        final List<Integer> progress = new ArrayList<>();
        /**
         * Null until one of the two callbacks runs; the download tests wait on it leaving null.
         */
        Boolean succeeded;

        public void onProgressUpdate(int p) { progress.add(p); }
        public void onSuccess() { succeeded = true; }
        public void onFailure(Throwable error) { succeeded = false; }
    }

    private EchoCallback send(String type, String path) {
        // LinkedHashMap keeps a before b, so the form body is exactly "a=1&b=x" and the JSON is
        // {"a":1,"b":"x"}.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x");
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("X-Token", "t1");
        EchoCallback cb = new EchoCallback();
        String url = server.url(path);
        switch (type) {
            case "get": HttpUtils.get(url, params, headers, cb); break;
            case "post": HttpUtils.post(url, params, headers, cb); break;
            case "postJson": HttpUtils.postJson(url, params, headers, cb); break;
            case "patch": HttpUtils.patch(url, params, headers, cb); break;
            case "patchJson": HttpUtils.patchJson(url, params, headers, cb); break;
        }
        // Waits on "finish" because it is the last call; by then success or failure has already
        // been recorded.
        pumpUntil(type + " finished", () -> cb.calls.contains("finish"));
        return cb;
    }

    @Test
    public void requestsReachServerAndParsedBodyArrivesInOnSuccess() throws Exception {
        // Columns: the HttpUtils method, the HTTP method the server should see, its raw query
        // (null for none) and its body; GET carries the parameters in the query with an empty
        // body.
        String[][] cases = {
                {"get", "GET", "a=1&b=x", ""},
                {"post", "POST", null, "a=1&b=x"},
                {"postJson", "POST", null, "{\"a\":1,\"b\":\"x\"}"},
                {"patch", "PATCH", null, "a=1&b=x"},
                {"patchJson", "PATCH", null, "{\"a\":1,\"b\":\"x\"}"},
        };
        for (String[] c : cases) {
            EchoCallback cb = send(c[0], "/echo");
            // The type name is the assertion message, so a failure says which request kind broke.
            assertEquals(c[0], List.of("start", "success", "finish"), cb.calls);
            assertEquals(c[1], cb.echo.method);
            assertEquals(c[2], cb.echo.query);
            assertEquals(c[3], cb.echo.body);
            assertEquals("t1", cb.echo.token);
        }
        // A separate request because only the JSON kind is expected to set an application/json
        // Content-Type.
        assertTrue(send("postJson", "/echo").echo.contentType.startsWith("application/json"));
    }

    @Test
    public void formRequestsTakeANullMapOrValueAsGetDoes() throws Exception {
        EchoCallback post = new EchoCallback();
        // The overloads without headers; a null map gives an empty body instead of failing.
        HttpUtils.post(server.url("/echo"), null, post);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", null);
        EchoCallback patch = new EchoCallback();
        HttpUtils.patch(server.url("/echo"), params, patch);
        // Both requests are in flight together, and the wait ends only when each has finished.
        pumpUntil("both finished", () -> post.calls.contains("finish") && patch.calls.contains("finish"));
        assertEquals(List.of("start", "success", "finish"), post.calls);
        assertEquals("", post.echo.body);
        assertEquals(List.of("start", "success", "finish"), patch.calls);
        // A null value is not dropped: it goes out as the text "null".
        assertEquals("a=null", patch.echo.body);
    }

    @Test
    public void non200ArrivesInOnFailureWithItsCode() throws Exception {
        EchoCallback cb = send("get", "/fail");
        assertEquals(List.of("start", "failure", "finish"), cb.calls);
        assertEquals(404, cb.code);
        // The response body becomes the error's message, so "nope" from /fail arrives in
        // onFailure.
        assertEquals("nope", cb.error.getMessage());
    }

    @Test
    public void downloadSavesFileWithProgressThenSuccess() throws Exception {
        // The "dir" folder does not exist yet, so the download has to create the parent folder
        // before writing.
        File save = new File(tmp.getRoot(), "dir/patch.apk");
        Download cb = new Download();
        HttpUtils.download(server.url("/file"), save.getPath(), cb);
        pumpUntil("the download", () -> cb.succeeded != null);
        // One more pump after success, so any progress callback still queued runs before the last
        // progress value is read.
        pump();
        assertTrue(cb.succeeded);
        assertArrayEquals(EchoServer.FILE, Files.readAllBytes(save.toPath()));
        // The last progress value reported has to be 100 once the whole file is in.
        assertEquals(Integer.valueOf(100), cb.progress.get(cb.progress.size() - 1));
    }

    @Test
    public void downloadWhoseWriteFailsReportsFailure() throws Exception {
        // The save path is a directory, so the file cannot be written although the server said 200.
        Download cb = new Download();
        // newFolder creates the path as a directory first, so the download gets its 200 response
        // and still fails when it writes.
        HttpUtils.download(server.url("/file"), tmp.newFolder("taken").getPath(), cb);
        pumpUntil("the download", () -> cb.succeeded != null);
        assertEquals(false, cb.succeeded);
    }
}
