package app.lyrical.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SongsListActivity;
import lorrifen.photovideomaker.videomaker.R;

/**
 * Prepares a player for the song being loaded, while AudioImportThread reads its frames. The
 * previous song's player is released when this thread is made, on the main thread; a player made
 * for a song that another has replaced meanwhile is let go. Frames of an MP3 start at known bytes,
 * so the player may play just the selected bytes (useSubsetPlayback).
 */
public class SoundLoadThread extends Thread {
    public final MB_SongsListActivity activity;
    public final File soundFile;
    public final SoundFile previousSound;

    public SoundLoadThread(MB_SongsListActivity activity) {
        this.activity = activity;
        this.soundFile = activity.soundFile;
        this.previousSound = activity.soundData;
        // Locked like run(), which hands a new player to the activity from another thread.
        synchronized (activity) {
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
            }
        }
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(soundFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            synchronized (activity) {
                // Compared by identity: another load has since set a different file, so this
                // player is not wanted.
                if (activity.soundFile != soundFile) {
                    player.release();
                    return;
                }
                activity.mediaPlayer = player;
                activity.useSubsetPlayback = true;
            }
            // Posted because the playback check reads the UI state on the main thread.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the waveform already took the new song while there was no player, the
                    // play it asked for was skipped: start it now.
                    SoundFile sound = activity.soundData;
                    if (activity.playOnLoad && !activity.isPlaying && sound != null && sound != previousSound
                            && activity.waveformView.soundFile == sound) {
                        activity.playFrom(activity.startFrame);
                    }
                }
            });
        } catch (final Exception e) {
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.showErrorRes(e, R.string.song_read_error);
                }
            });
        }
    }
}
