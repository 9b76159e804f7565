package lorrifen.photovideomaker.videomaker.MB_Activity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs the path and content URI once the media scanner has indexed the new video.
 * Only logs the scanned path and its content URI. The constructor argument is not kept.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanListener(EncodeResultTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
    }
}
