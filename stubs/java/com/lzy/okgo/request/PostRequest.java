// Stand-in for the OkGo HTTP library (com.lzy.okgo): form POST over OkHttp, callbacks on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> params(String key, String value) {
        form.add(key, value);
        return this;
    }

    public PostRequest<T> params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public void execute(final Callback<T> callback) {
        Request request = new Request.Builder().url(target()).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                boolean ok = response.isSuccessful();
                try {
                    body = callback.convertResponse(response);
                } catch (Exception e) {
                    ok = false;
                } finally {
                    response.close();
                }
                deliver(callback, body, ok);
            }
        });
    }

    /**
     * Unlike OkGo, which sends to the URL as written, this stub reads the system property
     * okgo.base when it is set. It takes the scheme, host and port from that property and keeps
     * the written path and query, so requests reach a local server.
     */
    private HttpUrl target() {
        HttpUrl written = HttpUrl.get(url);
        String base = System.getProperty("okgo.base");
        if (base == null) {
            return written;
        }
        HttpUrl b = HttpUrl.get(base);
        return written.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
    }

    private void deliver(final Callback<T> callback, final T body, final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response<T> response = new Response<>(body);
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
