/*
 * Blurs a bitmap by shrinking it and running the RenderScript blur intrinsic, then shows the
 * result in an ImageView. A caller chains create, setSource, optional setRadius and setAsync, then
 * calls into, which reads all the settings at that moment. In sync mode the blur runs on the
 * calling thread. In async mode a BlurTask runs the same blurBitmap off the main thread and posts
 * the bitmap to the view afterwards. A null source yields null and leaves the view unchanged.
 */
package app.lyrical.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BlurBuilder {

    public Bitmap bitmap;
    public float scaleFactor = 0.3f;
    public float radius = 8;
    public float maxRadius = 25f;
    public boolean blur_async_ui = false;

    public Context mContext;

    public BlurBuilder(Context context) {
        mContext = context;
    }

    public static BlurBuilder create(Context context) {
        return new BlurBuilder(context);
    }

    /**
     * The returned bitmap is the shrunk blurred image, not the source size, so the ImageView
     * scales it back up.
     */
    public Bitmap blurBitmap() {

        if (bitmap == null) return bitmap;
        // Shrinking first makes the blur cheaper and widens its visible effect, e.g. 1080x720 at
        // 0.3 gives 324x216.
        int width = Math.round(bitmap.getWidth() * scaleFactor);
        int height = Math.round(bitmap.getHeight() * scaleFactor);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // A fresh RenderScript context is made per call and destroyed at the end, so nothing is
        // kept between blurs.
        RenderScript rs = RenderScript.create(mContext);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(tmpIn);
        scriptIntrinsicBlur.forEach(tmpOut);
        // forEach writes into the output allocation only, and copyTo brings those pixels back into
        // outputBitmap.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }

    public BlurBuilder setRadius(float radius) {

        // Clamps to (0, maxRadius]: 40 becomes 25, 10 stays 10, and 0 or -3 also become 25.
        radius = (radius >= maxRadius ? maxRadius : radius);
        // The blur intrinsic accepts radii only in (0, 25], which this clamp keeps; the field
        // default of 8 skips this method.
        radius = (radius <= 0 ? maxRadius : radius);

        this.radius = radius;
        return this;
    }

    public BlurBuilder setSource(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public BlurBuilder setAsync(boolean async) {
        this.blur_async_ui = async;
        return this;
    }

    /**
     * Uses the source, radius and async flag as set at call time.
     */
    public void into(ImageView imageView) {
        if (blur_async_ui) {
            BlurTask blurTask = new BlurTask(this, this, imageView);
            blurTask.execute();
            return;
        }

        // In sync mode a NullPointerException is printed and swallowed, leaving the view's old
        // image.
        try {
            imageView.setImageBitmap(blurBitmap());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the ImageView weakly, so a pending blur does not keep a closed screen's view alive.
     */
    public class BlurTask extends AsyncTask {

        public final BlurBuilder builderBlur;
        public WeakReference target;

        public BlurTask(BlurBuilder builder, BlurBuilder blurBuilder, ImageView imageView) {
            builderBlur = blurBuilder;
            target = new WeakReference<>(imageView);
        }

        /**
         * Runs from onPostExecute on the main thread and skips a collected view or a null bitmap.
         */
        public void showResult(Bitmap bitmap) {

            ImageView imageView = (ImageView) target.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        }

        public Bitmap blurBitmap() {
            return builderBlur.blurBitmap();
        }


        @Override
        public Object doInBackground(Object[] objects) {
            return blurBitmap();
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            showResult((Bitmap) o);
        }
    }

}
