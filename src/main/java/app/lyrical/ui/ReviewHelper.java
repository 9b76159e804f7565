package app.lyrical.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The rate-us prompt: asks for a rating and, on yes, opens the app's store page (the store app,
 * or its web page where there is none).
 */
public class ReviewHelper {
    public static void promptReview(final Activity activity) {
        // The dialog needs a live activity. "Later" only closes it, and nothing is remembered.
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Enjoying your lyrical videos? Please rate the app.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market: scheme needs the store app; without one startActivity
                            // throws ActivityNotFoundException.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
