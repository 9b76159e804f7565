/*
 * Lists the audio files in the external media store in a ListView. onCreate builds the screen and
 * calls loadSongs before attaching the adapter. loadSongs first checks the read-storage
 * permission; without it, it starts a request (showing a rationale dialog first when the platform
 * asks for one) and adds nothing. When request 123 comes back granted, onRequestPermissionsResult
 * runs loadSongs again and notifies the adapter. The adapter wraps the same songList instance that
 * loadSongs appends to, which is why that notification is enough to show the new rows.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.lyrical.ui.core.SongListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.MB_Model.CLsong_data;
import lorrifen.photovideomaker.videomaker.R;

public class AllSongListActivity extends Activity {

    /**
     * Holds the latest media query; loadSongs closes it before returning, so it is not usable
     * afterwards.
     */
    public Cursor cursor;
    /**
     * Shared with the adapter built in onCreate; loadSongs only appends to it and never clears it.
     */
    public ArrayList<CLsong_data> songList;
    public String songPath, songTitle;
    public Uri mediaUri;
    public ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen on every version; on API 28 and later the window may also extend into the
        // display cutout on the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
            setContentView(R.layout.activity_all_song_list);
            AdManager.loadBannerAd(AllSongListActivity.this, (LinearLayout)findViewById(R.id.llBanner));
            this.songList = new ArrayList();
            ListView listMusiclibGL = (ListView) findViewById(R.id.listMusiclibGL);
            // Runs before the adapter is set. If permission is missing, the list stays empty until
            // the user grants it.
            loadSongs();
            listMusiclibGL.setAdapter(new SongListAdapter(this, this.songList));

            closeButton = (ImageView) findViewById(R.id.ivClose1GL);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

    }

    /**
     * Adds one CLsong_data per row of the external audio table, using its title and file-path
     * columns. Without permission it only starts the request and returns. A null cursor and an
     * empty result each show a toast and add nothing.
     */
    public void loadSongs(){
        if (checkStoragePermission(this)){
            mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = getContentResolver().query(mediaUri, null, null, null, null);
            if (cursor == null) {
                Toast.makeText(this, "Something Went Wrong.", Toast.LENGTH_LONG).show();
            } else if (!cursor.moveToFirst()) {
                Toast.makeText(this, "No Music Found on SD Card.",Toast.LENGTH_LONG).show();
            } else {
                // The column indexes are the same for every row, so they are looked up once,
                // before the loop.
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // A do-while is used because moveToFirst already placed the cursor on the first
                // row; a plain while on moveToNext would skip it.
                do {
                    this.songTitle = cursor.getString(titleIndex);
                    this.songPath = cursor.getString(dataIndex);
                    songList.add(new CLsong_data(this.songTitle, this.songPath));
                } while (cursor.moveToNext());
            }
            // Closes the cursor in both the empty and the filled case.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true below API 23 or when the permission is already granted. Otherwise it starts the
     * request and returns false at once; the answer arrives later in onRequestPermissionsResult.
     * The context is cast to Activity, so callers must pass an Activity.
     */
    public boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Activity act = (Activity) context;
            String permisstion = "android.permission.READ_EXTERNAL_STORAGE";
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, permisstion)) {
                showPermissionRationale("External storage", context, permisstion);
            } else {
                // Request code 123 is the value the case in onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(act, new String[]{permisstion}, 123);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The positive button sends the same request with code 123. The dialog is cancelable, and
     * dismissing it sends no request, so the list stays empty.
     */
    public void showPermissionRationale(String permissionName, final Context context, final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        builder.setMessage(permissionName + " permission is necessary");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 123);
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // A grant loads the songs into the list. An empty grantResults array, as when a
                // request is cancelled, counts as no grant.
                int permgrantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                if (permgrantResult == PackageManager.PERMISSION_GRANTED) {
                    loadSongs();
                    ((SongListAdapter) ((ListView) findViewById(R.id.listMusiclibGL)).getAdapter()).notifyDataSetChanged();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set again on each resume so the navigation bar is hidden once more whenever the
            // activity comes back to the foreground.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
