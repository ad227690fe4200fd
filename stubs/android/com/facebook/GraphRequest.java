// Stand-in for the Facebook SDK's GraphRequest (SDK not served here; no network): the "me"
// request answers from the account the sign-in screen handed back with the token (id, email,
// name), limited to the asked "fields", on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = me();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields");
        List<String> asked = fields == null ? null : Arrays.asList(fields.split(","));
        JSONObject me = new JSONObject();
        try {
            put(me, asked, "id", accessToken.getUserId());
            put(me, asked, "email", accessToken.email);
            put(me, asked, "name", accessToken.name);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }

    private static void put(JSONObject me, List<String> asked, String field, String value) throws JSONException {
        if (value != null && (asked == null || asked.contains(field))) {
            me.put(field, value);
        }
    }
}
