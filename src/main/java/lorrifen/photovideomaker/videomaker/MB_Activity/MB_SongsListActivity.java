/*
 * Lets the user pick a song, trim a region of it on a scrolling waveform, and hand the trimmed
 * audio back to the application. On creation the activity builds its views and starts a background
 * MediaStore query for local MP3s. When the network is up, it also downloads a JSON list of song
 * names. Once the query finishes, the first local song is loaded into the waveform. Waveform
 * positions live in shared pixel fields (startFrame, endFrame, scrollOffset, targetScrollOffset,
 * flingVelocity); the touch and marker callbacks change them, and updateWaveDisplay turns them
 * into marker placement and playback tracking. The done button stops playback and saves the
 * selection to a temp file on a worker thread; onSaveFinished registers that file in MediaStore,
 * passes the updated SongItem to the application callback and finishes.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AppUtils;
import app.lyrical.ui.AudioImportThread;
import app.lyrical.ui.DialogCancelListener;
import app.lyrical.ui.JsonFetcher;
import app.lyrical.ui.LocalSongAdapter;
import app.lyrical.ui.MarkerListener;
import app.lyrical.ui.MarkerTextWatcher;
import app.lyrical.ui.OnlineSongData;
import app.lyrical.ui.PlayClickListener;
import app.lyrical.ui.RedrawWaveformRunnable;
import app.lyrical.ui.RewindClickListener;
import app.lyrical.ui.SaveSelectionThread;
import app.lyrical.ui.ShowStartMarkerRunnable;
import app.lyrical.ui.SongItem;
import app.lyrical.ui.SoundFile;
import app.lyrical.ui.SoundFileInfo;
import app.lyrical.ui.SoundLoadListener;
import app.lyrical.ui.SoundLoadThread;
import app.lyrical.ui.TimeFieldsUpdater;
import app.lyrical.ui.WaveformListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;
import lorrifen.photovideomaker.videomaker.MB_view.MB_MarkerView;
import lorrifen.photovideomaker.videomaker.MB_view.MB_WaveformView;

/**
 * Acts as listener for both the waveform view and the two marker views, so every scroll, fling,
 * tap and marker move arrives here. Selection and scroll values are in waveform pixels, while the
 * playback window is in milliseconds.
 */
public class MB_SongsListActivity extends Activity implements WaveformListener, MarkerListener {
    /**
     * Posted on the handler 100 ms after onCreate.
     */
    public Runnable timeFieldsUpdater = new TimeFieldsUpdater(this);
    /**
     * Starts true; each tap on the source label flips it and swaps which song panel is visible.
     */
    public Boolean isMyAlbum = true;
    public Handler handler;
    public ImageButton rewindButton;
    public ImageButton forwardButton;
    public View.OnClickListener rewindClickListener = new RewindClickListener(this);
    /**
     * This and the other marker offsets are density-scaled pixel values set once in setupViews.
     */
    public int endMarkerBottomMargin;
    public float density;
    public MB_MarkerView endMarker;
    public TextView endTimeText;
    /**
     * Refreshed from the waveform's measured width on every onWaveformDraw. Half of it is used to
     * center a frame on screen, so it stays 0 until the first draw.
     */
    public int viewWidth;
    public float dragStartX;
    public long lastTouchTime;
    public MB_MarkerView startMarker;
    public boolean startMarkerVisible;
    public boolean isMarkerDragging;
    public int markerTopOffset;
    public ProgressDialog progressDialog;
    public File soundFile;
    /**
     * Left edge of the visible waveform, in pixels. updateWaveDisplay moves it toward
     * targetScrollOffset or along flingVelocity.
     */
    public int scrollOffset;
    public int flingVelocity;
    public int startFrame;
    /**
     * Largest valid pixel position. It is 0 until finishSoundLoad reads it from the waveform, so
     * clampFrame maps everything to 0 before a song is loaded.
     */
    public int maxFrame;
    public int targetScrollOffset;
    public int dragStartEndFrame;
    public int startMarkerLeftOffset;
    public ImageButton playButton;
    public boolean isPlaying;
    public String artistName;
    public View.OnClickListener playClickListener = new PlayClickListener(this);
    public TextView startTimeText;
    public boolean isSoundLoaded;
    public long loadStartTime;
    public int dragStartStartFrame;
    public int dragStartScrollOffset;
    public String fileExtension;
    /**
     * Filled on the background thread by LoadSongsTask with SongItem entries for local MP3 files.
     */
    public ArrayList songList;
    public LocalSongAdapter localAdapter;
    public RecyclerView localList;
    public boolean endMarkerVisible;
    public SoundFile soundData;
    public String songTitle;
    public RecyclerView onlineList;
    public int endFrame;
    public int endMarkerLeftOffset;
    /**
     * When true, finishSoundLoad starts playback at the start marker as soon as the waveform is
     * ready.
     */
    public boolean playOnLoad = false;
    /**
     * "record" marks that no song has been chosen; LoadSongsTask only calls loadSelectedSound once
     * this holds a real path.
     */
    public String currentSongPath = "record";
    /**
     * Reset to false by loadSelectedSound. While false, playFrom keeps the player's current data
     * source and only seeks it.
     */
    public boolean useSubsetPlayback;
    public MediaPlayer mediaPlayer;
    public TextWatcher textWatcher = new MarkerTextWatcher(this);
    /**
     * Playback window in milliseconds of the whole song. updateWaveDisplay stops playback once the
     * position reaches endMs.
     */
    public int endMs;
    public int startMs;
    /**
     * Milliseconds added to the player's position to get song time. It is startMs when the player
     * holds only a byte range of the file, and 0 when it holds the whole file.
     */
    public int seekBaseOffset;
    public int prevStartFrame;
    public int prevEndFrame;
    public SongItem currentSong;
    /**
     * True while a finger scrolls the waveform or drags a marker; while set,
     * setScrollOffsetClamped and the fling/easing step leave the scroll alone.
     */
    public boolean isDragging;
    /**
     * Supplies the URL that LoadOnlineSongsTask reads when it is constructed.
     */
    public static native String GetMusicUrl();

