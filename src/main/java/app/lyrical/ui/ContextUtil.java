/*
 * Static helpers over one private preferences file named "lyrical_editor". Each save writes a
 * single key with apply(), so the write to disk happens in the background, and each boolean getter
 * returns false for a key that was never saved.
 */
package app.lyrical.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lyrical editor's saved choices: upper-case lyrics and the text colour. readFlag reads any
 * other saved yes/no.
 */
public class ContextUtil {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lyrical_editor", Context.MODE_PRIVATE);
    }

    public static void saveUpperCase(Context context, boolean upperCase) {
        prefs(context).edit().putBoolean("upperCase", upperCase).apply();
    }

    public static boolean getUpperCase(Context context) {
        return prefs(context).getBoolean("upperCase", false);
    }

    public static void saveColor(Context context, int color) {
        prefs(context).edit().putInt("textColor", color).apply();
    }

    /**
     * Reads from the same file as getUpperCase, so the key "upperCase" gives the same value
     * through either method.
     */
    public static boolean readFlag(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
