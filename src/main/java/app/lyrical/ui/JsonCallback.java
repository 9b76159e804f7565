package app.lyrical.ui;

import org.json.JSONObject;

/**
 * Receives a parsed record together with a JSON object, or a LoadError.
 */
public interface JsonCallback {
    void onResponse(JsonRecord response, JSONObject errorResponse);
    void onError(LoadError error);
}
