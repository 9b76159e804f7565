package app.lyrical.ui;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Receives the HTTP response together with a JSON object, or an ANError.
 */
public interface JsonCallback {
    void onResponse(Response response, JSONObject errorResponse);
    void onError(ANError error);
}
