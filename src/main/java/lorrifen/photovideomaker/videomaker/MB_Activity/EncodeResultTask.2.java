package lorrifen.photovideomaker.videomaker.MB_Activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs on the main thread through the activity's task queue. On return code 0, it registers the
 * output with the media scanner, opens the share screen for it and closes the maker screen. Any
 * other return code is only logged.
 */
public class EncodeResultTask implements Callable<Object> {
        public final FFmpegExecuteCallback callback;
        public final int returnCode;

        public EncodeResultTask(FFmpegExecuteCallback callback, int returnCode) {
            this.callback = callback;
            this.returnCode = returnCode;
        }

        public Object call() {
            Log.e("MV_BackGround", "Object Call");
            String aaa;
            if (this.returnCode == 0) {
                try {
                    Log.e("MV_BackGround", "Encode completed successfully; playing video.");
                    MediaScannerConnection.scanFile(callback.activity.hostActivity, new String[]{
                                         callback.outputFile}, null, new MediaScanListener(this));
                    System.gc();
                    Intent intent = new Intent(callback.activity.hostActivity, MB_ActivityShare.class);
                    intent.putExtra("android.intent.extra.TEXT", callback.activity.outputPath);
                    intent.putExtra("backFromGallery",false);
                    // NEW_TASK and CLEAR_TOP are both set on the share intent, and the maker
                    // activity is finished right after.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    callback.activity.startActivity(intent);
                    callback.activity.finish();
                    return null;
                } catch (Exception e) {
                    aaa = String.format(e.getMessage());
                }
            } else {
                aaa = String.format("Encode failed with rc=%d.", this.returnCode);
            }
            Log.e("MV_BackGround", aaa);
            return null;
        }
    }
