/*
 * Receives ffmpeg's completion for MB_MakerActivity on the library's thread, logs the command
 * output and posts an EncodeResultTask with the return code to the activity's static UI queue,
 * where the success or failure handling runs.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

public class EncodeCallback implements ExecuteCallback {
    public final MB_MakerActivity activity;
    public final String outputPath;

    public EncodeCallback(MB_MakerActivity activity, String outputPath) {
        this.activity = activity;
        this.outputPath = outputPath;
    }

    public void apply(long executionId, int returnCode) {
        Log.e("BackGround", "exicute FFmpeg");
        Config.printLastCommandOutput(4);
        this.activity.hideProgress();
        MB_MakerActivity.postToMainThread(new EncodeResultTask(this, returnCode));
    }
}
