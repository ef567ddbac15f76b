/*
 * Runs Facebook login and app-event activation, and reports the login outcome to the game as a
 * JSON string through GameSDK.callNative. The instance registers with LifeCycleProxy when built,
 * so onCreate stores the activity and starts the SDK. init must then run before login, because it
 * creates the callback manager that onActivityResult feeds. A successful login starts an
 * asynchronous Graph request for the user's id, email and token_for_business, and only that
 * request's answer produces the code 0 reply, while cancel and error replies go through
 * loginFailed.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAPI implements ILifeCycle{
    private static String TAG = "FacebookAPI_LUA";
    private Activity _activity = null;
    private static FacebookAPI _api = null;

    public static FacebookAPI getInstance() {
        if (_api == null) {
            _api = new FacebookAPI();
        }
        return _api;
    }

    public FacebookAPI() {
        _api = this;
        LifeCycleProxy.getInstance().addListener(this);
    }

    /**
     * Null until init runs; created there and reused for every later activity result.
     */
    private CallbackManager callbackManager;

    public void init() {
        Log.d(TAG,"init...");
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        Log.d(TAG,result.toString());
                        final AccessToken accessToken = result.getAccessToken();
                        Log.d(TAG,"access token received");
                        // The reply to the game is sent from this callback, not from onSuccess, so
                        // it comes only after the network round trip.
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A failed request, e.g. without a network, brings no object.
                                if (object == null) {
                                    // Inside this inner class onError resolves to the login
                                    // callback's method below, so the game gets code -100.
                                    onError(new FacebookException("profile request failed"));
                                    return;
                                }
                                Log.d(TAG,object.toString());
                                String uid = object.optString("id");
                                String email = object.optString("email");
                                String token_for_business = object.optString("token_for_business");

                                JSONObject json = new JSONObject();
                                try {
                                    json.put("platform","wegames");
                                    json.put("act","login");
                                    json.put("source","facebook");
                                    // Code 0 means success; the replies from loginFailed carry
                                    // -102 or -100 and a msg instead of user fields.
                                    json.put("code",0);
                                    json.put("id",uid);
                                    json.put("email",email);
                                    json.put("token_for_business",token_for_business);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GameSDK.callNative(json.toString());
                            }
                        });
                        Bundle parameters = new Bundle();
                        // Limits the response to the three fields read in onCompleted.
                        parameters.putString("fields", "id,email,token_for_business");
                        request.setParameters(parameters);
                        // Returns at once; onCompleted runs when the response arrives.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG,"login cancel");
                        loginFailed(-102,"登录取消");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG,error.getMessage());
                        loginFailed(-100,"登录失败");
                    }
                });
    }

    /**
     * Replies to the game as GoogleAPI does: -102 for a cancelled login, -100 for a failed one.
     */
    private void loginFailed(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform","wegames");
            json.put("act","login");
            json.put("source","facebook");
            json.put("code",code);
            json.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameSDK.callNative(json.toString());
    }

    public void login() {
        // Uses the activity saved in onCreate; the outcome comes back through onActivityResult to
        // the callback registered in init.
        LoginManager.getInstance().logInWithReadPermissions(_activity, Arrays.asList("public_profile","email"));
    }
    @Override
    public void onCreate(Activity context) {
        Log.d(TAG,"onCreate...");
        _activity = context;
        // The SDK is initialized before the app-event logger is activated on the next line.
        FacebookSdk.sdkInitialize(context.getApplicationContext());

        AppEventsLogger.activateApp(context);
    }

    @Override
    public void onPause(Activity context) {
        // Paired with activateApp in onResume, so the logger sees where each session ends.
        AppEventsLogger.deactivateApp(context);
    }

    @Override
    public void onResume(Activity context) {
        AppEventsLogger.activateApp(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on, whatever its request code, and the callback manager
        // picks out its own. init must have run first, since callbackManager is only created
        // there.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }
}
