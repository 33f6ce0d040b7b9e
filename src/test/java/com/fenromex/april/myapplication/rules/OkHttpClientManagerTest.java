/*
 * Calls OkHttpClientManager.postAsyn directly, then the login screen with the server stopped. The
 * first test posts type 1002 to a fixed written address and expects the test server's alipay
 * reply. It also records which looper ran the callback. The second test points april.server at a
 * port with nothing listening and expects the network-error toast.
 */
package com.fenromex.april.myapplication.rules;

import android.os.Looper;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.LoginActivity;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.Test;

import server.AprilServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** OkHttpClientManager: april.server replaces the written host; replies and failures come on the main thread. */
public class OkHttpClientManagerTest extends AppTestBase {
    @Test
    public void postsToTheConfiguredServerAndAnswersOnTheMainThread() throws Exception {
        // One-element arrays let the anonymous callback store results that the test thread reads;
        // they stay null until a callback runs.
        final String[] body = new String[1];
        final Looper[] looper = new Looper[1];
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/pay/i2.jsp",
                new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "1002")},
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Writing a marker on error also ends the wait, and the JSON parse below
                        // then fails the test.
                        body[0] = "error";
                    }

                    @Override
                    public void onResponse(String response) {
                        looper[0] = Looper.myLooper();
                        body[0] = response;
                    }
                });
        waitFor(() -> body[0] != null);
        assertEquals("alipay", new JSONObject(body[0]).getJSONArray("result").getJSONObject(0).getString("payChannel"));
        // The reply must arrive on the main looper, so callers can update views from the callback.
        assertSame(Looper.getMainLooper(), looper[0]);
    }

    @Test
    public void serverDownShowsTheNetworkError() throws Exception {
        // A server is started and stopped only to get a port with nothing listening on it.
        AprilServer down = AprilServer.start(0);
        down.stop();
        System.setProperty("april.server", "http://127.0.0.1:" + down.port());
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.passWord, "secret");
        click(login, R.id.next);
        waitForToast("网络连接出错！");
    }
}
