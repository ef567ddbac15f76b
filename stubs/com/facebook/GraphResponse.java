package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for a Graph API response (see GraphRequest).
 */
public class GraphResponse {
    public final JSONObject object;

    public GraphResponse(JSONObject object) {
        this.object = object;
    }
}
