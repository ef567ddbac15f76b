/*
 * Tests Google and Facebook sign-in end to end. Each login call starts a screen for a result,
 * answer replays that screen's outcome into the activity, and Game.reply reads the JSON the game
 * receives. setUp starts the game and consumes the init reply, so the next reply a test reads
 * belongs to its own call. Replies carry act login and the source, with code 0 on success, -102 on
 * cancel and -100 on other failures.
 */
package com.calmeno.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Google and Facebook sign-in, their screens' results played back through the game activity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ROActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Game.start().get();
        GameSDK.init("{}");
        Game.reply();
    }

    /** Answers the sign-in screen that the last call started, with the request code it expects. */
    private void answer(int requestCode, int resultCode, Intent data) throws Exception {
        Game.settle();
        // Takes the oldest pending result screen; the assertion then requires that screen to have
        // been started with the request code the caller expects.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    private JSONObject googleLogin(int resultCode, Intent data) throws Exception {
        GameSDK.google_login();
        // The Google sign-in screen must have been started with request code 9001.
        answer(9001, resultCode, data);
        JSONObject reply = Game.reply();
        assertEquals("login", reply.getString("act"));
        assertEquals("google", reply.getString("source"));
        return reply;
    }

    @Test
    public void googleLoginGivesTheAccount() throws Exception {
        JSONObject reply = googleLogin(Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "g-42").putExtra(GoogleSignInApi.EXTRA_EMAIL, "a@b.c")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Poring").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "tok"));
        // On success the extras map onto the reply: the id token becomes access_token, and email,
        // id and display name become email, id and nickname.
        assertEquals(0, reply.getInt("code"));
        assertEquals("tok", reply.getString("access_token"));
        assertEquals("a@b.c", reply.getString("email"));
        assertEquals("g-42", reply.getString("id"));
        assertEquals("Poring", reply.getString("nickname"));
    }

    @Test
    public void googleLoginFailures() throws Exception {
        JSONObject reply = googleLogin(Activity.RESULT_CANCELED, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        // A cancelled status gives -102 with its own message, while any other failing status gives
        // -100, as status 8 does here even with RESULT_OK.
        assertEquals(-102, reply.getInt("code"));
        assertEquals("登录取消", reply.getString("msg"));

        reply = googleLogin(Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS, 8));
        assertEquals(-100, reply.getInt("code"));
        assertEquals("登录失败", reply.getString("msg"));

        // With Play Services missing, login replies -100 at once and starts no screen; the finally
        // restores SUCCESS so later tests see working Play Services.
        GoogleApiAvailability.getInstance().status = ConnectionResult.SERVICE_MISSING;
        try {
            GameSDK.google_login();
            reply = Game.reply();
        } finally {
            GoogleApiAvailability.getInstance().status = ConnectionResult.SUCCESS;
        }
        assertEquals(-100, reply.getInt("code"));
        assertEquals("Google Play Services is not available", reply.getString("msg"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Play Services missing when the game was created, then installed: login and onStart build the client. */
    @Test
    public void googleLoginOnceServicesComeBack() throws Exception {
        // Runs twice, once logging in straight after start and once after a stop and restart; both
        // times Play Services was missing only while the activity was being created.
        for (boolean restart : new boolean[]{false, true}) {
            GoogleApiAvailability.getInstance().status = ConnectionResult.SERVICE_MISSING;
            ActivityController<ROActivity> game;
            try {
                // The status is restored right after start, so the client could not be built at
                // creation and has to be built later.
                game = Game.start();
            } finally {
                GoogleApiAvailability.getInstance().status = ConnectionResult.SUCCESS;
            }
            activity = game.get();
            GameSDK.init("{}");
            Game.reply();
            if (restart) {
                // A restart passes through onStart, which must now build and connect the client
                // because Play Services is available.
                game.pause().stop().restart().resume();
                assertTrue(GoogleApiClient.lastBuilt.isConnected());
            }
            // On the first pass there is no restart, so the login call itself has to build the
            // client before sign-in can succeed.
            assertEquals(0, googleLogin(Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-42")).getInt("code"));
        }
    }

    @Test
    public void facebookLoginGivesTheUser() throws Exception {
        GameSDK.facebook_login();
        // Facebook sign-in uses LoginManager's request code, and a cancelled screen gives -102.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(-102, Game.reply().getInt("code"));

        Bundle profile = new Bundle();
        profile.putString("email", "fb@b.c");
        profile.putString("token_for_business", "biz-1");
        GameSDK.facebook_login();
        // The profile's email and token_for_business come through under the same names, and the
        // user id becomes id.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-7")
                .putExtra(LoginManager.EXTRA_PROFILE, profile));
        JSONObject reply = Game.reply();
        assertEquals("login", reply.getString("act"));
        assertEquals("facebook", reply.getString("source"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("fb-7", reply.getString("id"));
        assertEquals("fb@b.c", reply.getString("email"));
        assertEquals("biz-1", reply.getString("token_for_business"));

        // With graph requests offline and no profile in the result, a granted login still replies
        // -100; the finally turns requests back on for later tests.
        GraphRequest.offline = true;
        try {
            GameSDK.facebook_login();
            answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                    .putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-7"));
            assertEquals(-100, Game.reply().getInt("code"));
        } finally {
            GraphRequest.offline = false;
        }
    }
}
