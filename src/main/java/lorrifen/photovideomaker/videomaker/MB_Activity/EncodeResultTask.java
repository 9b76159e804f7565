/*
 * Turns an ffmpeg return code into the next screen for either video maker. Each constructor sets
 * exactly one of encodeCallback and callback, and call sends a task with a non-null callback to
 * callMV. On return code 0, both paths ask the media scanner to index the output file. They then
 * start MB_ActivityShare with the activity's outputPath as the text extra, backFromGallery set to
 * false and NEW_TASK plus CLEAR_TOP, and finish the maker. Any other code, or an exception along
 * the way, is only logged.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs on the main thread through the UI queue. Return code 0 indexes the video, opens the share
 * screen with its path and closes the maker.
 * It serves both makers: MB_MakerActivity through an EncodeCallback, MB_MakerMVActivity through an
 * FFmpegExecuteCallback (callMV, which runs on that activity's task queue).
 */
public class EncodeResultTask implements Callable<Object> {


    public final EncodeCallback encodeCallback;
    public final FFmpegExecuteCallback callback;
    public final int returnCode;

    public EncodeResultTask(EncodeCallback encodeCallback, int returnCode) {
        this.encodeCallback = encodeCallback;
        this.callback = null;
        this.returnCode = returnCode;
    }

        public EncodeResultTask(FFmpegExecuteCallback callback, int returnCode) {
            this.encodeCallback = null;
            this.callback = callback;
            this.returnCode = returnCode;
        }

   

    /**
     * The scan is asynchronous, so the share screen starts without waiting for MediaScanListener.
     * The scanned path comes from the EncodeCallback and the extra from the activity's field;
     * MB_MakerActivity builds the callback from that same field, so both hold one path per run.
     */
    public Object call() {
        if (this.callback != null) {
            return callMV();
        }
        String str;
        Log.e("BackGround", "Object Call");
        if (this.returnCode == 0) {
            try {
                Log.e("BackGround", "Encode completed successfully; playing video.");
                MediaScannerConnection.scanFile(this.encodeCallback.activity.activity, new String[]{this.encodeCallback.outputPath}, null, new MediaScanListener(this));
                System.gc();
                Intent in = new Intent(this.encodeCallback.activity.activity, MB_ActivityShare.class);
                in.putExtra("android.intent.extra.TEXT", this.encodeCallback.activity.outputPath); //value here must be the file path to the video
                in.putExtra("backFromGallery", false);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.encodeCallback.activity.startActivity(in);
                this.encodeCallback.activity.finish();
                return null;

            } catch (Exception e) {
                e.getMessage();
                // An exception before finish, for example from startActivity, is logged by its
                // message and the maker stays open.
                str = String.valueOf(e.getMessage());

            }
        } else {
            // Example: rc 1 logs "Encode failed with rc=1." and nothing else happens, so the maker
            // stays on screen.
            str = String.format("Encode failed with rc=%d.", new Object[]{Integer.valueOf(this.returnCode)});
        }
        Log.e("BackGround", str);
        return null;
    }

        /**
         * Mirrors the steps in call, except that the FFmpegExecuteCallback supplies the host
         * activity and the scanned file, and the log tag is MV_BackGround.
         */
        public Object callMV() {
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
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    callback.activity.startActivity(intent);
                    callback.activity.finish();
                    return null;
                } catch (Exception e) {
                    aaa = String.valueOf(e.getMessage());
                }
            } else {
                aaa = String.format("Encode failed with rc=%d.", this.returnCode);
            }
            Log.e("MV_BackGround", aaa);
            return null;
        }
    }
