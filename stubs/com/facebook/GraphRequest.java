package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Graph API's "me" request (see FacebookSdk): it completes on the UI thread with
 * the fields named in its "fields" parameter, for the user that the token belongs to. While
 * offline is set, it fails as without a network: no object, and a response without one.
 */
public class GraphRequest {
    public static boolean offline;
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (offline) {
                    callback.onCompleted(null, new GraphResponse(null));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    // Without fields only id comes back; the Graph API's me request also gives
                    // name by default.
                    for (String field : parameters.getString("fields", "id").split(",")) {
                        me.put(field, field.equals("id") ? token.userId : token.profile.getString(field));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
