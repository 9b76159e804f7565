package lorrifen.photovideomaker.videomaker.MB_Activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs on the main thread through the UI queue. Return code 0 indexes the video, opens the share
 * screen with its path and closes the maker.
 */
public class EncodeResultTask implements Callable<Object> {


    public final EncodeCallback encodeCallback;
    public final int returnCode;

    public EncodeResultTask(EncodeCallback encodeCallback, int returnCode) {
        this.encodeCallback = encodeCallback;
        this.returnCode = returnCode;
    }

   

    public Object call() {
        String str;
        Log.e("BackGround", "Object Call");
        if (this.returnCode == 0) {
            try {
                Log.e("BackGround", "Encode completed successfully; playing video.");
                // Indexes the file so that gallery apps can list it.
                MediaScannerConnection.scanFile(this.encodeCallback.activity.activity, new String[]{this.encodeCallback.outputPath}, null, new MediaScanListener(this));
                System.gc();
                Intent in = new Intent(this.encodeCallback.activity.activity, MB_ActivityShare.class);
                in.putExtra("android.intent.extra.TEXT", this.encodeCallback.activity.outputPath); //value here must be the file path to the video
                in.putExtra("backFromGallery", false);
                // The flags are NEW_TASK (268435456) and CLEAR_TOP (67108864).
                in.setFlags(268435456);
                in.addFlags(67108864);
                this.encodeCallback.activity.startActivity(in);
                this.encodeCallback.activity.finish();
                return null;

            } catch (Exception e) {
                e.getMessage();
                str = String.format(e.getMessage());

            }
        } else {
            // Any return code other than 0 is only logged, and the screen stays open.
            str = String.format("Encode failed with rc=%d.", new Object[]{Integer.valueOf(this.returnCode)});
        }
        Log.e("BackGround", str);
        return null;
    }
}
