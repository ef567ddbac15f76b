package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in, a sign-in service that is not rebuilt. The sign-in screen is played
 * by whoever answers its intent: its result carries the account (EXTRA_ID, EXTRA_EMAIL,
 * EXTRA_DISPLAY_NAME, EXTRA_ID_TOKEN) or a failure code in EXTRA_STATUS; no result at all is a
 * cancelled sign-in.
 */
public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_STATUS = "status";

    /**
     * The client is ignored; Google's API builds the intent from the client's sign-in options.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED), null);
        }
        if (data.hasExtra(EXTRA_ID)) {
            return new GoogleSignInResult(new Status(ConnectionResult.SUCCESS), new GoogleSignInAccount(
                    data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                    data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN)));
        }
        return new GoogleSignInResult(new Status(data.getIntExtra(EXTRA_STATUS,
                GoogleSignInStatusCodes.SIGN_IN_FAILED)), null);
    }
}
