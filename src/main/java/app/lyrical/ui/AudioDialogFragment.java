/*
 * Shows a dialog for one audio track. If a copy already sits in the mp3 folder under the base
 * storage path, it goes straight to the player from AudioPlayer.getInstance; otherwise
 * DownloadTask fetches it there on a background thread, shows percentages in the dialog and starts
 * playback when it finishes. Both paths set the ready flag, which gates the create button; that
 * button hands the local file path to the listener. Cancel deletes the file of a running download,
 * stops playback and notifies the listener, and any dismissal also stops the player.
 */
package app.lyrical.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import lorrifen.photovideomaker.videomaker.R;

@SuppressLint("ValidFragment")
public class AudioDialogFragment extends DialogFragment {
    /**
     * Remote address of the track; its last path segment also names the local copy, and its spaces
     * are encoded before a download starts.
     */
    public String url;
    public Dialog dialog;
    public AudioPlayer audioPlayer;
    public DownloadTask downloadTask;
    public String audioName;
    /**
     * Expected byte count, used as the denominator for download percentages; it is taken as given
     * from the caller and not read from the connection.
     */
    public int fileSize;
    public ProgressBar progressBar;
    public SeekBar seekBar;
    public ImageView cancelButton;
    public ImageView createButton;
    public ImageView playButton;
    public ImageView pauseButton;
    public TextView percentageText;
    /**
     * Set when a local copy is found at open, or when DownloadTask ends without an exception; the
     * create button does nothing while it is false.
     */
    public Boolean ready = false;
    public AudioDialogListener listener;

