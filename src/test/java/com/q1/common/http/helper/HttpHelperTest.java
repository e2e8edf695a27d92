package com.q1.common.http.helper;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.q1.common.EchoServer;
import com.q1.common.EchoServer.Echo;
import com.q1.common.http.entity.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void requestReturnsCodeAndBody() throws Exception {
        EchoServer server = new EchoServer();
        try {
            HttpResponse res = HttpHelper.getInstance().request(server.url("/echo"), Map.of("k", "v"), "postJson");
            assertEquals(200, res.getCode());
            Echo echo = new Gson().fromJson(res.getBody(), Echo.class);
            assertEquals("POST", echo.method);
            assertEquals("{\"k\":\"v\"}", echo.body);
            assertEquals(404, HttpHelper.getInstance().request(server.url("/fail"), null, "get").getCode());
        } finally {
            server.stop();
        }
    }
}
