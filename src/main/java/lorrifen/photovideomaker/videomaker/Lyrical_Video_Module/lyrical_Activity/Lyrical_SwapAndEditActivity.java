/*
 * Shows the picked photos in a two-column grid where they can be reordered by drag or opened in a
 * photo editor, then renders each one to a 720x1280 JPEG and opens the video editor with the file
 * paths. onCreate takes the photo list from the launching intent and wires it to the adapter and
 * drag helper, and imageItems is refreshed from the adapter before it is used. Tapping edit
 * records the slot and opens the editor; on the next onResume the static editedImagePath replaces
 * that slot if isReturnedFromEditor is set. Next runs SaveImagesTask, which passes each photo
 * through loadRotatedBitmap, fitBitmap and createBlurredBackground, writes it, and moves on only
 * if every photo produced a file.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import app.lyrical.ui.ImageAdapter;
import app.lyrical.ui.BitmapBlur;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.OnStartDragListener;
import app.lyrical.ui.AdapterTouchCallback;
import app.lyrical.ui.LoadingDialog;
import app.lyrical.ui.ImageItem;
import app.lyrical.ui.StoragePaths;
import app.lyrical.ui.ContextUtil;
import app.lyrical.ui.ActivityTransition;
import app.lyrical.ui.AdManager;
import app.lyrical.ui.LyricalTextLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.R;

/**
 * The activity is its own listener for adapter edit taps, drag starts and the back and next
 * buttons.
 */
public class Lyrical_SwapAndEditActivity extends AppCompatActivity implements ImageAdapter.ImageAdapterListener, OnStartDragListener, View.OnClickListener{



    /**
     * Built in onCreate and attached to the grid; onStartDrag passes the chosen holder to it to
     * begin a drag.
     */
    public ItemTouchHelper dragTouchHelper;

    /**
     * Static path read by onResume as the replacement for the photo at selectedPosition.
     */
    public static String editedImagePath;

    /**
     * Cleared before the editor opens and again in onResume, so a slot is replaced only when this
     * becomes true after an edit was started.
     */
    public static Boolean isReturnedFromEditor = false;