    /**
     * Keeps the track name, expected size, source address and callback in fields that
     * onCreateDialog and the button handlers read later.
     */
    @SuppressLint("ValidFragment")
    public AudioDialogFragment(String audioName, int fileSize, String url, AudioDialogListener listener) {
        this.audioName = audioName;
        this.fileSize = fileSize;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before setContentView adds content, which is why
        // this call comes first.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.mb_dialog_audio);
        // Applied after the content is set, so the window spans the screen width and takes its
        // height from the layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressbar);
        percentageText = (TextView) dialog.findViewById(R.id.tv_percentage);
        seekBar = (SeekBar) dialog.findViewById(R.id.seekBar2);
        cancelButton = (ImageView) dialog.findViewById(R.id.btn_cancel);
        createButton = (ImageView) dialog.findViewById(R.id.btn_create);
        playButton = (ImageView) dialog.findViewById(R.id.iv_play);
        pauseButton = (ImageView) dialog.findViewById(R.id.iv_pause);
        TextView audioTextView = (TextView) dialog.findViewById(R.id.tv_audioname);
        // The pulsing animation started here is cleared in the create handler when the button is
        // pressed.
        AppUtils.startScaleAnimation(getActivity(),createButton);

        // Downloaded tracks live in basePath/mp3/, and the folder is created if missing so
        // DownloadTask's FileOutputStream can open a file inside it.
        File mediaStorageDir = new File(StoragePaths.basePath + "/mp3/");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The local name is taken before the spaces in url are encoded, so a url ending in a/b/my
        // song.mp3 is stored as basePath/mp3/my song.mp3.
        File tempSongFile = new File(url);
        File songFile = new File(StoragePaths.basePath + "/mp3/" + tempSongFile.getName());

        try {
            // A cached copy skips the download and plays at once; on a new instance audioPlayer is
            // still null here, so the stop call only matters when onCreateDialog runs again on the
            // same fragment.
            if (songFile.exists()) {
                if (audioPlayer != null) {
                    try {
                        audioPlayer.stop();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.GONE);
                percentageText.setVisibility(View.GONE);

                try {
                    if (seekBar != null && playButton != null && pauseButton != null) {
                        try {
                            // The player gets the file plus this dialog's seek bar and play/pause
                            // buttons before play is called; DownloadTask.onPostExecute repeats
                            // the same setup for a downloaded file.
                            AudioPlayer player = AudioPlayer.getInstance();
                            player.setDataSource(getActivity(), Uri.fromFile(songFile));
                            player.setSeekBar(seekBar);
                            player.setPlayButton(playButton);
                            player.setPauseButton(pauseButton);
                            audioPlayer = player;
                            player.play();
                        } catch (Exception exception) {
                            exception.printStackTrace();

                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();

                }
                progressBar.setVisibility(View.GONE);
                ready = true;
            } else {
                // spaces are encoded before the url is downloaded
                url = url.replace(" ", "%20");
                // The destination is the same basePath/mp3/ path checked above, so a finished
                // download is found as a cached copy the next time the track is opened.
                downloadTask = new DownloadTask(this, url, fileSize, StoragePaths.basePath + "/mp3/" + tempSongFile.getName());
                downloadTask.execute();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        // The create handler reads this path, which is the same location whether the track was
        // cached or is still downloading.
        File file = new File(songFile.getAbsolutePath());
        audioTextView.setText(audioName);
        // mutate gives this seek bar its own drawable state, so later changes to it do not spread
        // to other views that share the same resource drawable.
        Drawable progressDrawable = seekBar.getProgressDrawable().mutate();

        seekBar.setProgressDrawable(progressDrawable);


        // The partial file is deleted only while the task is RUNNING; after that the task is
        // cancelled, the player stopped, the listener told and the dialog closed, in that order.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (downloadTask!=null) {
                        try {
                            if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                                try {
                                    // Rebuilds the destination from the file name instead of
                                    // reading the task's destPath; both name the same file.
                                    File file = new File(StoragePaths.basePath + "/mp3/" + tempSongFile.getName());
                                    if (file.exists()) {
                                        try {
                                            file.delete();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();

                                }
                            }
                            // cancel(true) may interrupt the worker; onCancelled then deletes the
                            // file again, covering bytes written after the delete above.
                            downloadTask.cancel(true);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    try {
                        if (audioPlayer != null) {
                            try {
                                audioPlayer.stop();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // With a null listener the exception lands in the outer catch and dismiss is
                    // skipped.
                    listener.onCancel();
                    dialog.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Stops playback first. Only when ready is true does it record the path in
        // StoragePaths.currentPath and pass it to the listener; before that a press just stops the
        // animation and the player.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    createButton.clearAnimation();
                    if (audioPlayer != null) {
                        try {
                            audioPlayer.stop();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    if (ready) {
                        try {
                            StoragePaths.currentPath = file.getAbsolutePath();
                            // The same path goes into both the filepath and audioName parameters,
                            // so the listener receives the file path in place of the display name.
                            listener.onCreate(dialog, file.getAbsolutePath(), file.getAbsolutePath());
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });


        return dialog;
    }

    /**
     * Stops playback whenever the dialog goes away, whether through the cancel button or any other
     * dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (audioPlayer != null) {
                try {
                    audioPlayer.stop();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Callbacks for the host: onCreate gets the dialog and the local path once the track is ready,
     * and onCancel fires from the cancel button just before the dialog closes.
     */
    public interface AudioDialogListener {


        void onCreate(Dialog dialog, String filepath, String audioName);

        void onCancel();
    }

    /**
     * Copies sourceUrl to destPath off the main thread, posts whole-number percentages to the
     * dialog and starts playback when done; the fragment reference is how the main-thread
     * callbacks reach the dialog's views.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, String, String> {
        public String sourceUrl, destPath;
        /**
         * Starts true and turns false only in doInBackground's catch; onPostExecute reads it to
         * choose between a toast and playback.
         */
        public Boolean success = true;
        public int totalSize;
        public final AudioDialogFragment fragment;

        public DownloadTask(AudioDialogFragment fragment, String sourceUrl, int totalSize, String destPath) {
            this.fragment = fragment;
            success = true;
            this.sourceUrl = sourceUrl;
            this.totalSize = totalSize;
            this.destPath = destPath;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... f_url) {
            int count = 0;
            InputStream input = null;
            OutputStream output = null;
            try {

                URL url = new URL(sourceUrl);
                // The data is read through this connection, so closing the input closes it.
                URLConnection conection = url.openConnection();
                conection.connect();

                // A fileSize of 0 makes the division below throw ArithmeticException, which
                // reaches the catch and marks the download as failed.
                long total = totalSize;


                input = new BufferedInputStream(conection.getInputStream(),
                        8192);

                output = new FileOutputStream(destPath);

                // Reads 1024-byte chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[1024];

                long downloadedBytes = 0;
                int percentageValue = 0;

                while ((count = input.read(data)) != -1) {
                    downloadedBytes = downloadedBytes + count;

                    // Multiplying before dividing keeps integer precision: 51200 of 102400 bytes
                    // gives 5120000 / 102400 = 50; a body larger than fileSize yields values above
                    // 100.
                    percentageValue = (int) ((downloadedBytes * 100) / total);

                    // Progress is posted before the chunk is written; onProgressUpdate parses the
                    // string back to an int.
                    publishProgress("" + percentageValue);
                    output.write(data, 0, count);
                }

                // An exception closes the streams in the catch below.
                output.flush();

                output.close();
                input.close();
            } catch (Exception e) {
                try {
                    success = false;
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception exception) {
                    // Prints the download's exception e, not the one thrown while closing.
                    e.printStackTrace();
                }
                // A partial file would be taken for a cached copy when the song is opened again.
                new File(destPath).delete();
                Log.e("Error: ", String.valueOf(e));
            }

            // The result is always null; the outcome reaches onPostExecute through success
            // instead.
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                try {
                    if (!success) {
                        Toast.makeText(fragment.getContext(), "Can't Play Audio" + sourceUrl, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File file = new File(destPath);
                    try {
                        fragment.ready = true;
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.percentageText.setVisibility(View.GONE);
                        fragment.pauseButton.setVisibility(View.VISIBLE);
                        StoragePaths.currentPath = file.getAbsolutePath();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Playback is attempted only when the written file is on disk.
                    if (!file.exists()) {
                        return;
                    }

                    try {

                        AudioPlayer player = AudioPlayer.getInstance();
                        player.setDataSource(fragment.getActivity(), Uri.fromFile(file));
                        player.setSeekBar(fragment.seekBar);
                        player.setPlayButton(fragment.playButton);
                        player.setPauseButton(fragment.pauseButton);
                        fragment.audioPlayer = player;
                        player.play();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage string from doInBackground, shown for example as 50%.
            fragment.percentageText.setText(Integer.parseInt(values[0]) + "%");
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            File file = new File(destPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
