/*
 * Called by mobile-ffmpeg when a run started by runFfmpegAsync ends: it prints the last command
 * output at info level, then queues a no-op and an EncodeResultTask, carrying itself and the
 * return code, on the activity's static task queue.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

public class FFmpegExecuteCallback implements ExecuteCallback {
        public final MB_MakerMVActivity activity;
        public final String outputFile;

        public FFmpegExecuteCallback(MB_MakerMVActivity activity, String outputFile) {
            this.activity = activity;
            this.outputFile = outputFile;
        }

        public void apply(long executionId, int rc) {
            Log.e("MV_BackGround", "execute FFmpeg");
            Config.printLastCommandOutput(Log.INFO);
            activity.enqueueNoop();
            MB_MakerMVActivity.enqueueTask(new EncodeResultTask(this, rc));
        }
    }
