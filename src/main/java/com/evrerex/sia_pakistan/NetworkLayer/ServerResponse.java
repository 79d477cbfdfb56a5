/*
 * Holds one request outcome. ServerCall sends an empty JSON object on failure and an empty message
 * on success.
 */
package com.evrerex.sia_pakistan.NetworkLayer;

import org.json.JSONObject;

public class ServerResponse {
    public boolean success;
    public JSONObject data;
    public String message;

    public ServerResponse(boolean success, JSONObject data, String message) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

}
