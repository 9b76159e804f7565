/*
 * Stand-in for Fast Android Networking's request (not served here). The GET runs on a background
 * thread; the listener hears the parsed body, or the error, on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike the library, which queues requests on its own executor by priority and can cancel them by
 * tag, this stub starts one new thread per request and never reads the tag or priority it keeps.
 */
public class ANRequest {
    public final String url;
    public final Object tag;
    public final Priority priority;

    ANRequest(GetRequestBuilder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.priority = builder.priority;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        fetch(new Result() {
            public void done(String body, ANError error) {
                try {
                    if (error == null) {
                        listener.onResponse(new JSONObject(body));
                        return;
                    }
                } catch (Exception e) {
                    error = new ANError(0, e);
                }
                listener.onError(error);
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        fetch(new Result() {
            public void done(String body, ANError error) {
                try {
                    if (error == null) {
                        listener.onResponse(new JSONArray(body));
                        return;
                    }
                } catch (Exception e) {
                    error = new ANError(0, e);
                }
                listener.onError(error);
            }
        });
    }

    interface Result {
        void done(String body, ANError error);
    }

    void fetch(final Result result) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                String body = null;
                ANError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        // A non-2xx answer keeps only the status code here; the library's error
                        // would also carry the response body.
                        error = new ANError(code, null);
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        body = out.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = new ANError(0, e);
                }
                final String answer = body;
                final ANError failure = error;
                main.post(new Runnable() {
                    public void run() {
                        result.done(answer, failure);
                    }
                });
            }
        }).start();
    }

    public static class GetRequestBuilder {
        public final String url;
        public Object tag;
        public Priority priority = Priority.MEDIUM;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
