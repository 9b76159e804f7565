package app.core.shared.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;

/**
 * The saved date and ids behind the "new" badges: an item dated within three days of the saved
 * date is new until the user opens it.
 */
public class PrefsHelper {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("recent_data", Context.MODE_PRIVATE);
    }

    public static void saveDate(Context context, Date date) {
        // apply() writes in the background, but the new value reads back at once through prefs.
        prefs(context).edit().putLong("savedDate", date.getTime()).apply();
    }

    /** The saved date; now, before the first one is saved. */
    public static Date getSavedDate(Context context) {
        return new Date(prefs(context).getLong("savedDate", System.currentTimeMillis()));
    }

    /**
     * Stored as comma-joined text: ids 3, 7, 12 become "3,7,12", and an empty list stores "".
     */
    public static void saveIds(Context context, ArrayList<Integer> ids) {
        StringBuilder text = new StringBuilder();
        for (Integer id : ids) {
            text.append(text.length() == 0 ? "" : ",").append(id);
        }
        prefs(context).edit().putString("savedIds", text.toString()).apply();
    }

    public static ArrayList<Integer> getSavedIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Empty pieces are skipped; a non-numeric piece throws NumberFormatException.
        for (String id : prefs(context).getString("savedIds", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }
}
