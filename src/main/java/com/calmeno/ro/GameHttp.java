/*
 * Sends form-encoded POST requests and returns the response body as text, either blocking through
 * post or on a new background thread through process_post, whose callback runs on the activity's
 * UI thread. Both paths share request, which encodes the params, writes them and reads the whole
 * reply. post turns an IOException into "" while process_post turns it into onFailed. onCreate
 * must run before process_post, because both of its outcomes are posted through the stored
 * activity.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded HTTP POSTs to the game's servers. Results of process_post come back on the game
 * activity's UI thread.
 */
public class GameHttp {
    private static final String TAG = "GameHttp";
    /**
     * Set only by onCreate and read by every process_post callback; until onCreate runs it is
     * null.
     */
    private static Activity _activity;

    public static void onCreate(Activity activity) {
        _activity = activity;
    }

    public interface HttpResult {
        void onSuccess(String result);
        void onFailed();
    }

    /**
     * Blocking; call it off the UI thread. A failed request gives "", which is not JSON.
     */
    public static String post(String url, Map<String, String> params) {
        try {
            return request(url, params);
        } catch (IOException e) {
            Log.d(TAG, "post failed: " + e);
            return "";
        }
    }

    /**
     * Returns at once; exactly one of onSuccess or onFailed runs later on the UI thread, onSuccess
     * with the whole body even when that body is empty.
     */
    public static void process_post(final String url, final Map<String, String> params, final HttpResult cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(url, params);
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    Log.d(TAG, "process_post failed: " + e);
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailed();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds the body as key=value pairs joined by '&', both sides URL-encoded as UTF-8, so {a=1,
     * b=x y} becomes a=1&b=x+y in the map's iteration order; an empty map sends an empty body.
     */
    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // With HttpURLConnection an error status makes getInputStream throw IOException, so
            // callers see a failure rather than an error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; bytes are collected and
            // decoded once at the end, so a multi-byte UTF-8 character split across two 4096-byte
            // reads stays whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
