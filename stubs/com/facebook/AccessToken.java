package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for a Facebook access token (see FacebookSdk): the token, the user it belongs to, and
 * that user's profile fields.
 */
public class AccessToken {
    public final String token;
    public final String userId;
    public final Bundle profile;

    public AccessToken(String token, String userId, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }
}
