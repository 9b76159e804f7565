/*
 * Walks the user through cropping each picked image in turn and hands the results back to the
 * caller. onCreate reads the image list from the intent and loads the image at imageIndex;
 * loadCurrentImage decodes it and shows it in the crop view with the aspect ratio of a fresh
 * CropSettings built from the screen size. The done button scales the crop to screen size and
 * saves it, and onImageSaved registers the file, adds it to the application's selected media and
 * advances imageIndex. It then either loads the next image or finishes with RESULT_OK. The blur
 * seek bar draws a blurred copy of the shared sourceBitmap into cropPreview.
 */
package lorrifen.photovideomaker.videomaker.MB_Crop;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.BlurBuilder;
import app.support.core.util.CropSettings;
import app.lyrical.ui.ImageItem;
import app.support.core.util.ImageSaver;
import app.common.lib.core.MediaItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SelectPhotosActivity;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_ActivityCrop extends AppCompatActivity {
    public ArrayList<ImageItem> images;
    public Bitmap croppedBitmap;
    public MB_MyApplication appInstance;
    public CropSettings outputImage;
    public ImageCropView cropView;
    public int imageIndex = 0;
    public ImageView doneButton;
    public ImageView cropPreview;
    public ImageView backButton;
    public TextView countText;
    public FrameLayout mainFrame;
    public Bitmap sourceBitmap;
    public String sourcePath;
    public Uri sourceUri;
    public TextView titleText;
    public SeekBar blurSeekBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already begun finishing the activity; passing cancelled=true
        // makes onImageSaved skip all of its save handling, so the null path is never parsed.
        onImageSaved(null, true);
    }

    /**
     * Called with cancelled=false after each save; savedPath must be non-null here, since Uri.parse is
     * applied to it before any check.
     */
    public void onImageSaved(String savedPath, boolean cancelled) {
        if (!cancelled) {
            Uri uri = Uri.parse(savedPath);
            if (uri != null) {
                String imagePath = uri.getPath();
                AppUtils.scanMediaFile(this, new File(imagePath));
                MediaItem selectedMedia = new MediaItem();
                selectedMedia.path = imagePath;
                // The index moves on only after a successful save. Example: with 3 images, saving
                // the third makes imageIndex 3, which is not below 3, so the activity finishes.
                imageIndex++;
                appInstance.addSelectedMedia(selectedMedia);
                // Crop the next picked image, or return once all of them are done
                if (imageIndex < images.size()) {
                    loadCurrentImage();
                    return;
                }
                Intent intent;
                // Both branches return an empty intent; only for a templateKind other than 1 is
                // the static resultOk flag on MB_SelectPhotosActivity set before returning.
                if (AppUtils.templateKind == 1) {
                    intent = new Intent();
                } else {
                    MB_SelectPhotosActivity.resultOk = true;
                    intent = new Intent();
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void showCropper() {
        this.cropView.setVisibility(View.VISIBLE);
        this.cropView.setImageFilePath(sourcePath);
        this.cropView.setAspectRatio(outputImage.getWidth(), outputImage.getHeight());
    }

    public void loadCurrentImage() {
        // Shows 1-based progress, e.g. imageIndex 1 of 5 images gives "(2/5)". This replaces the
        // "Crop Image" title set in onCreate.
        this.titleText.setText("(" + (imageIndex + 1) + "/" + images.size() + ")");
        this.sourceUri = Uri.parse(this.images.get(this.imageIndex).getPath());
        int screenHeight = this.appInstance.getScreenHeight();
        // Each image gets its own output name, "image" plus the current time in milliseconds, e.g.
        // 12345 gives "image12345.png". Its size comes from the application's screen height and
        // width.
        this.outputImage = new CropSettings(screenHeight, "image" + Calendar.getInstance().getTimeInMillis() + ".png", this.appInstance.getScreenWidth());
        this.sourcePath = this.sourceUri.toString();
        // The full-size decode is kept in sourceBitmap only as the input for the blur preview; the
        // crop view loads the file itself from sourcePath.
        this.sourceBitmap = BitmapFactory.decodeFile(this.sourcePath, new BitmapFactory.Options());
        showCropper();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            getWindow().setFlags(512, 512);
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        setContentView(R.layout.mb_activity_crop);

        LinearLayout llBanner = findViewById(R.id.llBanner);
        AdManager.loadBannerAd(this, llBanner);

        // The caller must put a Bundle under "IMAGE" that holds the list under the same key
        // "IMAGE"; if either is missing, images is null and the size call below throws.
        images = getIntent().getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        Log.e("PickImageSize", "---------->" + images.size());

        titleText = findViewById(R.id.txtCatName);
        TextView tvBlur = findViewById(R.id.txtBlur);
        LinearLayout llBlur = findViewById(R.id.llBlur);
        TextView tvFrame = findViewById(R.id.txtCrops);
        TextView tvFullImg = findViewById(R.id.txtFullImg);
        titleText.setText("Crop Image");

        backButton = findViewById(R.id.imgExitBack);
        doneButton = findViewById(R.id.imgDone);
        cropView = findViewById(R.id.btncropview);
        countText = (TextView) findViewById(R.id.tv_countImg);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
        // templateKind picks the done button's tint; other values leave the background untinted.
        AppUtils.startScaleAnimation(this, doneButton);
        if (AppUtils.templateKind == 0) {
            doneButton.getBackground().setColorFilter(Color.parseColor("#F94BA3"), PorterDuff.Mode.SRC_ATOP);

        } else if (AppUtils.templateKind == 1) {
            doneButton.getBackground().setColorFilter(Color.parseColor("#5B90FF"), PorterDuff.Mode.SRC_ATOP);

        }

        ProgressBar imageLoader = findViewById(R.id.imageLoaders);
        ImageView imgCrop2 = findViewById(R.id.imgCrop2);
        cropPreview = findViewById(R.id.imgCrop1);
        mainFrame = findViewById(R.id.frameMain1);
        RelativeLayout relativeImgViews = findViewById(R.id.relativeImgViews);
        blurSeekBar = findViewById(R.id.seekBlur1);
        appInstance = MB_MyApplication.getInstance();

        // This must follow the appInstance assignment above, because loadCurrentImage reads the
        // screen width and height from it.
        loadCurrentImage();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is stretched to exactly the screen width by height, whatever its own
                // pixel size.
                croppedBitmap = Bitmap.createScaledBitmap(
                        cropView.getCroppedImage(),
                        appInstance.getScreenWidth(),
                        appInstance.getScreenHeight(),
                        true);

                String outPath = outputImage.getFilePath();
                String savedPath = ImageSaver.saveImage(outPath, croppedBitmap, MB_ActivityCrop.this);
                onImageSaved(savedPath, false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // setMin exists only from API 26, so the range is 1–25 there and 0–25 below; the radius
        // mapping in onStopTrackingTouch turns 0 into 1, so the radius always stays between 1 and
        // 25.
        if (Build.VERSION.SDK_INT >= 26) {
            blurSeekBar.setMin(1);
        }
        blurSeekBar.setMax(25);
        // The starting value of 10 produces no blur until the user first releases the bar.
        blurSeekBar.setProgress(10);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur runs once per drag, when the finger lifts, rather than for every
                // progress step.
                int progress = seekBar.getProgress();
                BlurBuilder blurBuilder = BlurBuilder.create(getApplicationContext());
                blurBuilder.setSource(sourceBitmap);
                blurBuilder.setRadius(progress == 0 ? 1 : progress);
                blurBuilder.setAsync(true);
                blurBuilder.into(cropPreview);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Immersive mode is reapplied on each resume, because the system can restore the bars
            // while the activity is in the background; failures are only logged.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
