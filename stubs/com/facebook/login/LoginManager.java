package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook login (see com.facebook.FacebookSdk). The login screen is started for
 * result under REQUEST_CODE; a signed-in result carries EXTRA_TOKEN, EXTRA_USER_ID and the
 * profile fields in EXTRA_PROFILE.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 7001;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PROFILE = "profile";
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.Handler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("login failed"));
                } else {
                    Bundle profile = data.getBundleExtra(EXTRA_PROFILE);
                    // Only the callback gets the token; the real manager also makes it the current
                    // access token.
                    callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                            data.getStringExtra(EXTRA_USER_ID), profile == null ? new Bundle() : profile)));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        // Starts a bare action intent, where the real SDK opens its own login activity.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
