/*
 * Fills one list row per song from a layout, reusing recycled rows, and attaches a click listener
 * bound to that row's song. The click passes the song's name and path to the application object,
 * then sets the result and finishes the hosting activity.
 */
package app.lyrical.ui.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.lyrical.ui.SongItem;
import lorrifen.photovideomaker.videomaker.MB_Model.CLsong_data;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The device's audio files by title and path. Tapping one chooses it: the app gets the song, and
 * the list closes with RESULT_OK, the file's Uri as data and the extra "key" = "songPath".
 */
public class SongListAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<CLsong_data> songs;

    public SongListAdapter(Activity activity, ArrayList<CLsong_data> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position, matching their index in songs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled and gets a new listener, so it always acts on the song now at
        // its position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.mb_all_song_item, parent, false);
        final CLsong_data song = songs.get(position);
        ((TextView) view.findViewById(R.id.txtSongName)).setText(song.getName());
        ((TextView) view.findViewById(R.id.txtSongPath)).setText(song.getPath());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongItem item = new SongItem();
                item.path = song.getPath();
                item.name = song.getName();
                // The application gets the song before the activity closes.
                MB_MyApplication.getInstance().onCallbackDone(item);
                // The Uri is built from the file path, so it is a file: Uri.
                Intent result = new Intent().setData(Uri.fromFile(new File(song.getPath())));
                result.putExtra("key", "songPath");
                // The result must be set before finish() for the caller to receive it.
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        });
        return view;
    }
}
