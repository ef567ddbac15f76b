/*
 * Runs Google sign-in through a GoogleApiClient and reports the result to the game as a JSON
 * string through GameSDK.callNative. The instance registers with LifeCycleProxy when built, so
 * onCreate stores the activity and builds the client only when Play Services are available. If the
 * client is still missing, onStart and login build it later; onStart connects it and onStop
 * disconnects it. login starts the sign-in activity with RC_SIGN_IN, and onActivityResult turns
 * that result into code 0 with the account's fields, -102 for a cancel or -100 for any other
 * failure.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Array;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAPI implements ILifeCycle,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    private static String TAG = "GoogleAPI_LUA";
    /**
     * Marks the sign-in activity's result; the proxy passes every result to every listener, so
     * onActivityResult ignores other codes.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Passed to requestIdToken, which is what makes getIdToken return a token after sign-in.
     */
    private static final String google_client_id = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private static GoogleAPI _api = null;
    /**
     * Holds the id token of the last successful sign-in.
     */
    private String access_token = null;
    private String notify = null;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set in onCreate and used by checkPlayService, login and onStart.
     */
    private static Activity _activity;
    private Array idList = null;

    public static GoogleAPI getInstance() {
        if (_api == null) {
            _api = new GoogleAPI();
        }
        return _api;
    }

    public GoogleAPI() {
        _api = this;
        LifeCycleProxy.getInstance().addListener(this);
    }

    /**
     * The connection callbacks only log; the game's login reply depends only on onActivityResult.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG,"onConnectionSuspended:"+i);
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GameSDK.log(TAG,"onConnectionFailed:"+connectionResult);
    }
    @Override
    public void onConnected(Bundle bundle) {
        GameSDK.log(TAG, "onConnected:" +  bundle);
    }

    public void init() {
        Log.d(TAG,"init...");
    }

    /**
     * If Play Services are unavailable, this call replies at once with code -100.
     * checkPlayService may also show a resolution dialog.
     */
    public void login() {
        if (checkPlayService()) {
            if (mGoogleApiClient == null) {
                // checkPlayService has just passed, so onCreate builds the client this time.
                onCreate(_activity);
            }
            GameSDK.log(TAG, "google login for client");
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            // The result comes back through the proxy's dispatchActivityResult to onActivityResult
            // below.
            _activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            // Connecting follows the sign-in intent; onConnected and onConnectionFailed only log
            // the outcome.
            mGoogleApiClient.connect();
        } else {
            Log.d(TAG,"isGooglePlayServicesAvailable false");
            JSONObject json = new JSONObject();
            try {
                json.put("platform","wegames");
                json.put("act","login");
                json.put("code",-100);
                json.put("source","google");
                json.put("msg","Google Play Services is not available");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GameSDK.callNative(json.toString());
        }
    }
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
        GameSDK.log(TAG,"onActivityResult=>"+requestCode);
        if (requestCode == RC_SIGN_IN) {
            // Reads the outcome from the returned intent; its status tells a cancel apart from
            // other failures.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            GameSDK.log(TAG,"result:"+result.getStatus());
            GameSDK.log(TAG,"handleSignInResult:" + result.isSuccess());
            JSONObject json = new JSONObject();
            try {
                json.put("platform","wegames");
                json.put("act","login");
                json.put("source","google");
                if (result.isSuccess()) {
                    final GoogleSignInAccount acct = result.getSignInAccount();
                    // This is the id token asked for with requestIdToken, sent under the
                    // access_token key.
                    String access_token = acct.getIdToken();
                    String email = acct.getEmail();
                    String nickname = acct.getDisplayName();
                    String id = acct.getId();
                    this.access_token = access_token;
                    json.put("access_token",access_token);
                    json.put("email",email);
                    json.put("id",id);
                    json.put("nickname",nickname);
                    json.put("code",0);
                    json.put("msg","login success");
                } else if (result.getStatus().getStatusCode() ==  GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    json.put("code",-102);
                    json.put("msg","登录取消");
                } else {
                    json.put("code",-100);
                    json.put("msg","登录失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a JSONException left the object partly filled.
            GameSDK.callNative(json.toString());
        }
    }

    @Override
    public void onCreate(Activity context) {
        _activity = context;
        // The client is built only when Play Services are available. mGoogleApiClient stays null
        // otherwise, until onStart or login finds them available and calls this again.
        if (checkPlayService()) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(google_client_id)
                    .requestEmail()
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(_activity).
                    addConnectionCallbacks(this).
                    addOnConnectionFailedListener(this).
                    addApi(Auth.GOOGLE_SIGN_IN_API, gso).
                    build();
        }
    }

    public boolean checkPlayService() {
        boolean available = true;
        // Uses the stored activity, so onCreate must have set _activity before the first check.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(_activity);
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                // The dialog's result would come back with request code 2404, which
                // onActivityResult does not handle, since it only acts on RC_SIGN_IN.
                GoogleApiAvailability.getInstance().getErrorDialog(_activity, status, 2404).show();
            }
            available = false;
        }
        return available;
    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onStart(Activity context) {
        Log.d(TAG,"on Start connect");
        // The check can also show the dialog on every start.
        if (checkPlayService()) {
            if (mGoogleApiClient == null) {
                // Builds the client now if Play Services were missing when onCreate first ran.
                onCreate(_activity);
            }
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onStop(Activity context) {
        // The client is only built once Play Services are available
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }
}
