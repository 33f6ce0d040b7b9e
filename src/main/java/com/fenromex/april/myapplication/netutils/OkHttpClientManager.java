/*
 * Sends a form POST on one shared OkHttpClient and delivers the outcome on the main thread through
 * a main-looper Handler, so callers may touch views in their callbacks. serverUrl first rewrites
 * the scheme and host when the april.server property is set. Each Param is a key and value added
 * to the form in array order; ResultCallback gets either the failed request with its IOException
 * or the whole body text.
 */
package com.fenromex.april.myapplication.netutils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 异步POST表单，回调在主线程。
 * 系统属性 april.server（如 http://127.0.0.1:8080）设置时，替换每个地址的协议和主机。
 */
public class OkHttpClientManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postAsyn(String url, Param[] params, final ResultCallback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        final Request request = new Request.Builder().url(serverUrl(url)).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request failed, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(failed, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here, on OkHttp's worker thread, because string() does blocking
                // I/O; only the finished text crosses to the main thread. Any HTTP status, error
                // codes included, arrives as a response.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("april.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static class Param {
        private final String key;
        private final String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
