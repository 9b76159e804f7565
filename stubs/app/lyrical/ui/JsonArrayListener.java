/* Stand-in for Fast Android Networking's JSON array listener (not served here). */
package app.lyrical.ui;

import org.json.JSONArray;

public interface JsonArrayListener {
    void onResponse(JSONArray response);

    void onError(NetworkError error);
}
