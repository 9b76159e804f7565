/*
 * A full-screen photo editor that loads one image, given by path in the launching intent, into a
 * main view and a background view. The user can apply filters, blur, emoji stickers and text
 * stickers, each from a tool panel. Each panel is a fragment added in onCreate under a fixed tag,
 * and the restore methods later fetch those fragments again by the same tag. Blur always starts
 * again from a fresh decode of filePath, and currentBitmap holds the latest result. Saving draws
 * the whole layout into a JPEG, passes its path back through static fields of
 * Lyrical_SwapAndEditActivity, and closes the editor.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.common.BlurFragment;
import app.lyrical.ui.common.DeleteIconEvent;
import app.lyrical.ui.common.DrawableSticker;
import app.lyrical.ui.common.EmojiFragment;
import app.lyrical.ui.common.FilterFragment;
import app.lyrical.ui.common.FlipIconEvent;
import app.lyrical.ui.common.ImageUtils;
import app.lyrical.ui.common.ImageViewFactory;
import app.lyrical.ui.common.ScreenUtils;
import app.lyrical.ui.common.StickerIcon;
import app.lyrical.ui.common.TextSticker;
import app.lyrical.ui.common.TextStickerFragment;
import app.lyrical.ui.common.ZoomIconEvent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;

import lorrifen.photovideomaker.videomaker.OtherUtils.MB_Sticker.MB_StickerView;
import lorrifen.photovideomaker.videomaker.R;

/**
 * Handles clicks for the save, back and four tool buttons through onClick, since bindViews
 * registers this activity as their listener.
 */
