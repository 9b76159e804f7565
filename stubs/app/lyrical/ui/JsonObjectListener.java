/* Stand-in for Fast Android Networking's JSON object listener (not served here). */
package app.lyrical.ui;

import org.json.JSONObject;

public interface JsonObjectListener {
    void onResponse(JSONObject response);

    void onError(NetworkError error);
}
