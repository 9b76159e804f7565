/*
 * Binds each song in items to a checkbox row whose checked state is worked out again from
 * activity.currentSongPath on every bind. A click rewrites the activity's current-song fields and
 * rebinds all rows, so only rows whose path equals the new one show checked.
 */
package app.lyrical.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;
import lorrifen.photovideomaker.videomaker.R;

/**
 * The device's songs, one checkbox row each; the current song is the checked one. Tapping a row
 * makes its song current, loads it into the waveform and plays it once loaded.
 */
public class LocalSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final MB_SongsListActivity activity;
    public final ArrayList items;

    public LocalSongAdapter(MB_SongsListActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mb_music_item, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass stands in for a holder class, and
        // the checkbox is looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // items is a raw list, so every entry must be a SongItem or this cast throws
        // ClassCastException.
        final SongItem song = (SongItem) items.get(position);
        CheckBox checkBox = holder.itemView.findViewById(R.id.appChkBox);
        checkBox.setText(song.name);
        checkBox.setChecked(song.path.equals(activity.currentSongPath));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.stopPlayback();
                activity.currentSong = song;
                activity.currentSongPath = song.path;
                activity.loadSelectedSound();
                activity.playOnLoad = true;
                // Rebinding resets every checkbox from currentSongPath. The old row unchecks, and
                // a tap on the row already checked, which the CheckBox itself unticks, shows it
                // checked again.
                notifyDataSetChanged();
            }
        });
    }
}
