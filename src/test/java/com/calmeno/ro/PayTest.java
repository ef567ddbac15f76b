/*
 * Tests Google Play purchases against a notify server that the test runs on a loopback port. Each
 * POST to /notify is decoded into a map and queued, and the reply's status comes from the status
 * field, which is 1 unless a test changes it. pay starts the purchase screen, answers it and
 * returns the game's reply. A verified purchase must be consumed, leaving no owned item and no
 * stored receipt, while a rejected one stays owned and is posted again on later inits.
 */
package com.calmeno.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.calmeno.ro.util.IabHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Google Play purchases, verified by a notify server played here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String PURCHASE = "{\"productId\":\"gold_60\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\"}";
    private final LinkedBlockingQueue<Map<String, String>> posts = new LinkedBlockingQueue<>();
    /**
     * volatile because the server's handler thread reads it while the test thread changes it.
     */
    private volatile int status = 1;
    private HttpServer server;
    private ROActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which init reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notify", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                // Each pair is split at its first '=' only, and both sides are URL-decoded,
                // matching how the client encoded them.
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            posts.add(form);
            byte[] body = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        activity = Game.start().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void init() throws Exception {
        // The notify URL and the comma-separated product ids reach the SDK through init's JSON.
        GameSDK.init("{\"notify\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/notify\",\"products\":\"gold_60,gold_300\"}");
        JSONObject reply = Game.reply();
        // The init reply names its platform, and code 0 with its message confirms that init
        // succeeded.
        assertEquals("wegames", reply.getString("platform"));
        assertEquals("init", reply.getString("act"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("init success", reply.getString("msg"));
    }

    /** Buys gold_60 as the game does, the purchase screen answering with resultCode and data. */
    private JSONObject pay(int resultCode, Intent data) throws Exception {
        GameSDK.pay("{\"id\":\"gold_60\",\"extinfo\":\"order-1\"}");
        Game.settle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The purchase screen must carry the requested product id as its sku extra.
        assertEquals("gold_60", screen.intent.getStringExtra("sku"));
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        return Game.reply();
    }

    /**
     * A successful purchase result: response code 0, the purchase JSON and its signature.
     */
    private static Intent paid() {
        return new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
                .putExtra(IabHelper.INAPP_PURCHASE_DATA, PURCHASE)
                .putExtra(IabHelper.INAPP_DATA_SIGNATURE, "sig-1");
    }

    private Map<String, String> nextPost() throws InterruptedException {
        // Gives the background post up to 100 rounds, each running pending UI and GL work and then
        // waiting 50 ms for the server to queue a form.
        for (int i = 0; i < 100; i++) {
            Game.settle();
            Map<String, String> post = posts.poll(50, TimeUnit.MILLISECONDS);
            if (post != null) {
                return post;
            }
        }
        throw new AssertionError("nothing posted to the notify server");
    }

    private void assertPosted(Map<String, String> post) {
        assertEquals("order-1", post.get("extinfo"));
        // Signature and purchase data reach the server Base64-encoded, and extinfo arrives as it
        // was sent in pay.
        assertEquals("sig-1", new String(Base64.decode(post.get("sig"), Base64.DEFAULT)));
        assertEquals(PURCHASE, new String(Base64.decode(post.get("data"), Base64.DEFAULT)));
    }

    private boolean settled() throws InterruptedException {
        // Polls until both preference files are empty or 100 rounds have passed, then checks once
        // more after the loop, so a timeout returns false.
        for (int i = 0; i < 100 && !(owned().isEmpty() && receipts().isEmpty()); i++) {
            Game.settle();
            Thread.sleep(20);
        }
        return owned().isEmpty() && receipts().isEmpty();
    }

    private Map<String, ?> owned() {
        return activity.getSharedPreferences("iab_stand_in_owned", 0).getAll();
    }

    private Map<String, ?> receipts() {
        return activity.getSharedPreferences("wegames_and_receipts", 0).getAll();
    }

    @Test
    public void verifiedPayIsConsumed() throws Exception {
        init();
        JSONObject reply = pay(Activity.RESULT_OK, paid());
        // The handler queues the form before it answers, and the reply depends on that answer, so
        // a poll without waiting already finds the post.
        assertPosted(posts.poll());
        assertEquals("pay", reply.getString("act"));
        assertEquals("google", reply.getString("source"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("pay success", reply.getString("msg"));
        assertTrue(settled());
    }

    @Test
    public void rejectedPayIsCheckedAgainAtInit() throws Exception {
        init();
        // Status 0 makes the server reject the purchase.
        status = 0;
        JSONObject reply = pay(Activity.RESULT_OK, paid());
        assertPosted(posts.poll());
        assertEquals(-100, reply.getInt("code"));
        assertEquals("支付信息验证失败", reply.getString("msg"));
        // A rejected purchase stays owned, so it can be verified again later.
        assertFalse(owned().isEmpty());

        // Each init posts the kept purchase again. While status is 0 it stays; after status
        // becomes 1 it is verified and consumed.
        init();
        assertPosted(nextPost());
        status = 1;
        init();
        assertPosted(nextPost());
        assertTrue(settled());
    }

    @Test
    public void cancelledOrUnverifiablePayFails() throws Exception {
        init();
        JSONObject reply = pay(Activity.RESULT_CANCELED, null);
        assertEquals(-100, reply.getInt("code"));
        // A cancelled screen fails with -100 and no msg, unlike a rejected verification.
        assertFalse(reply.has("msg"));

        // With the server stopped, the post fails and the purchase cannot be verified, so it fails
        // the same way and nothing is queued.
        server.stop(0);
        reply = pay(Activity.RESULT_OK, paid());
        assertEquals(-100, reply.getInt("code"));
        assertFalse(reply.has("msg"));
        assertTrue(posts.isEmpty());
    }
}
