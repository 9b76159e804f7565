package app.lyrical.ui;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Receives the HTTP response together with a JSON object, or a NetworkError.
 */
public interface JsonCallback {
    void onResponse(Response response, JSONObject errorResponse);
    void onError(NetworkError error);
}