public class Lyrical_PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance, and each bindViews call overwrites it with the
     * newest layout's flipper. The main-layout click listener reaches it through the class name.
     */
    public static ViewFlipper viewFlipper;

    public FrameLayout.LayoutParams imageLayoutParams;
    /**
     * Holds the image decoded at screen-width sampling in loadImage, and later the most recent
     * blurred result from applyBlur or showBlurBackground.
     */
    public Bitmap currentBitmap;
    public FrameLayout mirrorFrame;

    public BlurFragment blurFragment;
    public TextStickerFragment textStickerFragment;
    public EmojiFragment emojiFragment;

    public FilterFragment filterFragment;

    public MB_StickerView stickerView;

    public ImageView backgroundBlurImage;
    public ImageView mainImage;
    public ImageView overlayImage;

    public ImageView squareOverlay;

    public RelativeLayout mainLayout;
    public RelativeLayout canvasLayout;
    /**
     * Source path of the image. The blur methods decode it again on each call, so blurs never
     * stack on one another.
     */
    public String filePath;
    /**
     * Read from the intent extra "position", with 0 as the default. In this class it is only
     * logged.
     */
    public int position = 0;

    /**
     * Requires bindViews to have run first, because the failure path uses filterContainer and the
     * success path adds views to canvasLayout.
     */
    public final void loadImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.filePath = path;
        // The sample size is chosen against ScreenUtils.width, so large photos are decoded
        // smaller. A null result sends control to the failure branch below.
        this.currentBitmap = ImageUtils.decodeBitmap(path, ImageUtils.getSampleSize(path, ScreenUtils.width));
        Bitmap bitmap = this.currentBitmap;
        if (bitmap != null) {
            this.imageLayoutParams = new FrameLayout.LayoutParams(ScreenUtils.width, ScreenUtils.height);
            this.imageLayoutParams.gravity = Gravity.CENTER;
            // Glide loads the path itself into both image views, separately from currentBitmap, so
            // what they show does not depend on the bitmap decoded above.
            Glide.with(getApplicationContext()).load(path).into(this.mainImage);
            Glide.with(getApplicationContext()).load(path).into(this.backgroundBlurImage);

            // Adds the overlay to canvasLayout at full screen size, then a square of screen width
            // by screen width. The square goes in later, so it is drawn above the overlay.
            ImageView overlay = ImageViewFactory.create(this, ScreenUtils.width, ScreenUtils.height);
            this.overlayImage = overlay;
            this.canvasLayout.addView(overlay);
            ImageView square = ImageViewFactory.create(this, ScreenUtils.width, ScreenUtils.width);
            this.squareOverlay = square;
            this.canvasLayout.addView(square);

            return;
        }
        // Reached only when decoding returned null. The filter container is disabled and a short
        // toast is shown, and no overlay views are created.
        RelativeLayout relativeLayout = this.filterContainer;
        relativeLayout.setEnabled(false);
        Toast.makeText(this, "Images could not load", Toast.LENGTH_SHORT).show();
    }


    /**
     * Takes a drawable resource id, wraps it as a sticker and adds it to the sticker view. It then
     * shows the emoji fragment, switches the flipper to child 5 and clears all tool highlights.
     */
    public void addSticker(Integer drawableId) {
        Drawable drawable = ContextCompat.getDrawable(this, drawableId);
        DrawableSticker drawableSticker = new DrawableSticker(drawable);
        this.stickerView.addSticker(drawableSticker, 1);
        this.emojiFragment.show();
        initToolViews();
        this.viewFlipper.setDisplayedChild(5);
        updateToolColors(4);
    }

    /**
     * Builds a centred text sticker from the given text, colours, size and typeface, adds it to
     * the sticker view, then shows the text fragment on flipper child 5. Tool highlights are
     * cleared first.
     */
    public void addTextSticker(String text, int textColor, int backgroundColor, int textSize, Typeface typeface) {
        updateToolColors(4);
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTextColor(textColor);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.setTextSize(textSize);
        textSticker.setTypeface(typeface);
        this.stickerView.addTextSticker(textSticker);
        // getDrawable(int) and Drawable.setTint need API 21. Below that the sticker keeps no
        // tinted background, and backgroundColor goes unused.
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = getDrawable(R.drawable.tempdrawable);
            drawable.setTint(backgroundColor);
            textSticker.setBackground(drawable);
        }
        // Runs after every setter, including the background one, so that all settings are in place
        // before build().
        textSticker.build();
        this.textStickerFragment.show();
        initToolViews();
        this.viewFlipper.setDisplayedChild(5);
    }

    // Averages each pixel's eight neighbours at the given distance, halving the distance until it reaches 1.
    public final Bitmap blurBitmap(Bitmap bitmap, int radius) {
        // Runs on every pixel through a single int array, so the cost grows with width × height ×
        // number of passes. A null bitmap throws here, and the callers catch it.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Example: radius 8 gives passes at 8, 4, 2 and 1, which is four passes. A radius of 0 or
        // less gives no pass at all and returns an unblurred copy.
        while (radius >= 1) {
            // Pixels closer than radius to any edge are skipped on that pass. If a side is no
            // longer than 2 × radius, the loop does not run at all. Pixels are written in place,
            // so the three upper neighbours and the left neighbour read here already hold this
            // pass's averages.
            for (int y = radius; y < height - radius; y++) {
                for (int x = radius; x < width - radius; x++) {
                    int topIndex = ((y - radius) * width) + x;
                    int topLeft = pixels[topIndex - radius];
                    int topRight = pixels[topIndex + radius];
                    int top = pixels[topIndex];
                    int bottomIndex = ((y + radius) * width) + x;
                    int bottomLeft = pixels[bottomIndex - radius];
                    int bottomRight = pixels[bottomIndex + radius];
                    int bottom = pixels[bottomIndex];
                    int centerIndex = (y * width) + x;
                    int left = pixels[centerIndex - radius];
                    int right = pixels[centerIndex + radius];
                    // Each colour channel is masked out of all eight neighbours, summed, shifted
                    // right by 3 to divide by 8, then masked again. The second mask drops bits the
                    // shift moved below the channel. Alpha is forced to fully opaque. Example:
                    // blue values 8, 16 and six zeros sum to 24, and 24 >> 3 = 3. The largest red
                    // sum, 8 × 0xFF0000, still fits in an int.
                    pixels[centerIndex] = ((((topLeft & 65280) + (topRight & 65280) + (top & 65280) + (bottomLeft & 65280) + (bottomRight & 65280) + (bottom & 65280) + (left & 65280) + (right & 65280)) >> 3) & 65280)
                            | ((((topLeft & 255) + (topRight & 255) + (top & 255) + (bottomLeft & 255) + (bottomRight & 255) + (bottom & 255) + (left & 255) + (right & 255)) >> 3) & 255)
                            | ((((topLeft & 16711680) + (topRight & 16711680) + (top & 16711680) + (bottomLeft & 16711680) + (bottomRight & 16711680) + (bottom & 16711680) + (left & 16711680) + (right & 16711680)) >> 3) & 16711680)
                            | -16777216;
                }
            }
            radius /= 2;
        }
        // The result is a new bitmap with the input's config. This method only reads the input
        // bitmap and never writes to it.
        Bitmap blurred = Bitmap.createBitmap(width, height, bitmap.getConfig());
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Shows the text fragment and moves the flipper to child 5 without making the flipper visible.
     * Any exception, for example a fragment field still null, is printed and ignored.
     */
    public void showTextSticker() {
        try {
            this.textStickerFragment.show();
            initToolViews();
            this.viewFlipper.setDisplayedChild(5);
            updateToolColors(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the blur tool opens. Each of the emoji, filter and text fragments that reports
     * isStale() is fetched again by its tag and shown. The blur fragment is fetched and shown when
     * it does not report stale.
     */
    public void restoreFragmentsForBlur() {
        // The tags looked up in these methods match those used in the add*Fragment methods. If a
        // lookup finds nothing, show() on null throws inside the try, and the exception is
        // printed.
        if (this.emojiFragment.isStale()) {
            try {
                this.emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.filterFragment.isStale()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.textStickerFragment.isStale()) {
            try {
                this.textStickerFragment = (TextStickerFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!this.blurFragment.isStale()) {
            try {
                this.blurFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                this.blurFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the filter tool opens. Stale text and emoji fragments are fetched again and
     * shown, and the filter fragment is fetched and hidden when it is not stale.
     */
    public void restoreFilterState() {
        if (this.textStickerFragment.isStale()) {
            try {
                this.textStickerFragment = (TextStickerFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.emojiFragment.isStale()) {
            try {
                this.emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!this.filterFragment.isStale()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Highlights one tool in yellow and paints the other three white, on both icon and label: 0
     * filter, 1 add-text, 2 blur, 3 emoji. Any value of 4 sets all four white. Values outside 0 to
     * 4 change nothing.
     */
    public void updateToolColors(int i) {
        if (i == 0) {
            // The icon tint uses MULTIPLY, so the final colour is the chosen colour multiplied by
            // the icon's own pixels, not a flat fill.
            this.filterIcon.setColorFilter(ContextCompat.getColor(this, R.color.yellow), PorterDuff.Mode.MULTIPLY);
            this.filterLabel.setTextColor(getResources().getColor(R.color.yellow));
            this.addTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.addTextLabel.setTextColor(getResources().getColor(R.color.white));
            this.blurIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.blurLabel.setTextColor(getResources().getColor(R.color.white));
            this.emojiIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.emojiLabel.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 1) {
            this.filterIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.filterLabel.setTextColor(getResources().getColor(R.color.white));
            this.addTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.yellow), PorterDuff.Mode.MULTIPLY);
            this.addTextLabel.setTextColor(getResources().getColor(R.color.yellow));
            this.blurIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.blurLabel.setTextColor(getResources().getColor(R.color.white));
            this.emojiIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.emojiLabel.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 2) {
            this.filterIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.filterLabel.setTextColor(getResources().getColor(R.color.white));
            this.addTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.addTextLabel.setTextColor(getResources().getColor(R.color.white));
            this.blurIcon.setColorFilter(ContextCompat.getColor(this, R.color.yellow), PorterDuff.Mode.MULTIPLY);
            this.blurLabel.setTextColor(getResources().getColor(R.color.yellow));
            this.emojiIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.emojiLabel.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 3) {
            this.filterIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.filterLabel.setTextColor(getResources().getColor(R.color.white));
            this.addTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.addTextLabel.setTextColor(getResources().getColor(R.color.white));
            this.blurIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.blurLabel.setTextColor(getResources().getColor(R.color.white));
            this.emojiIcon.setColorFilter(ContextCompat.getColor(this, R.color.yellow), PorterDuff.Mode.MULTIPLY);
            this.emojiLabel.setTextColor(getResources().getColor(R.color.yellow));
        } else if (i == 4) {
            this.filterIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.filterLabel.setTextColor(getResources().getColor(R.color.white));
            this.addTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.addTextLabel.setTextColor(getResources().getColor(R.color.white));
            this.blurIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.blurLabel.setTextColor(getResources().getColor(R.color.white));
            this.emojiIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            this.emojiLabel.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Called when the emoji tool opens. Stale text and filter fragments are shown again, a stale
     * blur fragment is hidden, and the emoji fragment is reset when it is not stale.
     */
    public void restoreEmojiState() {
        if (this.textStickerFragment.isStale()) {
            try {
                this.textStickerFragment = (TextStickerFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.filterFragment.isStale()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.blurFragment.isStale()) {
            try {
                this.blurFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                this.blurFragment.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!this.emojiFragment.isStale()) {
            try {
                this.emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows stale emoji and filter fragments. Hides a stale blur fragment, and shows the text
     * fragment when it is not stale (hidden).
     */
    public void restoreTextState() {
        if (this.emojiFragment.isStale()) {
            try {
                this.emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
                this.emojiFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.filterFragment.isStale()) {
            try {
                this.filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
                this.filterFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.blurFragment.isStale()) {
            try {
                this.blurFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur");
                this.blurFragment.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!this.textStickerFragment.isStale()) {
            try {
                this.textStickerFragment = (TextStickerFragment) getSupportFragmentManager().findFragmentByTag("TextSticker");
                this.textStickerFragment.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after bindViews, because loadImage depends on the views that bindViews finds.
     */
    public final void loadIntentImage() {
        this.filePath = getIntent().getStringExtra("FilePath");
        // A missing extra gives 0. A missing "FilePath" extra gives null, which is then passed on
        // to loadImage.
        position = getIntent().getIntExtra("position",0);
        Log.e("POSI", "iniEditormagic: "+ position);
        loadImage(this.filePath);
    }

    /**
     * Binds the layout views to fields and sets this activity as the click listener for save and
     * back. The flipper starts on child 6, and all tool highlights start cleared.
     */
    public final void bindViews() {
        this.saveButton = (ImageView) findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        this.backButton = (ImageView) findViewById(R.id.llBackMain);
        this.backButton.setOnClickListener(this);
        this.mirrorFrame = (FrameLayout) findViewById(R.id.frameLayoutMirror);
        this.mainLayout = (RelativeLayout) findViewById(R.id.rlMainALl);
        this.canvasLayout = (RelativeLayout) findViewById(R.id.rlMain);
        this.filterContainer = (RelativeLayout) findViewById(R.id.iv_filter);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper_editor);
        this.viewFlipper.setDisplayedChild(6);
        this.filterIcon = (ImageView) findViewById(R.id.iv_ic_filter);
        this.addTextIcon = (ImageView) findViewById(R.id.iv_ic_addtext);
        this.blurIcon = (ImageView) findViewById(R.id.iv_ic_blur);
        this.emojiIcon = (ImageView) findViewById(R.id.iv_ic_emoji);
        this.filterLabel = (TextView) findViewById(R.id.txt_ic_filter);
        this.addTextLabel = (TextView) findViewById(R.id.txt_ic_addtext);
        this.blurLabel = (TextView) findViewById(R.id.txt_ic_blur);
        this.emojiLabel = (TextView) findViewById(R.id.txt_ic_emoji);
        updateToolColors(4);
        // The sticker view must be assigned before setupStickerIcons, which configures it.
        this.stickerView = (MB_StickerView) findViewById(R.id.sticker_view);
        setupStickerIcons();
        // Tapping the main layout hides the tool panel and clears every tool
        // highlight.
        this.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Lyrical_PhotoEditorActivity.viewFlipper.setVisibility(View.GONE);
                Lyrical_PhotoEditorActivity.this.updateToolColors(4);
            }
        });
    }

    /**
     * Re-decodes the source image and blurs it with the given radius into currentBitmap. The view
     * is given the previous currentBitmap before the new blur is made, so the new result appears
     * only on a later call or after refreshBackground.
     */
    public void applyBlur(int i) {
        try {
            this.backgroundBlurImage.setImageBitmap(this.currentBitmap);
            this.currentBitmap = blurBitmap(ImageUtils.decodeBitmap(this.filePath, ImageUtils.getSampleSize(this.filePath, ScreenUtils.width)), i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the blur fragment under tag "Blur" into its container and hides it in the same
     * transaction. commit() schedules the change rather than applying it at once.
     */
    public void addBlurFragment() {
        try {
            this.blurFragment = new BlurFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_blur, this.blurFragment, "Blur");
            transaction.hide(this.blurFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the emoji fragment under tag "Emoji", hidden, into the frame_emoji container.
     */
    public void addEmojiFragment() {
        try {
            this.emojiFragment = new EmojiFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_emoji, this.emojiFragment, "Emoji");
            transaction.hide(this.emojiFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other three panels, the filter fragment is added without hide(), so it is the
     * panel that is visible at start.
     */
    public void addFilterFragment() {
        try {
            this.filterFragment = new FilterFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_filter, this.filterFragment, "Filter");
            transaction.commit();
            initToolViews();
            transaction.show(this.filterFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the text fragment under tag "TextSticker", hidden. The restore methods later look it up
     * by this tag.
     */
    public void addTextFragment() {
        try {
            this.textStickerFragment = new TextStickerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_text, this.textStickerFragment, "TextSticker");
            transaction.hide(this.textStickerFragment);
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the rendered layout as a numbered JPEG in a "com.lyricalvideo" folder under external
     * storage. The saved path is passed back through Lyrical_SwapAndEditActivity.editedImagePath,
     * and then the activity finishes.
     */
    public void saveEditedImage() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "com.lyricalvideo/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // listFiles() returns null if the folder cannot be listed. files.length then throws,
            // the inner catch logs it, nothing is saved and the user is told.
            File[] files = file.listFiles();
            File outputFile = null;
            try {
                // Width comes from canvasLayout and height from mainLayout. Drawing mainLayout
                // puts every child into the bitmap, including stickers and overlays.
                Bitmap bitmap = Bitmap.createBitmap(this.canvasLayout.getWidth(), this.mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
                this.mainLayout.draw(new Canvas(bitmap));
                // The file is named after how many entries the folder held beforehand, or the next
                // number that no file has. Example: with 3 existing files, the name is "3.jpeg".
                int number = files.length;
                while (new File(file, number + ".jpeg").exists()) {
                    number++;
                }
                outputFile = new File(file.getAbsoluteFile() + "/" + number + ".jpeg");

                // The returned path becomes the shared result. A null return marks the save as
                // failed through the flag on the next line.
                Lyrical_SwapAndEditActivity.editedImagePath = ImageUtils.saveBitmap(outputFile.getAbsolutePath(), bitmap);
                // Set only once the edited image is written.
                Lyrical_SwapAndEditActivity.isReturnedFromEditor = Lyrical_SwapAndEditActivity.editedImagePath != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!Lyrical_SwapAndEditActivity.isReturnedFromEditor) {
                Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always runs, even if saving failed: the editor closes, with a tool panel open too.
        finish();
    }


    /**
     * Gives every sticker three corner icons, for delete, flip and zoom, each paired with its
     * event handler. The view is left unlocked so stickers can be edited, and the save path locks
     * it just before drawing.
     */
    public void setupStickerIcons() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.mb_crop_removeicon), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.mb_flip_img), 3);
        flipIcon.setIconEvent(new FlipIconEvent());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.mb_crop_scalemericon), 1);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        this.stickerView.setIcons(Arrays.asList(new StickerIcon[]{deleteIcon, flipIcon, zoomIcon}));
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
    }


    /**
     * Filled once, lazily, by initToolViews. Only the first four of the six slots are assigned.
     */
    public View[] toolViews;

    /**
     * The null check makes the lookups run only on the first call. If an exception interrupts
     * them, the partly filled array is kept and the lookups are not tried again.
     */
    public final void initToolViews() {
        if (toolViews == null) {
            try {
                toolViews = new View[6];
                toolViews[0] = findViewById(R.id.iv_blur);
                toolViews[1] = findViewById(R.id.iv_filter);
                toolViews[2] = findViewById(R.id.iv_emoji);
                toolViews[3] = findViewById(R.id.iv_addtext);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as applyBlur, but it first makes the background view visible. The view again shows the
     * previous currentBitmap, not the blur computed here.
     */
    public void showBlurBackground(int i) {
        try {
            this.backgroundBlurImage.setVisibility(View.VISIBLE);
            this.backgroundBlurImage.setImageBitmap(this.currentBitmap);
            this.currentBitmap = blurBitmap(ImageUtils.decodeBitmap(this.filePath, ImageUtils.getSampleSize(this.filePath, ScreenUtils.width)), i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows whatever currentBitmap holds now, which makes the latest blur from applyBlur or
     * showBlurBackground visible.
     */
    public void refreshBackground() {
        try {
            this.backgroundBlurImage.setImageBitmap(this.currentBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOverlayImage(int resId) {
        Exception exception;
        // android.R.color.transparent hides the overlay; any other
        // resource is shown through Glide at 20% opacity.
        if (resId == android.R.color.transparent) {
            try {
                this.overlayImage.setVisibility(View.GONE);
                return;
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    return;
                } catch (Exception printFailure) {
                    exception = printFailure;
                }
            }
        } else {
            try {
                this.overlayImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(resId).into(this.overlayImage);
                this.overlayImage.setAlpha(0.2f);
                return;
            } catch (Exception e) {
                exception = e;
            }
        }
        // Reached only when the visible branch throws, or when printing the hide branch's
        // exception itself throws.
        exception.printStackTrace();
    }

    @Override
    public void onBackPressed() {
        // Tool highlights are cleared on every back press, whether the panel hides or the activity
        // finishes.
        updateToolColors(4);
        // Back hides an open tool panel first. Only a second press, with the
        // panel gone, finishes the activity.
        if (this.viewFlipper.getVisibility() == View.GONE) {
            finish();
        } else {
            this.viewFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Handles save, back and the four tool buttons. Each tool button shows the flipper, picks its
     * child (text 4, blur 5, emoji 3, filter 1), restores the fragment states and highlights
     * itself. Clicks from other views match no case and do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_save) {
            try {
                // Locks the sticker view before saving, so the rendered image is taken from a
                // locked view.
                stickerView.setLocked(true);
                saveEditedImage();
                // The text input is cleared after saveEditedImage, which has already called
                // finish(). Since finish() does not stop this method, the lines below still run.
                TextStickerFragment.textInput.setText("");
                TextStickerFragment.textInput.setTextColor(getResources().getColor(R.color.white));
                TextStickerFragment.textInput.setBackgroundColor(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id != R.id.llBackMain) {
            switch (id) {
                case R.id.iv_addtext:
                    try {
                        this.viewFlipper.setVisibility(View.VISIBLE);
                        initToolViews();
                        this.viewFlipper.setDisplayedChild(4);
                        restoreTextState();
                        updateToolColors(1);
                        TextStickerFragment.textInput.setText("");
                        TextStickerFragment.textInput.setTextColor(getResources().getColor(R.color.white));
                        TextStickerFragment.textInput.setBackgroundColor(0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.iv_blur:
                    try {
                        this.viewFlipper.setVisibility(View.VISIBLE);
                        initToolViews();
                        this.viewFlipper.setDisplayedChild(5);

                        restoreFragmentsForBlur();
                        updateToolColors(2);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.iv_emoji:
                    try {
                        this.viewFlipper.setVisibility(View.VISIBLE);
                        initToolViews();
                        this.viewFlipper.setDisplayedChild(3);

                        restoreEmojiState();
                        updateToolColors(3);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.iv_filter:
                    try {
                        this.viewFlipper.setVisibility(View.VISIBLE);
                        initToolViews();
                        this.viewFlipper.setDisplayedChild(1);

                        restoreFilterState();
                        updateToolColors(0);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
        } else {
            // The back button reuses onBackPressed, so one tap either hides an open panel or
            // closes the editor, and then the text input is cleared.
            updateToolColors(4);
            onBackPressed();
            TextStickerFragment.textInput.setText("");
            TextStickerFragment.textInput.setTextColor(getResources().getColor(R.color.white));
            TextStickerFragment.textInput.setBackgroundColor(0);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // From API 28, FLAG_LAYOUT_NO_LIMITS and the SHORT_EDGES cutout mode let content extend
        // into the display cutout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.mb_activity_photo_editor);

        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.llBanner));

        // These two views are bound before loadIntentImage, because loadImage loads the image into
        // both of them.
        this.mainImage = (ImageView) findViewById(R.id.img_main);
        this.backgroundBlurImage = (ImageView) findViewById(R.id.ivBackgroundBlur);

        // Order matters: bindViews supplies the views loadImage needs, and each fragment is
        // created before the restore methods can read it. The blur fragment is added before the
        // image loads, and the other three after.
        bindViews();
        addBlurFragment();
        loadIntentImage();
        addTextFragment();
        addEmojiFragment();
        addFilterFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Immersive mode is reapplied on every
            // resume because the system can clear it while the activity is away.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tool icons and labels, recoloured by updateToolColors. bindViews must assign them before the
     * first call to updateToolColors.
     */
    public ImageView blurIcon;
    public ImageView filterIcon;
    public ImageView emojiIcon;
    public ImageView addTextIcon;

    public ImageView saveButton;
    public TextView emojiLabel;
    public TextView filterLabel;
    public TextView blurLabel;
    public TextView addTextLabel;
    public ImageView backButton;
    /**
     * The filter tool's container. It is disabled when the image cannot be decoded.
     */
    public RelativeLayout filterContainer;

}