    static {
        // Runs when the class loads, so the native method is bound before any LoadOnlineSongsTask
        // reads GetMusicUrl.
        System.loadLibrary("native-lib");
    }

    public MB_WaveformView waveformView;
    public SongListAdapter onlineAdapter;
    public String tempFilePath;
    /**
     * When true, onBackPressed also releases mediaPlayer after the default back handling.
     */
    public boolean releasePlayerOnBack;
    /**
     * Together with tempFilePath, removed from the content resolver in onDestroy.
     */
    public Uri mediaUri;

    /**
     * Flips isMyAlbum, updates the label and swaps the two song panels. Any playing audio is
     * paused on each switch; the early returns only end the first branch.
     */
    class MusicSourceToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (isMyAlbum) {
                ((TextView)findViewById(R.id.txtOfflineMusic)).setText("Online");
                isMyAlbum = false;
                findViewById(R.id.linMusic).setVisibility(View.VISIBLE);
                findViewById(R.id.linMusicOnline).setVisibility(View.GONE);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    return;
                }
                return;
            }
            ((TextView)findViewById(R.id.txtOfflineMusic)).setText("My Album");
            isMyAlbum = true;
            findViewById(R.id.linMusic).setVisibility(View.GONE);
            findViewById(R.id.linMusicOnline).setVisibility(View.VISIBLE);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Downloads the online song list off the UI thread, fills the static OnlineSongData lists,
     * then builds the online RecyclerView in onPostExecute on the UI thread.
     */
    public class LoadOnlineSongsTask extends AsyncTask {
        public JSONArray arr = null;
        /**
         * Evaluated when the task is constructed, which calls into the native library.
         */
        public String musicUrl = GetMusicUrl();

        public LoadOnlineSongsTask(MB_SongsListActivity activity) {
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                JSONObject response = new JsonFetcher().getJsonFromUrl(this.musicUrl);
                // The lists are replaced before the response is checked. A null response therefore
                // leaves both lists empty, and the adapter shows no rows.
                OnlineSongData.names = new ArrayList();
                OnlineSongData.imageUrls = new ArrayList();
                if (response != null) {
                    JSONObject obj;
                    // Each element of "data" must be an object with string "name" and "imageUrl"
                    // fields. A JSONException stops the loop, is only printed, and the lists keep
                    // whatever was added before it.
                    this.arr = response.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        OnlineSongData.names.add(obj.getString("name"));
                        OnlineSongData.imageUrls.add(obj.getString("imageUrl"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Any exception while building the list is swallowed, leaving the online panel
                // empty.
                MB_SongsListActivity.this.setupOnlineList();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the online names as checkboxes and keeps at most one of them selected through
     * selectedItems, keyed by position.
     */
    public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public SparseBooleanArray selectedItems = new SparseBooleanArray();
        public final MB_SongsListActivity owner;
        public ArrayList items;

        /**
         * Holds the row position captured at bind time; that position indexes
         * OnlineSongData.imageUrls.
         */
        class SongClickListener implements View.OnClickListener {
            final int position;

            SongClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                try {
                    // Clearing before putting keeps exactly one position marked, so the previously
                    // checked row unchecks on the refresh below.
                    SongListAdapter.this.selectedItems.clear();
                    SongListAdapter.this.selectedItems.put(this.position, true);
                    // Playback of the previous song is halted before a new file may be loaded.
                    SongListAdapter.this.owner.stopPlayback();
                    // The file name is the last path segment of the entry's image URL, looked up
                    // in AppUtils.videoDir. For example, "a/b/track.mp3" gives videoDir/track.mp3.
                    File path = new File(AppUtils.videoDir + "/" + getFileName(OnlineSongData.imageUrls.get(this.position).toString()));
                    // When no such file exists, only the selection changes and nothing is loaded.
                    if (path.isFile()) {
                        MB_SongsListActivity.this.currentSongPath = path.getAbsolutePath().toString();
                        MB_SongsListActivity.this.loadSelectedSound();
                        MB_SongsListActivity.this.playFrom(-1);
                    }
                    // Set for every click. Once a song loads, finishSoundLoad starts playback from
                    // startFrame.
                    SongListAdapter.this.owner.playOnLoad = true;
                    // Rebinds every row so the checkbox states follow selectedItems.
                    SongListAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }

        public SongListAdapter(MB_SongsListActivity owner, ArrayList itemList) {
            this.owner = owner;
            this.items = itemList;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SongViewHolder holder = (SongViewHolder) viewHolder;
            // Row text is taken from OnlineSongData.names rather than items, with underscores
            // shown as spaces: "my_song" becomes "my song".
            holder.checkBox.setText(((String) OnlineSongData.names.get(position)).replace("_", " "));
            holder.checkBox.setChecked(this.selectedItems.get(position, false));
            // A new listener is attached on each bind, so a recycled holder always reports its
            // current position.
            holder.checkBox.setOnClickListener(new SongClickListener(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mb_music_item, parent, false));
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public SongViewHolder(View view) {
                super(view);
                this.checkBox = (CheckBox) view.findViewById(R.id.appChkBox);
            }
        }
    }

    /**
     * Returns the text after the last '/'. With no '/' present, lastIndexOf gives -1, so the whole
     * string is returned: "x/y.mp3" gives "y.mp3" and "y.mp3" stays "y.mp3".
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private void onDoneClick(View v) {
        stopAndSaveTemp();

    }

    /**
     * The title is str20 when an exception is given and str19 otherwise; only with an exception is
     * RESULT_CANCELED set. The dialog cannot be dismissed except by its button, which finishes the
     * activity.
     */
    public final void showErrorDialog(Exception e, CharSequence errString) {
        CharSequence finalErrorStr = e != null ? getResources().getText(R.string.str20) : getResources().getText(R.string.str19);
        if (e != null) {
            setResult(RESULT_CANCELED, new Intent());
        }
        new AlertDialog.Builder(this, 2131493225).setTitle(finalErrorStr).setMessage(errString).setPositiveButton(R.string.str21, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MB_SongsListActivity.this.finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * Limits a pixel to 0..maxFrame. With maxFrame 500, -3 gives 0, 620 gives 500 and 250 stays
     * 250.
     */
    public final int clampFrame(int frame) {
        return frame < 0 ? 0 : frame > MB_SongsListActivity.this.maxFrame ? MB_SongsListActivity.this.maxFrame : frame;
    }

    /**
     * Sets the target and redraws at once. Later updateWaveDisplay calls then ease scrollOffset
     * toward the target.
     */
    public final void scrollToFrame(int newOffset) {
        setScrollOffsetClamped(newOffset);
        updateWaveDisplay();
    }

    /**
     * Ignored while isDragging. The target is clamped so that the view's center never passes
     * maxFrame: with maxFrame 1000 and viewWidth 400, an offset of 900 becomes 800. A song shorter
     * than half the view gives a negative value, which ends up as 0.
     */
    public final void setScrollOffsetClamped(int offset) {
        if (!MB_SongsListActivity.this.isDragging) {
            MB_SongsListActivity.this.targetScrollOffset = offset;
            if (MB_SongsListActivity.this.targetScrollOffset + (MB_SongsListActivity.this.viewWidth / 2) > MB_SongsListActivity.this.maxFrame) {
                MB_SongsListActivity.this.targetScrollOffset = MB_SongsListActivity.this.maxFrame - (MB_SongsListActivity.this.viewWidth / 2);
            }
            if (MB_SongsListActivity.this.targetScrollOffset < 0) {
                MB_SongsListActivity.this.targetScrollOffset = 0;
            }
        }
    }

    /**
     * Returns an empty string until the waveform reports it is loaded, so marker descriptions
     * carry no time before a song is ready.
     */
    public String formatTimeAt(int frame) {
        if (waveformView == null || !MB_SongsListActivity.this.waveformView.isLoaded()) {
            return "";
        }
        double sec = MB_SongsListActivity.this.waveformView.frameToSeconds(frame);
        return formatSeconds(sec);
    }

    /**
     * Switches icon and accessibility text between pause (str16) and play (str15) from isPlaying.
     */
    public final void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.btn_pause_song);
            playButton.setContentDescription(getResources().getText(R.string.str16));
            return;
        }
        playButton.setImageResource(R.drawable.btn_play_song);
        playButton.setContentDescription(getResources().getText(R.string.str15));
    }

    /**
     * Empty or null paths are rejected. The suffix test is case-sensitive, so "song.MP3" is not
     * matched.
     */
    public final boolean isMp3(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.endsWith(".mp3")) {
            return true;
        }
        return false;
    }

    /**
     * Binds the local songs gathered by LoadSongsTask into a vertical list.
     */
    public void setupLocalList() {
        localAdapter = new LocalSongAdapter(this, songList);
        localList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        localList.setAdapter(localAdapter);
    }

    /**
     * Called from LoadOnlineSongsTask.onPostExecute once OnlineSongData.names is filled.
     */
    public void setupOnlineList() {
        onlineAdapter = new SongListAdapter(this, OnlineSongData.names);
        onlineList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        onlineList.setAdapter(onlineAdapter);
    }

    /**
     * Asks MediaStore for external audio flagged as music, ordered by title, and keeps only rows
     * whose file path ends in ".mp3". Each kept row becomes a SongItem with that path and its
     * display name. It runs on LoadSongsTask's background thread.
     */
    public ArrayList queryLocalSongs() {
        ArrayList<SongItem> list = new ArrayList<>();
        Cursor localSongCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC");
        int displayNameIndex = localSongCursor.getColumnIndex("_display_name");
        int dataIndex = localSongCursor.getColumnIndex("_data");
        while (localSongCursor.moveToNext()) {
            String path = localSongCursor.getString(dataIndex);
            SongItem item;
            if (isMp3(path)) {
                item = new SongItem();
                item.path = path;
                item.name = localSongCursor.getString(displayNameIndex);
                list.add(item);
            }
        }
        localSongCursor.close();
        return list;
    }

    public void loadSelectedSound() {
        soundFile = new File(currentSongPath);
        fileExtension = getExtension(currentSongPath);
        SoundFileInfo soundFileInfo = new SoundFileInfo(this, currentSongPath);
        String title = soundFileInfo.title;
        songTitle = title;
        artistName = soundFileInfo.artist;
        // The window title becomes "title - artist" when an artist is known, and just the title
        // otherwise.
        if (artistName != null && artistName.length() > 0) {
            title = songTitle + " - " + artistName;
        }
        setTitle(title);
        loadStartTime = System.currentTimeMillis();
        // Set as soon as loading starts, before any data has arrived.
        isSoundLoaded = true;
        // A non-cancelable horizontal progress dialog is shown while the threads below run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.loading);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        progressDialog.show();
        SoundLoadListener listener = new SoundLoadListener(this);
        useSubsetPlayback = false;
        // Two worker threads are started, each given this activity; only AudioImportThread also
        // receives the load listener.
        new SoundLoadThread(this).start();
        AudioImportThread loadSongThread = new AudioImportThread(this, listener);
        loadSongThread.start();
    }

    /**
     * Returns everything from the last '.' on, dot included: "/music/song.mp3" gives ".mp3".
     * buildTempPath appends this to the saved file's name.
     */
    public final String getExtension(String path) {
        return path.substring(path.lastIndexOf('.'), path.length());
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        // Playback and temp-file state start cleared, so onDestroy has nothing to delete until a
        // temp file is recorded.
        this.tempFilePath = null;
        this.mediaUri = null;
        this.mediaPlayer = null;
        this.isPlaying = false;
        MB_SongsListActivity.this.soundData = null;
        this.isMarkerDragging = false;
        // The handler is created before setupViews because updateWaveDisplay, which setupViews
        // ends with, can post marker runnables to it.
        this.handler = new Handler();
        setupViews(instanceState);
        loadSongs();
        // Both loadSongs and the delayed timeFieldsUpdater are started here.
        this.handler.postDelayed(this.timeFieldsUpdater, 100);
    }

    public final void loadSongs() {
        new LoadSongsTask(this).execute(new Object[0]);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * The result is set before the default handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        if (this.releasePlayerOnBack) {
            this.mediaPlayer.release();
        }
    }

    @Override
    public void onDestroy() {
        // Stops playback and releases the player before dropping its reference. A temporary file
        // and its MediaStore row are removed, and any failure shows the str24 error.
        if (!(mediaPlayer == null || !mediaPlayer.isPlaying())) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (tempFilePath != null) {
            try {
                File f = new File(tempFilePath);

                if (!f.delete()) {
                    // A failed delete still shows the str24 dialog, with the str20 title and a
                    // canceled result. The MediaStore row below is removed regardless.
                    showErrorRes(new Exception(), R.string.str24);
                }
                getContentResolver().delete(mediaUri, null, null);
            } catch (Exception e) {
                showErrorRes(e, R.string.str24);
            }
        }
        super.onDestroy();
    }

    /**
     * Formats seconds with two rounded decimals. 3.456 gives whole 3 and frac 46, so "3.46". 3.04
     * gives frac 4, printed with a leading zero as "3.04". 2.996 rounds frac up to 100, which
     * carries into whole, so "3.00".
     */
    public final String formatSeconds(double seconds) {
        int whole = (int) seconds;
        int frac = (int) (((seconds - ((double) whole)) * 100.0d) + 0.5d);
        if (frac >= 100) {
            whole++;
            frac -= 100;
            if (frac < 10) {
                frac *= 10;
            }
        }
        if (frac < 10) {
            return String.valueOf(whole) + ".0" + frac;
        }
        return String.valueOf(whole) + "." + frac;
    }

    public final void setupViews(Bundle instanceState) {
        // Full screen always; from API 28, FLAG_LAYOUT_NO_LIMITS and the cutout mode
        // (short edges) let the layout extend into the display cutout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.mb_activity_songlist);

        findViewById(R.id.imgExitBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MB_SongsListActivity.this.finish();
            }
        });

        findViewById(R.id.textSelectMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MB_SongsListActivity.this.onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.txtOfflineMusic)).setOnClickListener(new MusicSourceToggleListener());
        findViewById(R.id.imgDoneMusic).setOnClickListener(view -> onDoneClick(view));

        try {
            // The online list is only requested with a network; otherwise a toast asks the user to
            // connect and only local songs are offered.
            if (MB_MyApplication.isNetworkAvailable(getApplicationContext())) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new LoadOnlineSongsTask(MB_SongsListActivity.this).execute(new Object[0]);
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
        this.onlineList = (RecyclerView) findViewById(R.id.recyleMusicListOnline);
        this.localList = (RecyclerView) findViewById(R.id.recycleMusicLocal);

        // Marker offsets are fixed dp values scaled by screen density. At density 2.0 the start
        // offset is 92 px, the end offset 96 px, and the top and bottom margins 20 px each.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        this.startMarkerLeftOffset = (int) (46.0f * this.density);
        this.endMarkerLeftOffset = (int) (48.0f * this.density);
        this.markerTopOffset = (int) (10.0f * this.density);
        this.endMarkerBottomMargin = (int) (10.0f * this.density);

        this.startTimeText = (TextView) findViewById(R.id.editTextStartMusic);
        this.startTimeText.addTextChangedListener(this.textWatcher);
        this.endTimeText = (TextView) findViewById(R.id.editTextEndMusic);
        this.endTimeText.addTextChangedListener(this.textWatcher);

        this.playButton = (ImageButton) findViewById(R.id.ibPlay);
        this.playButton.setOnClickListener(this.playClickListener);
        this.rewindButton = (ImageButton) findViewById(R.id.ibRewind);
        this.rewindButton.setOnClickListener(this.rewindClickListener);
        this.forwardButton = (ImageButton) findViewById(R.id.inForward);
        this.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        updatePlayButton();

        waveformView = (MB_WaveformView) findViewById(R.id.startWave1);
        waveformView.setListener(this);

        // The frame bounds start at 0 and the previous marker positions at -1 until a song is
        // loaded.
        maxFrame = 0;
        prevEndFrame = prevStartFrame = -1;
        if (soundData != null) {
            waveformView.setSoundFile(soundData);
            waveformView.setDensity(density);
            maxFrame = waveformView.getMaxFrame();
        }

        // Both markers start fully opaque with their visible flags true; updateWaveDisplay changes
        // alpha and flag together.
        startMarker = (MB_MarkerView) findViewById(R.id.startMark1);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = (MB_MarkerView) findViewById(R.id.endMark1);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        // Lays out the markers once before any song is loaded.
        updateWaveDisplay();
    }

    /**
     * Runs once per update from the callbacks and onWaveformDraw. It first follows playback and
     * applies fling or easing to scrollOffset. It then pushes the selection and scroll to the
     * waveform and repositions both markers relative to scrollOffset. It is synchronized with
     * stopPlayback and playFrom, since all three read and write isPlaying and the player.
     */
    public synchronized void updateWaveDisplay() {
        if (isPlaying) {
            // The player's own position restarts at 0 when it holds only a byte range, so
            // seekBaseOffset is added back to get song time. That time is then centered on screen.
            int now = mediaPlayer.getCurrentPosition() + seekBaseOffset;
            int pixelNow = MB_SongsListActivity.this.waveformView.msToFrame(now);
            MB_SongsListActivity.this.waveformView.setPlayback(pixelNow);
            setScrollOffsetClamped(pixelNow - (MB_SongsListActivity.this.viewWidth / 2));
            if (now >= this.endMs) {
                stopPlayback();
            }
        }
        if (!this.isDragging) {
            if (this.flingVelocity != 0) {
                // Apply the fling step and let the velocity decay toward zero
                int delta = this.flingVelocity / 30;
                if (this.flingVelocity > 80) {
                    this.flingVelocity -= 80;
                } else if (this.flingVelocity < -80) {
                    this.flingVelocity += 80;
                } else {
                    this.flingVelocity = 0;
                }
                this.scrollOffset += delta;
                // Hitting either end stops the fling, so it cannot push past the song.
                if (this.scrollOffset + (MB_SongsListActivity.this.viewWidth / 2) > MB_SongsListActivity.this.maxFrame) {
                    this.scrollOffset = MB_SongsListActivity.this.maxFrame - (MB_SongsListActivity.this.viewWidth / 2);
                    this.flingVelocity = 0;
                }
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                    this.flingVelocity = 0;
                }
                // The target follows the fling so that easing does not pull the view back
                // afterwards.
                this.targetScrollOffset = this.scrollOffset;
            } else if (this.targetScrollOffset != this.scrollOffset) {
                // Ease the scroll position toward its target
                int diff = this.targetScrollOffset - this.scrollOffset;
                if (diff <= 10) {
                    if (diff > 0) {
                        diff = 1;
                    } else if (diff >= -10) {
                        diff = diff < 0 ? -1 : 0;
                    } else {
                        diff /= 10;
                    }
                } else {
                    diff /= 10;
                }
                this.scrollOffset += diff;
            }
        }
        MB_SongsListActivity.this.waveformView.setRegion(MB_SongsListActivity.this.startFrame, MB_SongsListActivity.this.endFrame, this.scrollOffset);
        MB_SongsListActivity.this.waveformView.invalidate();
        this.startMarker.setContentDescription(getResources().getText(R.string.str12) + " " + formatTimeAt(MB_SongsListActivity.this.startFrame));
        this.endMarker.setContentDescription(getResources().getText(R.string.str13) + " " + formatTimeAt(MB_SongsListActivity.this.endFrame));
        // The start marker's left edge sits startMarkerLeftOffset before its frame. With
        // startFrame 300, scrollOffset 100 and offset 92 it lands at x 108. When it would lie
        // wholly off the left edge, it is hidden and pinned at 0.
        int startX = (MB_SongsListActivity.this.startFrame - this.scrollOffset) - this.startMarkerLeftOffset;
        if (startX + this.startMarker.getWidth() < 0) {
            if (this.startMarkerVisible) {
                this.startMarker.setAlpha(0);
                this.startMarkerVisible = false;
            }
            startX = 0;
        } else if (!this.startMarkerVisible) {
            // Making the marker visible again is posted rather than done inline.
            this.handler.postDelayed(new ShowStartMarkerRunnable(this), 0);
        }
        // The end marker is placed by its own width and endMarkerLeftOffset, so its body sits next
        // to endFrame; like the start marker, it is hidden and pinned at 0 once fully off the left
        // edge.
        int endX = ((MB_SongsListActivity.this.endFrame - this.scrollOffset) - this.endMarker.getWidth()) + this.endMarkerLeftOffset;
        if (endX + this.endMarker.getWidth() >= 0) {
            if (!this.endMarkerVisible) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MB_SongsListActivity.this.endMarkerVisible = true;
                        MB_SongsListActivity.this.endMarker.setAlpha(255);
                    }
                }, 0);
            }
        } else {
            if (this.endMarkerVisible) {
                this.endMarker.setAlpha(0);
                this.endMarkerVisible = false;
            }
            endX = 0;
        }
        this.startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, startX, this.markerTopOffset));
        // The end marker is anchored to the bottom of the waveform, endMarkerBottomMargin above
        // it, while the start marker sits markerTopOffset below the top.
        this.endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endX, (MB_SongsListActivity.this.waveformView.getMeasuredHeight() - this.endMarker.getHeight()) - this.endMarkerBottomMargin));
    }

    /**
     * The selection starts at the waveform's mapping of 0 and maxFrame; finishSoundLoad clamps
     * endFrame afterwards in case that mapping exceeds maxFrame.
     */
    public final void computeFrames() {
        this.startFrame = MB_SongsListActivity.this.waveformView.toFrame(0.0d);
        MB_SongsListActivity.this.endFrame = MB_SongsListActivity.this.waveformView.toFrame(MB_SongsListActivity.this.maxFrame);
    }

    /**
     * Centers the view on the start marker and redraws. With startFrame 600 and viewWidth 400, the
     * target is 400.
     */
    public final void scrollToStartMarker() {
        scrollToFrame(MB_SongsListActivity.this.startFrame - (MB_SongsListActivity.this.viewWidth / 2));
    }

    /**
     * Same centering as scrollToStartMarker but only sets the target, leaving the redraw to a
     * later update.
     */
    public final void setScrollToStart() {
        setScrollOffsetClamped(MB_SongsListActivity.this.startFrame - (MB_SongsListActivity.this.viewWidth / 2));
    }

    public final void scrollToEndMarker() {
        scrollToFrame(MB_SongsListActivity.this.endFrame - (MB_SongsListActivity.this.viewWidth / 2));
    }

    public final void setScrollToEnd() {
        setScrollOffsetClamped(MB_SongsListActivity.this.endFrame - (MB_SongsListActivity.this.viewWidth / 2));
    }

    /**
     * Creates the temp audio folder if needed and deletes any old file of the same name. The title
     * "temp" with ".mp3" gives tempAudioDir/temp.mp3.
     */
    public final String buildTempPath(CharSequence title, String ext) {
        File f = AppUtils.tempAudioDir;
        f.mkdirs();
        File f2 = new File(f, title + ext);
        if (f2.exists()) {
            AppUtils.deleteRecursively(f2);
        }
        return f2.getAbsolutePath();
    }

    public final void saveSelection(CharSequence title) {
        String outPath = buildTempPath(title, this.fileExtension);
        if (outPath == null) {
            showErrorRes(new Exception(), R.string.str23);
            return;
        }
        // The selection is stored in waveform pixels. Going through seconds yields frames in the
        // units secondsToFrame returns, the same units playFrom hands to frameToByteOffset.
        double startTime = MB_SongsListActivity.this.waveformView.frameToSeconds(MB_SongsListActivity.this.startFrame);
        double endTime = MB_SongsListActivity.this.waveformView.frameToSeconds(MB_SongsListActivity.this.endFrame);
        int startFrame = MB_SongsListActivity.this.waveformView.secondsToFrame(startTime);
        int endFrame = MB_SongsListActivity.this.waveformView.secondsToFrame(endTime);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setTitle(R.string.str11);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // The duration handed to the thread is whole seconds rounded to nearest: 12.4 s gives 12,
        // 12.6 s gives 13.
        new SaveSelectionThread(this, outPath, startFrame, endFrame, (int) (0.5d + (endTime - startTime)), title).start();
    }

    /**
     * Attaches the loaded sound to the waveform and resets scroll, fling and drag state to the
     * song start. It then sets the selection to the whole song and redraws, starting playback when
     * playOnLoad is set.
     */
    public void finishSoundLoad() {
        this.waveformView.setSoundFile(this.soundData);
        this.waveformView.setDensity(this.density);
        this.maxFrame = this.waveformView.getMaxFrame();
        this.prevEndFrame = -1;
        this.prevStartFrame = -1;
        this.isDragging = false;
        this.scrollOffset = 0;
        this.targetScrollOffset = 0;
        this.flingVelocity = 0;
        computeFrames();
        if (this.endFrame > this.maxFrame) {
            this.endFrame = this.maxFrame;
        }
        updateWaveDisplay();
        if (this.playOnLoad) {
            playFrom(this.startFrame);
        }
    }

    public final void showErrorRes(Exception e, int id) {
        showErrorDialog(e, getResources().getText(id));
    }

    /**
     * Only the message is shown; the passed title is not used.
     */
    public void onSaveError(CharSequence title, CharSequence message, Exception exception) {
        showErrorDialog(exception, message);
    }

    /**
     * An output of 512 bytes or less counts as failed: it is deleted and str25 is shown without
     * leaving the screen. Otherwise the file is registered as music in MediaStore and RESULT_OK
     * carries the new URI. currentSong then gets the new path and the duration in milliseconds (13
     * s gives 13000) and goes to the application callback before finishing.
     */
    public void onSaveFinished(CharSequence title, String outPath, File outFile, int duration) {
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(this).setTitle(R.string.str20).setMessage(R.string.str25).setPositiveButton(R.string.str21, null).setCancelable(false).show();
            return;
        }
        long fileSize = outFile.length();
        ContentValues values = new ContentValues();
        values.put("_data", outPath);
        values.put("title", title.toString());
        values.put("_size", Long.valueOf(fileSize));
        values.put("mime_type", "audio/mpeg");
        values.put("artist", (String) getResources().getText(R.string.str18));
        values.put("duration", Integer.valueOf(duration));
        values.put("is_music", Boolean.valueOf(true));
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values);
        setResult(RESULT_OK, new Intent().setData(uri));

        currentSong.path = outPath;
        currentSong.duration = duration*1000;
        MB_MyApplication.getInstance().onCallbackDone(currentSong);
        finish();
    }

    /**
     * Always saves under the title "temp", so each save overwrites the previous temp file.
     */
    public void stopAndSaveTemp() {
        if (isPlaying) {
            stopPlayback();
        }
        saveSelection("temp");
    }

    /**
     * Pausing rather than stopping keeps the player prepared, so playFrom can seek and start it
     * again. Clearing the waveform's playback line and isPlaying ends the tracking in
     * updateWaveDisplay.
     */
    public synchronized void stopPlayback() {
        if (MB_SongsListActivity.this.mediaPlayer != null) {
            if (MB_SongsListActivity.this.mediaPlayer.isPlaying()) {
                MB_SongsListActivity.this.mediaPlayer.pause();
            }
        }
        MB_SongsListActivity.this.waveformView.setPlayback(-1);
        MB_SongsListActivity.this.isPlaying = false;
        updatePlayButton();
    }

    /**
     * Acts as a toggle: when already playing it only stops. Nothing happens without a player or
     * when pixel is -1. A start before the selection plays up to startFrame, a start past endFrame
     * plays to the end of the song, and any other start plays to endFrame. With startFrame 200 and
     * endFrame 800, pixel 100 plays from 100 to 200.
     */
    public void playFrom(int pixel) {
        synchronized (this) {
            if (this.isPlaying) {
                stopPlayback();
            } else if (this.mediaPlayer != null) {
                if (pixel != -1) {
                    try {
                        this.startMs = this.waveformView.pixelToMs(pixel);
                        if (pixel < this.startFrame) {
                            this.endMs = this.waveformView.pixelToMs(this.startFrame);
                        } else if (pixel > this.endFrame) {
                            this.endMs = this.waveformView.pixelToMs(this.maxFrame);
                        } else {
                            this.endMs = this.waveformView.pixelToMs(this.endFrame);
                        }
                        this.seekBaseOffset = 0;
                        // The millisecond window is converted into frames and then into byte
                        // offsets in the sound data, needed only for byte-range playback.
                        int startTime = this.waveformView.secondsToFrame(((double) this.startMs) * 0.001d);
                        int endTime = this.waveformView.secondsToFrame(((double) this.endMs) * 0.001d);
                        int startOffset = this.soundData.frameToByteOffset(startTime);
                        int endOffset = this.soundData.frameToByteOffset(endTime);
                        // Byte-range playback is used only when enabled and both offsets are
                        // valid. If setting it up fails, the whole file is loaded instead and
                        // seekBaseOffset returns to 0.
                        if (this.useSubsetPlayback && startOffset >= 0 && endOffset >= 0) {
                            try {
                                this.mediaPlayer.reset();
                                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                try (FileInputStream in = new FileInputStream(this.soundFile.getAbsolutePath())) {
                                    this.mediaPlayer.setDataSource(in.getFD(), (long) startOffset, (long) (endOffset - startOffset));
                                }
                                this.mediaPlayer.prepare();
                                // The byte range begins at startMs, so player time 0 equals song
                                // time startMs.
                                this.seekBaseOffset = this.startMs;
                            } catch (Exception e) {
                                System.out.println("Exception trying to play file subset");
                                this.mediaPlayer.reset();
                                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                this.mediaPlayer.setDataSource(this.soundFile.getAbsolutePath());
                                this.mediaPlayer.prepare();
                                this.seekBaseOffset = 0;
                            }
                        }
                        // Reaching the end of the data source stops playback the same way as the
                        // pause button.
                        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                MB_SongsListActivity.this.stopPlayback();
                            }
                        });
                        this.isPlaying = true;
                        // Only a whole-file source needs a seek to startMs; a byte-range source
                        // already starts there.
                        if (this.seekBaseOffset == 0) {
                            this.mediaPlayer.seekTo(this.startMs);
                        }
                        this.mediaPlayer.start();
                        // The first update starts tracking; onWaveformDraw keeps calling
                        // updateWaveDisplay while isPlaying is true.
                        updateWaveDisplay();
                        updatePlayButton();
                    } catch (Exception e) {
                        showErrorRes(e, R.string.str22);
                    }
                }
            }
        }
    }

    /**
     * Refreshes viewWidth, then keeps updates going while the scroll is easing toward its target
     * (except during key nudges), while playing, or while a fling is still moving.
     */
    @Override
    public void onWaveformDraw() {
        this.viewWidth = this.waveformView.getMeasuredWidth();
        if ((this.targetScrollOffset != this.scrollOffset && !this.isMarkerDragging) || this.isPlaying || this.flingVelocity != 0) {
            updateWaveDisplay();
        }
    }

    /**
     * Records where the touch began and the scroll at that moment, and stops any fling. The time
     * feeds the tap test in onScrollEnd.
     */
    @Override
    public void onScrollStart(float x) {
        this.isDragging = true;
        this.dragStartX = x;
        this.dragStartScrollOffset = this.scrollOffset;
        this.flingVelocity = 0;
        this.lastTouchTime = System.currentTimeMillis();
    }

    @Override
    public void onScrollDrag(float x) {
        // Dragging left moves forward in the song. From offset 100, a finger moving from x 300 to
        // x 250 gives 150, clamped to 0..maxFrame.
        this.scrollOffset = clampFrame((int) (this.dragStartScrollOffset + (this.dragStartX - x)));
        updateWaveDisplay();
    }

    @Override
    public void onScrollFling(float velocityX) {
        this.isDragging = false;
        this.targetScrollOffset = this.scrollOffset;
        // The velocity is negated so that a leftward swipe scrolls forward, matching the drag
        // direction.
        this.flingVelocity = (int) (-velocityX);
        updateWaveDisplay();
    }

    @Override
    public void drawMarker() {
    }

    @Override
    public void onKeyReleased() {
        this.isMarkerDragging = false;
        updateWaveDisplay();
    }

    /**
     * A touch released within 300 ms counts as a tap at pixel dragStartX + scrollOffset. While
     * playing, a tap inside the window seeks there and a tap outside it stops. When not playing,
     * the tap starts playback from that point.
     */
    @Override
    public void onScrollEnd() {
        this.isDragging = false;
        this.targetScrollOffset = this.scrollOffset;
        if (System.currentTimeMillis() - this.lastTouchTime < 300) {
            if (this.isPlaying) {
                int seekMs = MB_SongsListActivity.this.waveformView.pixelToMs((int) (this.dragStartX + ((float) this.scrollOffset)));
                if (seekMs < this.startMs || seekMs >= this.endMs) {
                    stopPlayback();
                } else {
                    // Player time is relative to seekBaseOffset, so it is subtracted from the song
                    // time.
                    this.mediaPlayer.seekTo(seekMs - this.seekBaseOffset);
                }
                return;
            }
            int startFrame = (int) (this.dragStartX + ((float) this.scrollOffset));
            playFrom(startFrame);
        }
    }

    /**
     * Moves markers by the finger's offset from where the drag began. Dragging the start marker
     * shifts both ends: start 200 and end 500 moved by 50 give 250 and 550. Dragging the end
     * marker moves only the end, which is held at or after the start.
     */
    @Override
    public void onMarkerDrag(MB_MarkerView marker, float x) {
        float delta = x - this.dragStartX;
        if (marker == this.startMarker) {
            MB_SongsListActivity.this.startFrame = clampFrame((int) (((float) this.dragStartStartFrame) + delta));
            MB_SongsListActivity.this.endFrame = clampFrame((int) (((float) this.dragStartEndFrame) + delta));
        } else {
            MB_SongsListActivity.this.endFrame = clampFrame((int) (((float) this.dragStartEndFrame) + delta));
            if (MB_SongsListActivity.this.endFrame < MB_SongsListActivity.this.startFrame) {
                MB_SongsListActivity.this.endFrame = MB_SongsListActivity.this.startFrame;
            }
        }
        updateWaveDisplay();
    }

    /**
     * Saves both marker positions so each drag step is measured from the same origin.
     */
    @Override
    public void onMarkerDragStart(MB_MarkerView marker, float x) {
        this.isDragging = true;
        this.dragStartX = x;
        this.dragStartStartFrame = MB_SongsListActivity.this.startFrame;
        this.dragStartEndFrame = MB_SongsListActivity.this.endFrame;
    }

    /**
     * Centers the view on the released marker.
     */
    @Override
    public void onMarkerRelease(MB_MarkerView marker) {
        this.isDragging = false;
        if (marker == this.startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    /**
     * Only sets the scroll target toward the focused marker; isMarkerDragging is cleared so
     * onWaveformDraw may ease toward it.
     */
    @Override
    public void onFocusGained(MB_MarkerView marker) {
        this.isMarkerDragging = false;
        if (marker == this.startMarker) {
            setScrollToStart();
        } else {
            setScrollToEnd();
        }
        // The redraw is delayed 100 ms rather than run at once.
        this.handler.postDelayed(new RedrawWaveformRunnable(this), 100);
    }

    @Override
    public void moveRight(MB_MarkerView marker, int offset) {
        // The flag holds easing off in onWaveformDraw until onKeyReleased or onFocusGained clears
        // it.
        this.isMarkerDragging = true;
        if (marker == this.startMarker) {
            int originalStart = MB_SongsListActivity.this.startFrame;
            // The end follows by the distance the start actually moved after clamping. With
            // maxFrame 1000, start 990 and end 995, an offset of 20 moves the start 10 to 1000,
            // and the end then clamps to 1000.
            MB_SongsListActivity.this.startFrame += offset;
            if (MB_SongsListActivity.this.startFrame > MB_SongsListActivity.this.maxFrame) {
                MB_SongsListActivity.this.startFrame = MB_SongsListActivity.this.maxFrame;
            }
            MB_SongsListActivity.this.endFrame += MB_SongsListActivity.this.startFrame - originalStart;
            if (MB_SongsListActivity.this.endFrame > MB_SongsListActivity.this.maxFrame) {
                MB_SongsListActivity.this.endFrame = MB_SongsListActivity.this.maxFrame;
            }
            scrollToStartMarker();
        }
        if (marker == this.endMarker) {
            MB_SongsListActivity.this.endFrame += offset;
            if (MB_SongsListActivity.this.endFrame > MB_SongsListActivity.this.maxFrame) {
                MB_SongsListActivity.this.endFrame = MB_SongsListActivity.this.maxFrame;
            }
            scrollToEndMarker();
        }
        updateWaveDisplay();
    }

    @Override
    public void moveLeft(MB_MarkerView marker, int nudge) {
        this.isMarkerDragging = true;
        if (marker == this.startMarker) {
            int originalStart = MB_SongsListActivity.this.startFrame;
            MB_SongsListActivity.this.startFrame -= nudge;
            MB_SongsListActivity.this.startFrame = clampFrame(MB_SongsListActivity.this.startFrame);
            // As in moveRight, the end shifts by the start's clamped move: start 5 nudged by 10
            // stops at 0, so the end moves back by 5.
            MB_SongsListActivity.this.endFrame -= originalStart - MB_SongsListActivity.this.startFrame;
            MB_SongsListActivity.this.endFrame = clampFrame(MB_SongsListActivity.this.endFrame);
            scrollToStartMarker();
        }
        if (marker == this.endMarker) {
            // When both markers meet, the start marker moves along with the end marker
            if (MB_SongsListActivity.this.endFrame == MB_SongsListActivity.this.startFrame) {
                MB_SongsListActivity.this.startFrame = clampFrame(MB_SongsListActivity.this.startFrame - nudge);
                MB_SongsListActivity.this.endFrame = MB_SongsListActivity.this.startFrame;
            } else {
                MB_SongsListActivity.this.endFrame = clampFrame(MB_SongsListActivity.this.endFrame - nudge);
            }
            scrollToEndMarker();
        }
        updateWaveDisplay();
    }

    @Override
    public void onCenterPressed(MB_MarkerView marker) {
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY and SYSTEM_UI_FLAG_HIDE_NAVIGATION are set
            // on every resume so the navigation bar is hidden again after returning to the screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The space key toggles playback from the start marker.
        if (keyCode != KeyEvent.KEYCODE_SPACE) {
            return super.onKeyDown(keyCode, msg);
        }
        playFrom(MB_SongsListActivity.this.startFrame);
        return true;
    }

    /**
     * Shows a blocking progress dialog, queries local songs in the background and picks the first
     * as currentSong. On the UI thread it then either closes the screen when nothing was found or
     * builds the local list and loads that song.
     */
    public class LoadSongsTask extends AsyncTask {
        public final MB_SongsListActivity activityRef;
        public ProgressDialog progressDialog;

        public LoadSongsTask(MB_SongsListActivity activity) {
            activityRef = activity;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(this.activityRef);
            progressDialog.setTitle("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading music...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Runs off the UI thread and writes songList, currentSong and currentSongPath directly
            // on the activity.
            MB_SongsListActivity.this.songList = MB_SongsListActivity.this.queryLocalSongs();
            if (!(MB_SongsListActivity.this.songList == null || MB_SongsListActivity.this.songList.size() <= 0)) {
                MB_SongsListActivity.this.currentSong = (SongItem) MB_SongsListActivity.this.songList.get(0);
                MB_SongsListActivity.this.currentSongPath = MB_SongsListActivity.this.currentSong.getPath();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (activityRef.songList == null || activityRef.songList.size() <= 0) {
                Toast.makeText(activityRef, "No Music Found!", Toast.LENGTH_LONG).show();
                // With no local MP3s the activity finishes, even if online songs were requested.
                activityRef.finish();
                return;
            }
            activityRef.setupLocalList();
            if (!activityRef.currentSongPath.equals("record")) {
                activityRef.loadSelectedSound();
            }
        }
    }
}