    /**
     * Blurs fittedFrame to use as a backdrop, then draws the whole original over it, scaled to fit
     * inside targetWidth by targetHeight and centred, so nothing of the photo is cropped.
     */
    public static Bitmap createBlurredBackground(Bitmap bitmap, Bitmap fittedFrame, int targetWidth,int targetHeight, Activity activity) {
        try {
            Bitmap r = BitmapBlur.blur(fittedFrame, 25, true,activity);
            Canvas canvas = new Canvas(r);
            Paint paint = new Paint();
            float scale, heightScale;

            // Fit to width first. A 1000x1000 photo into 720x1280 gives scale 0.72, drawn 720x720
            // with offsetHeight (1280-720)/2 = 280.
            scale = (float)targetWidth / (float)bitmap.getWidth();
            heightScale = (float)targetHeight/ (float) bitmap.getHeight();

            float offsetWidth = 0;
            float offsetHeight = (targetHeight - (bitmap.getHeight() * scale)) / 2;
            // A negative offset means the width-fitted photo is too tall, so fit to height
            // instead. For 800x2000, scale 0.9 gives 1800 > 1280, so scale becomes 0.64, width
            // 512, offsetWidth (720-512)/2 = 104.
            if (offsetHeight < 0) {
                scale = heightScale;
                offsetWidth = (targetWidth - (bitmap.getWidth() * scale)) / 2;
                offsetHeight = 0;
            }

            // preScale is applied before the translation, so the offsets are in output pixels, not
            // source pixels.
            Matrix transformation = new Matrix();
            transformation.postTranslate(offsetWidth, offsetHeight);
            transformation.preScale(scale, scale);

            canvas.drawBitmap(bitmap, transformation, paint);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a file at full size and turns it upright from its EXIF orientation; returns null
     * when the file can't be decoded, the tag isn't a number, or memory runs out.
     */
    public static Bitmap loadRotatedBitmap(String path)
    {
        Matrix matrix = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight, which later set the region copied
            // out of the full decode.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);
            Bitmap rotated = BitmapFactory.decodeFile(path, new BitmapFactory.Options());

            ExifInterface exif;
            try {
                exif = new ExifInterface(path);
                String orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing tag counts as normal; a non-numeric tag throws and ends in null.
                int orientation = orientationString != null ? Integer.parseInt(orientationString) : ExifInterface.ORIENTATION_NORMAL;
                int rotationAngle = 0;
                // Only the three pure rotations are mapped; every other orientation value,
                // mirrored ones included, gives a rotation of 0.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

                matrix = new Matrix();
                matrix.setRotate(rotationAngle, (float) rotated.getWidth() / 2, (float) rotated.getHeight() / 2);
                // The region covers the whole decoded image, and createBitmap lays the rotated
                // result out at its own bounds, so a 90 degree turn swaps width and height.
                Bitmap rotatedBitmap = Bitmap.createBitmap(rotated, 0, 0, options.outWidth, options.outHeight, matrix, true);
                return rotatedBitmap;
            }
            catch(OutOfMemoryError e){
                e.printStackTrace();
                return null;
            }
            catch(IOException e) {
                e.printStackTrace();
                return null;
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }


        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Centre-crops to exactly dstWidth by dstHeight: the source is scaled until it covers the
     * frame, and the overflow is cut evenly from both sides.
     */
    public static Bitmap fitBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight) {
        try {
            int srcWidth = unscaledBitmap.getWidth();
            int srcHeight = unscaledBitmap.getHeight();

            // An already-sized bitmap is returned as the same instance, not copied.
            if (srcWidth == dstWidth && srcHeight == dstHeight) {
                return unscaledBitmap;
            }

            // Taking the larger ratio makes both sides cover. For 1000x1000 into 720x1280,
            // max(0.72, 1.28) = 1.28 gives 1280x1280.
            float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);

            float scaledWidth = scale * srcWidth;
            float scaledHeight = scale * srcHeight;

            // For that case left = (720-1280)/2 = -280, so 280 pixels are lost on each side and
            // top is 0.
            float left = (dstWidth - scaledWidth) / 2;
            float top = (dstHeight - scaledHeight) / 2;

            RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, unscaledBitmap.getConfig());

            Canvas canvas = new Canvas(dstBitmap);
            canvas.drawBitmap(unscaledBitmap, null, targetRect, null);

            return dstBitmap;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Portrait output frame used by the fit, the blur composite and the final rescale.
     */
    public int outputWidth = 720;
    public int outputHeight = 1280;
    /**
     * Photos in grid order; reassigned from the adapter on drag start and on next, so the saved
     * order follows the reordering.
     */
    public ArrayList<ImageItem> imageItems;
    public ImageAdapter adapter;
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Filled by SaveImagesTask in item order and handed on as the "patharray" extra.
     */
    public ArrayList<String> outputPaths = new ArrayList<>();


    /**
     * Created non-cancelable in onCreate and shown for the length of a save.
     */
    public LoadingDialog progressDialog;

    /**
     * Remembers which slot is being edited and opens the editor on that photo's path.
     */
    @Override
    public void onClickImageEdit(int i) {
        try {
            selectedPosition = i;
            Log.e("POSI","onClickImageEdit: "+selectedPosition);
            Log.e("POSI","onClickImageEdit: Path: "+imageItems.get(i).getPath());

            // Reset before launch so a leftover true from an earlier return can't replace this
            // slot.
            isReturnedFromEditor = false;
            Intent intent = new Intent(getApplicationContext(),Lyrical_PhotoEditorActivity.class);
            intent.putExtra("FilePath",imageItems.get(i).getPath());
            intent.putExtra("position",i);
            startActivity(intent);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the drag, then re-reads the adapter's list so imageItems stays in step with it.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        try {
            dragTouchHelper.startDrag(viewHolder);
            imageItems = adapter.getItems();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Index into imageItems of the photo last opened for editing; onResume replaces that entry.
     */
    public int selectedPosition;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back closes the screen, then plays the slide-back transition.
            case R.id.iv_back:
                finish();
                ActivityTransition.slideBack(this);
                break;
            case R.id.iv_next:
                    imageItems = adapter.getItems();
                    // The uppercase setting is copied into a static before export so the next
                    // screen sees the current value.
                    LyricalTextLayout.upperCase = ContextUtil.getUpperCase(this);
                    // Fewer than 8 photos blocks the export; 8 or more is accepted.
                    if(imageItems.size() < 8){
                        Toast.makeText(getApplicationContext(),"please select 8 photos",Toast.LENGTH_SHORT).show();
                    }else {
                        new SaveImagesTask().execute();
                    }
                break;
        }
    }

    /**
     * Writes every photo to disk off the main thread between showing and dismissing
     * progressDialog, then opens the video editor only if all were written.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveImagesTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.show(getSupportFragmentManager(), "");
            }catch (Exception e){
                try {
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

        }

        /**
         * Rebuilds both lists each run so a second export doesn't append to the paths from the
         * first.
         */
        @Override
        public String doInBackground(String... aa) {

            bitmaps.clear();
            bitmaps = new ArrayList<>();
            outputPaths = new ArrayList<>();

            for(int i = 0; i < imageItems.size(); i ++){
                try {
                    // The fallback chain goes from blurred composite, to original if the blur
                    // fails, to original if the fit fails. A path is recorded, in order, only for
                    // an item whose file was written; a photo that can't be decoded writes none.
                    Bitmap original = loadRotatedBitmap(imageItems.get(i).getPath());
                    Bitmap bitmap = fitBitmap(original, outputWidth, outputHeight);
                    if (bitmap != null) {
                        try {
                            Bitmap blurred = createBlurredBackground(original, bitmap, outputWidth, outputHeight,Lyrical_SwapAndEditActivity.this);
                            if (blurred != null) {
                                try {
                                    // Forces exactly 720x1280, whatever size the blur returns.
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(blurred, outputWidth, outputHeight, false);
                                    // The file name is the item's index, so each run overwrites
                                    // the same files, and a photo that fails leaves a gap in the
                                    // numbering.
                                    File file = new File(new File(StoragePaths.basePath), String.format("%d.jpg", i));
                                    try {
                                        if (file.exists()) {
                                            file.delete();
                                        }

                                        FileOutputStream fOut = new FileOutputStream(file);
                                        // JPEG at quality 100; the path is kept only if compress
                                        // reports success.
                                        if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                                            outputPaths.add(file.getAbsolutePath());
                                        }
                                        fOut.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else{
                                File file = new File(new File(StoragePaths.basePath), String.format("%d.jpg", i));
                                try {
                                    if(file.exists()){
                                        file.delete();
                                    }
                                    FileOutputStream fOut = new FileOutputStream(file);
                                    if (original.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                                        outputPaths.add(file.getAbsolutePath());
                                    }
                                    fOut.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else if (original != null) {
                        File file = new File(new File(StoragePaths.basePath), String.format("%d.jpg", i));
                        try {
                            if(file.exists()){
                                file.delete();
                            }
                            FileOutputStream fOut = new FileOutputStream(file);
                            if (original.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                                outputPaths.add(file.getAbsolutePath());
                            }
                            fOut.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }catch(Exception e){
                    try {
                        e.printStackTrace();
                    }catch(Exception c){
                        c.printStackTrace();
                    }
                }


            }
            return null;
        }

        /**
         * Dismisses the dialog only if it is attached, then sends the user on or shows a toast.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isAdded()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try {
                // Nothing happens when no items are selected, and the dialog is simply dismissed.
                // A photo that could not be written keeps the user on the photos, who is told.
                if (imageItems.size() == 0) {

                } else if (outputPaths.size() < imageItems.size()) {
                    Toast.makeText(getApplicationContext(), "Photos could not be saved", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent intent = new Intent(Lyrical_SwapAndEditActivity.this, Lyrical_VideoEditActivity.class);
                        // Paths go on as a string list in grid order, one per photo.
                        intent.putExtra("patharray", outputPaths);
                        startActivity(intent);

                        ActivityTransition.slideForward(Lyrical_SwapAndEditActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up a fullscreen window, the grid with spacing, drag support and the loading dialog from
     * the photo list in the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // From API 28 the layout may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            WindowManager.LayoutParams lp = getWindow().getAttributes();

            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.mb_activity_swap_and_edit);
        AdManager.loadBannerAd(this, findViewById(R.id.llBanner));

        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_next = findViewById(R.id.iv_next);

        AppUtils.startScaleAnimation(this,iv_next);

        Intent i = getIntent();
        // Expects a bundle extra "IMAGE" that holds the parcelable list, also under "IMAGE".
        Bundle args = i.getBundleExtra("IMAGE");
        imageItems = args.getParcelableArrayList("IMAGE");

        RecyclerView rv_image = findViewById(R.id.rv_image);

        // 12 pixels on every side of each cell gives 24 between neighbours and 12 at the edges.
        rv_image.addItemDecoration(new SpacingItemDecoration(12));

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv_image.setLayoutManager(layoutManager);
        adapter = new ImageAdapter(this, this, imageItems, this);
        rv_image.setAdapter(adapter);

        AdapterTouchCallback callback = new AdapterTouchCallback(adapter);
        dragTouchHelper = new ItemTouchHelper(callback);
        dragTouchHelper.attachToRecyclerView(rv_image);

        progressDialog = new LoadingDialog();
        // Not cancelable, so the user can't close it while files are being written.
        progressDialog.setCancelable(false);

        iv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    /**
     * Re-applies the hidden navigation bar on every resume, then swaps in an edited photo if one
     * came back.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }catch(Exception e){
            e.printStackTrace();
        }
if(isReturnedFromEditor)
{
    isReturnedFromEditor=false;

    try {

        if (editedImagePath != null) {
            // The new item carries only the edited file's path and starts unselected.
            ImageItem imgItem = new ImageItem(null, new File(editedImagePath).getAbsolutePath());
            imgItem.setSelected(false);
            // Removing then inserting at the same index keeps the list size and the other photos'
            // order.
            imageItems.remove(selectedPosition);
            imageItems.add(selectedPosition, imgItem);
            adapter.notifyDataSetChanged();
            // Used once: a later return without a new save keeps the photo as it is.
            editedImagePath = null;
        }

    }catch(Exception e){
        e.printStackTrace();
    }
}
        AdManager.onActivityResume(this);

    }

    /**
     * Gives every grid cell the same margin on all four sides.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
