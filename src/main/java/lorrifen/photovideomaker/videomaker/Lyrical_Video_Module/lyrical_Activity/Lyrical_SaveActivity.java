package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import app.lyrical.ui.AlphaPageTransformer;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.FlipPageTransformer;
import app.lyrical.ui.CubePageTransformer;
import app.lyrical.ui.StackPageTransformer;
import app.lyrical.ui.DepthPageTransformer;
import app.lyrical.ui.RotatePageTransformer;
import app.lyrical.ui.SpinPageTransformer;
import app.lyrical.ui.AnimationFactory;
import app.lyrical.ui.TossPageTransformer;
import app.lyrical.ui.AnimationTask;
import app.lyrical.ui.FadePageTransformer;
import app.lyrical.ui.OverlayStore;
import app.lyrical.ui.ScalePageTransformer;
import app.lyrical.ui.ScaleInPageTransformer;
import app.lyrical.ui.HomeFragment;
import app.lyrical.ui.StoragePaths;
import app.lyrical.ui.LyricalCategoryFragment;
import app.lyrical.ui.PopPageTransformer;
import app.lyrical.ui.ParallaxPageTransformer;
import app.lyrical.ui.NonePageTransformer;
import app.lyrical.ui.SlidePageTransformer;
import app.lyrical.ui.ActivityTransition;
import app.lyrical.ui.AdManager;
import app.lyrical.ui.TurnPageTransformer;
import app.lyrical.ui.LyricalTextLayout;
import app.lyrical.ui.ZoomOutPageTransformer;
import app.lyrical.ui.TransitionPageTransformer;
import app.lyrical.ui.BouncePageTransformer;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Service.Lyrical_BackgroundService;
import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Utils.Lyrical_CustomViewPager;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_MainActivity;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;

/**
 * The views and progress bars are held in static fields so that static helpers such as
 * updateProgressLabel and animateProgress can reach the current screen's widgets without an
 * activity reference; each onCreate overwrites them with the views of the newest instance.
 */
public class Lyrical_SaveActivity extends AppCompatActivity {
    /**
     * Latest FFmpeg statistics snapshot; it is written only inside a queued callable, so it
     * changes on the thread that drains pendingCallables, and resetStatistics sets it back to
     * null.
     */
    public static Statistics statistics;
    public static ProgressBar progressDialogBar;
    /**
     * The main bar tracks the capture (effects) stage and the second bar tracks the render stage;
     * onCreate gives both a maximum of 10000 to match the scaling in animateProgress.
     */
    public static ProgressBar mainProgressBar;
    public static ProgressBar secondProgressBar;
    public static TextView effectsText;
    public static TextView renderText;
    /**
     * Lets ObjectAnimator read and write RainbowGradientSpan.spanFraction through these two
     * methods instead of by reflection; the name string only labels the property.
     */
    public static final Property<RainbowGradientSpan, Float> spanFractionProperty = new Property<RainbowGradientSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
        @Override
        public Float get(RainbowGradientSpan rainbowGradientSpan) {
            return rainbowGradientSpan.getSpanFraction();
        }

        @Override
        public void set(RainbowGradientSpan rainbowGradientSpan, Float f) {
            rainbowGradientSpan.setSpanFraction(f);
        }
    };
    /**
     * When TRUE, onCreate wires only the progress views and a button that opens the home screen;
     * onResume, onStop and the save dialog then skip every restart and reset of the capture stage.
     */
    public static Boolean testMode = Boolean.FALSE;
    /**
     * Filled once by the static block below; each entry's toString gives the transformer's simple
     * class name, for example "CubePageTransformer", in the order the classes are added.
     */
    public static ArrayList<TransitionItem> transitionTypes;
    public static TextView titleText;
    public static AlertDialog progressDialog;

    static {
        (transitionTypes = new ArrayList<>()).add(new TransitionItem(NonePageTransformer.class));
        transitionTypes.add(new TransitionItem(ScalePageTransformer.class));
        transitionTypes.add(new TransitionItem(ScaleInPageTransformer.class));
        transitionTypes.add(new TransitionItem(SlidePageTransformer.class));
        transitionTypes.add(new TransitionItem(FlipPageTransformer.class));
        transitionTypes.add(new TransitionItem(PopPageTransformer.class));
        transitionTypes.add(new TransitionItem(ParallaxPageTransformer.class));
        transitionTypes.add(new TransitionItem(ZoomOutPageTransformer.class));
        transitionTypes.add(new TransitionItem(BouncePageTransformer.class));
        transitionTypes.add(new TransitionItem(CubePageTransformer.class));
        transitionTypes.add(new TransitionItem(StackPageTransformer.class));
        transitionTypes.add(new TransitionItem(DepthPageTransformer.class));
        transitionTypes.add(new TransitionItem(RotatePageTransformer.class));
        transitionTypes.add(new TransitionItem(SpinPageTransformer.class));
        transitionTypes.add(new TransitionItem(FadePageTransformer.class));
        transitionTypes.add(new TransitionItem(TossPageTransformer.class));
        transitionTypes.add(new TransitionItem(TurnPageTransformer.class));
    }

    /**
     * A concurrent queue so the statistics callback can add work from its own thread while
     * pollRunnable removes items on the handler's thread.
     */
    public static final Queue<Callable<Object>> pendingCallables = new ConcurrentLinkedQueue();
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, which
     * here is the thread that initializes this class; pollRunnable therefore runs on that thread.
     */
    public static final Handler pollHandler = new Handler();

    // Runs every queued callable, then checks the queue again after 250 ms.
    public static final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            Callable poll;
            // Polling until the queue returns null also runs callables that were added during this
            // pass; an exception from one callable is swallowed so the rest still run.
            do {
                poll = pendingCallables.poll();
                if (poll != null) {
                    try {
                        poll.call();
                    } catch (Exception ignored) {
                    }
                }
            } while (poll != null);
            // Reposting itself keeps the loop alive for as long as the handler's thread runs; no
            // code in this class removes it from pollHandler.
            pollHandler.postDelayed(this, 250L);
        }
    };
    /**
     * Gates screenshotRunnable; stepRunnable clears it after the eighth step, and the save dialog
     * and onResume set it again before restarting.
     */
    public Boolean captureEnabled = Boolean.TRUE;
    /**
     * Index of the next frame file; takeScreenshotOfView names files Image-0.jpg, Image-1.jpg and
     * so on, and onStop sets it back to 0 so a restarted capture numbers from the start again.
     */
    public int imageCounter = 0;
    /**
     * While FALSE, onBackPressed does nothing, so the back key cannot leave this screen.
     */
    public Boolean finishOnBack = Boolean.FALSE;
    /**
     * Both stepRunnable and screenshotRunnable do nothing while this is FALSE; onStop clears it,
     * and onResume restarts capture only when it finds it FALSE.
     */
    public Boolean processingActive = Boolean.TRUE;
    /**
     * Set when the user presses Done in the save dialog; a non-null value is required before
     * stepRunnable starts the service and before onResume restarts capture.
     */
    public File outputFile = null;
    public Lyrical_CustomViewPager viewPager;
    /**
     * Up to three lyric line views for the current page; every use checks element 0 first and
     * reaches element 1 and element 2 only through the length and null checks, so element 2 is
     * used only if element 1 exists.
     */
    public TextView[] textViews;
    /**
     * inSampleSize 8 makes BitmapFactory decode at one eighth of the width and height, so an image
     * has 1/64 of its pixels, for decodes that are given these options.
     */
    public BitmapFactory.Options bitmapOptions;
    /**
     * The rainbow animator for theme 6; playTextAnimation cancels it on each call, so it never
     * runs past the next 5 s step.
     */
    public ObjectAnimator textAnimator;
    public View videoFrame;
    public Animation swipeRightAnimation;
    public Animation swipeLeftAnimation;
    public Animation headInAnimation;
    /**
     * Number of leading characters that typeWriterRunnable has colored so far; playTextAnimation
     * resets it to 0 for each new line.
     */
    public int typedCharCount = 0;
    public Animation handComeLeftAnimation;
    public Animation handComeRightAnimation;
    public Animation arrowAnimation;
    public Animation cross1Animation;
    public Animation cross2Animation;
    public Animation cross3Animation;
    public Animation cross4Animation;
    public Animation centerZoomRotateAnimation;
    /**
     * Decides the swipe direction for variant 4; restartProcessing and the end of the capture
     * stage set it back to TRUE so each run starts by swiping right.
     */
    public Boolean animationToggle = Boolean.TRUE;
    public Animation zoomInTextAnimation;
    public Animation zoomOutTextAnimation;
    /**
     * Overlay animations started by restartProcessing; they are stopped and the list is cleared
     * before a new one is added and when the capture stage ends.
     */
    public final List<AnimationTask> runningTasks = new ArrayList<>();
    public int[] gradientColors = new int[]{Color.YELLOW, Color.GREEN, Color.WHITE, Color.RED};
    public LinearLayout textContainer;
    public Button backProcessButton;
    public Boolean backgroundRunning;
    /**
     * Percentage of the capture stage; each step adds 12.5, so the eighth step reaches 100.
     */
    public float progressPercent = 0.0F;
    public int effectStepCount = 0;
    /**
     * stepHandler and screenshotHandler are set to null when the capture stage ends and replaced
     * by restartProcessing, so every other use null-checks them first.
     */
    public Handler stepHandler = new Handler();
    public Handler screenshotHandler = new Handler();
    public LinearLayout progressLayout;
    public TextView redText;
    /**
     * TRUE while the capture stage belongs to this screen; it turns FALSE when the service is
     * started, after which onStop no longer resets progress and the background button starts to
     * respond.
     */
    public Boolean foregroundActive = Boolean.TRUE;
    /**
     * saveRequested and pendingBackgroundStart form a handshake between the dialog's Done button
     * and the end of the capture stage: whichever side finds the other already done starts the
     * service.
     */
    public Boolean saveRequested = Boolean.FALSE;
    /**
     * Index of the next ViewPager page; stepRunnable passes the current value to setCurrentItem
     * and then increments it, so textPageIndex - 1 is always the page just shown.
     */
    public int textPageIndex = 0;
    public SaveImagePagerAdapter pagerAdapter;
    public Boolean pendingBackgroundStart = Boolean.FALSE;
    /**
     * Container into which restartProcessing asks AnimationFactory to place the overlay animation
     * for themes 6, 9 and 11.
     */
    public FrameLayout animationContainer;
    /**
     * Length of the chosen song in milliseconds, which is the length of the video it renders.
     */
    public long duration;

    // Shows the next lyric page every 5 s; after 8 pages stops capturing and starts the background service.
    public Runnable stepRunnable = new Runnable() {

        @Override
        public void run() {
            if (processingActive) {
                // With eight steps 5 s apart, the capture stage lasts about 40 s after the first
                // step, which restartProcessing posts 100 ms after it starts.
                int i = effectStepCount;
                if (i < 8) {
                    TextView[] textViews = Lyrical_SaveActivity.this.textViews;
                    // Running animations on the old lines are cleared before the page changes, so
                    // they do not keep running on views that are about to be removed.
                    if (!(textViews == null || textViews[0] == null)) {
                        textViews[0].clearAnimation();
                        TextView[] textViews2 = Lyrical_SaveActivity.this.textViews;
                        if (textViews2.length > 1 && textViews2[1] != null) {
                            textViews2[1].clearAnimation();
                            TextView[] textViews3 = Lyrical_SaveActivity.this.textViews;
                            if (textViews3.length > 2 && textViews3[2] != null) {
                                textViews3[2].clearAnimation();
                            }
                        }
                    }
                    // The post-increment shows page 0 on the first step, which is already current
                    // after setAdapter, so the first step does not scroll; step k then scrolls
                    // smoothly to page k - 1 through the page transformer chosen in onCreate.
                    viewPager.setCurrentItem(textPageIndex++, true);

                    // The old line views are removed from the container before new ones are
                    // created for the new page, so lines from different pages never stack.
                    if (textContainer.getChildCount() > 0) {
                        textContainer.removeAllViews();
                        textContainer.removeAllViewsInLayout();
                    }
                    TextView[] textViews4 = Lyrical_SaveActivity.this.textViews;
                    if (!(textViews4 == null || textViews4[0] == null)) {
                        textViews4[0].setVisibility(View.GONE);
                        TextView[] textViews5 = Lyrical_SaveActivity.this.textViews;
                        if (textViews5.length > 1 && textViews5[1] != null) {
                            textViews5[1].setVisibility(View.GONE);
                            TextView[] textViews6 = Lyrical_SaveActivity.this.textViews;
                            if (textViews6.length > 2 && textViews6[2] != null) {
                                textViews6[2].setVisibility(View.GONE);
                            }
                        }
                    }
                    Lyrical_SaveActivity activity = Lyrical_SaveActivity.this;
                    // textPageIndex - 1 is the page just passed to setCurrentItem; for example,
                    // the second step shows page 1 and builds the lines for page 1.
                    activity.textViews = LyricalTextLayout.createViews(activity, textContainer, textPageIndex - 1, 12.0f);

                    TextView[] textViews8 = Lyrical_SaveActivity.this.textViews;
                    if (!(textViews8 == null || textViews8[0] == null)) {
                        textViews8[0].setVisibility(View.VISIBLE);
                        TextView[] textViews9 = Lyrical_SaveActivity.this.textViews;
                        if (textViews9.length > 1 && textViews9[1] != null) {
                            textViews9[1].setVisibility(View.VISIBLE);
                            TextView[] textViews10 = Lyrical_SaveActivity.this.textViews;
                            if (textViews10.length > 2 && textViews10[2] != null) {
                                textViews10[2].setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // For themes 0 and 6 to 10, variant 0 plays whenever direction is 0 to 4 and
                    // nothing plays for other directions; inside variant 0 the theme then picks
                    // the actual effect, so theme 0 gets the three-line fade-in.
                    if (Lyrical_VideoEditActivity.currentTheme == 0) {
                        int dir = Lyrical_VideoEditActivity.direction;
                        if (dir != 0) {
                            if (dir == 1 || dir == 2 || dir == 3 || dir == 4) {
                                playTextAnimation(0);
                            }
                        } else if (Lyrical_VideoEditActivity.useAlternateDirection) {
                            playTextAnimation(0);
                        } else {
                            playTextAnimation(0);
                        }
                    } else if (Lyrical_VideoEditActivity.currentTheme == 1) {
                        int dir = Lyrical_VideoEditActivity.direction;
                        if (dir == 0) {
                            if (!Lyrical_VideoEditActivity.useAlternateDirection) {
                                playTextAnimation(2);
                            } else {
                                playTextAnimation(1);
                            }
                        } else if (dir != 1) {
                            if (dir != 2) {
                                if (dir == 3) {
                                    playTextAnimation(1);
                                } else if (dir == 4) {
                                    playTextAnimation(2);
                                }
                            } else {
                                playTextAnimation(2);
                            }
                        } else {
                            playTextAnimation(1);
                        }
                    } else if (Lyrical_VideoEditActivity.currentTheme == 2) {
                        playTextAnimation(3);
                    } else if (Lyrical_VideoEditActivity.currentTheme == 3) {
                        playTextAnimation(4);
                    } else if (Lyrical_VideoEditActivity.currentTheme == 4) {
                        playTextAnimation(5);
                    } else if (Lyrical_VideoEditActivity.currentTheme == 5) {
                        playTextAnimation(6);
                    } else if (Lyrical_VideoEditActivity.currentTheme == 6) {
                        int dir = Lyrical_VideoEditActivity.direction;
                        if (dir != 0) {
                            if (dir == 1 || dir == 2 || dir == 3 || dir == 4) {
                                playTextAnimation(0);
                            }
                        } else if (Lyrical_VideoEditActivity.useAlternateDirection) {
                            playTextAnimation(0);
                        } else {
                            playTextAnimation(0);
                        }
                    } else if (Lyrical_VideoEditActivity.currentTheme == 7) {
                        int dir = Lyrical_VideoEditActivity.direction;
                        if (dir != 0) {
                            if (dir == 1 || dir == 2 || dir == 3 || dir == 4) {
                                playTextAnimation(0);
                            }
                        } else if (Lyrical_VideoEditActivity.useAlternateDirection) {
                            playTextAnimation(0);
                        } else {
                            playTextAnimation(0);
                        }
                    } else if (Lyrical_VideoEditActivity.currentTheme == 8) {
                        int dir = Lyrical_VideoEditActivity.direction;
                        if (dir != 0) {
                            if (dir == 1 || dir == 2 || dir == 3 || dir == 4) {
                                playTextAnimation(0);
                            }
                        } else if (Lyrical_VideoEditActivity.useAlternateDirection) {
                            playTextAnimation(0);
                        } else {
                            playTextAnimation(0);
                        }
                    } else if (Lyrical_VideoEditActivity.currentTheme == 9) {
                        int dir = Lyrical_VideoEditActivity.direction;
                        if (dir != 0) {
                            if (dir == 1 || dir == 2 || dir == 3 || dir == 4) {
                                playTextAnimation(0);
                            }
                        } else if (Lyrical_VideoEditActivity.useAlternateDirection) {
                            playTextAnimation(0);
                        } else {
                            playTextAnimation(0);
                        }
                    } else if (Lyrical_VideoEditActivity.currentTheme == 10) {
                        int dir = Lyrical_VideoEditActivity.direction;
                        if (dir != 0) {
                            if (dir == 1 || dir == 2 || dir == 3 || dir == 4) {
                                playTextAnimation(0);
                            }
                        } else if (Lyrical_VideoEditActivity.useAlternateDirection) {
                            playTextAnimation(0);
                        } else {
                            playTextAnimation(0);
                        }
                    } else if (Lyrical_VideoEditActivity.currentTheme == 11) {
                        playTextAnimation(0);
                    }
                    // The screenshot loop is started only on the first step, 45 ms after the first
                    // text animation begins; later steps rely on screenshotRunnable reposting
                    // itself, so the loop is never posted twice.
                    if (firstStep) {
                        firstStep = false;
                        screenshotHandler.postDelayed(screenshotRunnable, 45L);
                    }
                    effectStepCount++;
                    // The int cast truncates: 12.5 shows as "(12%)" and moves the bar to 1200, and
                    // 37.5 shows as "(37%)"; the eighth step reaches exactly 100.
                    float f = progressPercent;
                    progressPercent = (float) (f + 12.5d);
                    Lyrical_SaveActivity.animateProgress(mainProgressBar, (int) progressPercent);
                    if (progressPercent >= 100.0f) {
                        effectsText.setText("(100%)");
                    } else {
                        effectsText.setText("(" + ((int) progressPercent) + "%)");
                    }
                    System.gc();
                    // The next step is posted only from this branch, so the chain stops by itself
                    // once the count reaches 8.
                    stepHandler.postDelayed(this, 5000L);
                    return;
                }
                // This branch runs on the ninth call, when eight steps are done: capture stops,
                // all pending posts on both handlers are dropped, and the typewriter stops
                // ticking.
                captureEnabled = Boolean.FALSE;
                screenshotHandler.removeCallbacks(screenshotRunnable);
                screenshotHandler.removeCallbacksAndMessages(null);
                stepHandler.removeCallbacks(this);
                stepHandler.removeCallbacksAndMessages(null);
                try {
                    Handler handler = Lyrical_SaveActivity.this.typeWriterHandler;
                    if (handler != null) {
                        Runnable runnable = Lyrical_SaveActivity.this.typeWriterRunnable;
                        if (runnable != null) {
                            try {
                                handler.removeCallbacks(runnable);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Nulling the handlers means any later use must go through a null check, as onStop
                // and restartProcessing do; restartProcessing creates new ones.
                screenshotHandler = null;
                stepHandler = null;
                screenshotRunnable = null;
                // If Done has not been pressed yet, the flag makes the dialog's Done button start
                // the service itself; otherwise the service starts here, provided an output file
                // was chosen.
                if (!saveRequested) {
                    pendingBackgroundStart = true;
                } else if (Lyrical_SaveActivity.this.outputFile != null) {
                    foregroundActive = Boolean.FALSE;
                    redText.setVisibility(View.INVISIBLE);
                    Lyrical_SaveActivity.this.backProcessButton.setEnabled(true);
                    Lyrical_SaveActivity.this.backProcessButton.setTextColor(Color.WHITE);
                    Lyrical_SaveActivity.this.backProcessButton.setText("Run in Background");
                    // saveToGallery is sent as the "setSave" extra, so the service receives FALSE
                    // from this path and from the dialog path alike.
                    saveToGallery = false;
                    Lyrical_SaveActivity.this.backgroundRunning = true;
                    Lyrical_SaveActivity.titleText.setText("Process Running (2/2) ");
                    try {
                        // The overlay animations are stopped and the list is cleared, so nothing
                        // keeps drawing in animationContainer once capture has ended.
                        if (Lyrical_SaveActivity.this.runningTasks.size() != 0) {
                            try {
                                for (AnimationTask animationTask : Lyrical_SaveActivity.this.runningTasks) {
                                    animationTask.stop();
                                }
                                Lyrical_SaveActivity.this.runningTasks.clear();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // From Android 8 the platform limits plain startService calls for apps in the
                    // background, so startForegroundService is used there; it requires the service
                    // to call startForeground within a few seconds.
                    boolean oreoOrLater = Lyrical_SaveActivity.this.isOreoOrLater();
                    try {
                        if (oreoOrLater) {
                            Intent serviceIntent = new Intent(Lyrical_SaveActivity.this, Lyrical_BackgroundService.class);
                            serviceIntent.putExtra("audiopath", LyricalCategoryFragment.audioPath);
                            // File implements Serializable, so the output file travels in the
                            // intent as a Serializable extra; the two branches differ only in how
                            // the service is started.
                            serviceIntent.putExtra("OutputPath", Lyrical_SaveActivity.this.outputFile);
                            serviceIntent.putExtra("setSave", Lyrical_SaveActivity.this.saveToGallery);
                            startForegroundService(serviceIntent);
                        } else {
                            Intent serviceIntent = new Intent(Lyrical_SaveActivity.this, Lyrical_BackgroundService.class);
                            serviceIntent.putExtra("audiopath", LyricalCategoryFragment.audioPath);
                            serviceIntent.putExtra("OutputPath", Lyrical_SaveActivity.this.outputFile);
                            serviceIntent.putExtra("setSave", Lyrical_SaveActivity.this.saveToGallery);
                            startService(serviceIntent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                animationToggle = true;
            }
        }
    };

    // Colors one more character of the current lyric line red on each tick.
    public Runnable typeWriterRunnable = new Runnable() {

        @Override
        public void run() {
            // Counts run from 0 to the full length inclusive, so a line of n characters takes n +
            // 1 ticks; for "Hi" the ticks color none, then "H", then "Hi", and the fourth tick
            // finds 3 > 2, resets the count and stops.
            if (Lyrical_SaveActivity.this.typedCharCount <= Lyrical_SaveActivity.this.typedText.length()) {
                final SpannableString spannableString = new SpannableString(Lyrical_SaveActivity.this.typedText);
                // The colored range always starts at 0,
                // so with a count of 0 the span is empty and the text is shown uncolored.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, Lyrical_SaveActivity.this.typedCharCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Sending the setText through runOnUiThread keeps the view update on the UI
                // thread; if this tick already runs there, the update happens at once.
                Lyrical_SaveActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Lyrical_SaveActivity.this.textViews[0].setText(spannableString);
                    }
                });
                Lyrical_SaveActivity activity = Lyrical_SaveActivity.this;
                activity.typedCharCount++;
                // When no handler is present, no further tick can be scheduled, so the count is
                // reset for the next line.
                Handler handler = Lyrical_SaveActivity.this.typeWriterHandler;
                if (handler != null) {
                    handler.postDelayed(this, typeDelayMs);
                } else {
                    Lyrical_SaveActivity.this.typedCharCount = 0;
                }
            } else {
                Lyrical_SaveActivity.this.typedCharCount = 0;
                Handler handler = Lyrical_SaveActivity.this.typeWriterHandler;
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
            }
        }
    };

    // Saves a frame of the video view every 45 ms while capturing is enabled.
    public Runnable screenshotRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The loop ends simply by not reposting once either flag is FALSE; only
                // restartProcessing with firstStep set starts it again.
                if (Lyrical_SaveActivity.this.processingActive && Lyrical_SaveActivity.this.captureEnabled) {
                    try {
                        takeScreenshotOfView(videoFrame);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The 45 ms delay counts from the end of each capture, so frames arrive at
                    // most about 22 per second (1000 / 45 ≈ 22.2), and fewer when drawing and
                    // encoding take longer.
                    Lyrical_SaveActivity.this.screenshotHandler.postDelayed(this, 45L);
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    };
    /**
     * Sent to the service as the "setSave" extra; both start paths set it to FALSE just before
     * building the intent.
     */
    public Boolean saveToGallery = Boolean.TRUE;
    public int startPage = 0;
    /**
     * When TRUE, the next step starts the screenshot loop; the dialog and onResume set it again
     * before each restart.
     */
    public Boolean firstStep = Boolean.TRUE;
    public Handler typeWriterHandler = new Handler();
    public String typedText = "";
    /**
     * Milliseconds between typewriter ticks, set from the line length in playTextAnimation before
     * the first tick is posted.
     */
    public int typeDelayMs = 0;

    /**
     * Work added here runs on pollHandler's thread at the next drain, so at most 250 ms later once
     * startPollingTasks has posted the loop.
     */
    public static void enqueueTask(Callable<Object> callable) {
        pendingCallables.add(callable);
    }

    /**
     * Queues a callable that returns null, so draining it has no effect beyond one pass of the
     * loop.
     */
    public static void enqueueNoOp() {
        enqueueTask(new Callable<Object>() {

            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * With effectsStage TRUE only the effects label and the main bar move; with FALSE the effects
     * stage is treated as finished, so the main bar jumps to 10000 and the second bar animates to
     * i. A null Boolean throws on unboxing and is swallowed by the catch.
     */
    public static void updateProgressLabel(final Boolean effectsStage, final int i) {
        try {
            if (effectsStage) {
                effectsText.setText("(" + i + "%)");
                Lyrical_SaveActivity.animateProgress(mainProgressBar, i);
                return;
            }
            renderText.setText("(" + i + "%)");
            effectsText.setText("(100%)");
            titleText.setText("Process Running (2/2) ");
            mainProgressBar.setProgress(10000);
            Lyrical_SaveActivity.animateProgress(secondProgressBar, i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void animateProgress(ProgressBar progressBar, int i) {
        // Progress bars use a maximum of 10000, so the percentage is scaled by 100 to get finer
        // steps; for example 37% becomes 3700. The animation always
        // starts from the bar's current value, so a lower value makes the bar run backwards.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), i * 100);
        // Each call starts a separate 500 ms decelerating animator; a call made while another is
        // running starts from the bar's value at that moment.
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Both the local snapshot and the library's stored statistics are cleared, so
     * updateStatisticsView does nothing until a new callback arrives.
     */
    public static void resetStatistics() {
        statistics = null;
        Config.resetStatistics();
    }

    /**
     * The first drain happens 250 ms after this call; onResume calls it on each resume.
     */
    public static void startPollingTasks() {
        pollHandler.postDelayed(pollRunnable, 250L);
    }

    public final void onSetupComplete() {
    }

    /**
     * Android 8.0 is API level 26, the first level that needs startForegroundService for the
     * service starts in this class.
     */
    public Boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Builds a full-screen, non-cancelable naming dialog; Done sets the output file and then
     * either starts the service or starts capture, and Cancel finishes the screen. Any exception
     * while building it is logged and no dialog appears.
     */
    public void showSaveDialog() {
        try {
            Dialog dialog = new Dialog(Lyrical_SaveActivity.this, lorrifen.photovideomaker.videomaker.R.style.myFullscreenAlertDialogStyle);
            dialog.setContentView(lorrifen.photovideomaker.videomaker.R.layout.mb_dialog_save);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // With FLAG_LAYOUT_NO_LIMITS and the SHORT_EDGES cutout mode, the dialog
                // can extend into a display cutout.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LinearLayout doneButton = dialog.findViewById(lorrifen.photovideomaker.videomaker.R.id.llDone);
            LinearLayout cancelButton = dialog.findViewById(lorrifen.photovideomaker.videomaker.R.id.llCancel);
            final EditText editText = dialog.findViewById(lorrifen.photovideomaker.videomaker.R.id.editText);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyymmss");
            Time time = new Time(System.currentTimeMillis());
            // The date pattern uses mm (minutes), not MM, after the year. For example, the 5th of
            // March 2024 at 10:07:42 formats as 050320240742.
            editText.setText(!"".equals(HomeFragment.searchQuery) ? "MyPic_Lyrical_" + simpleDateFormat.format(time) : simpleDateFormat.format(time));
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field shows an error and returns, leaving the dialog open; a name
                    // made only of spaces passes this check.
                    if (editText.getText().toString() == "" || editText.getText().toString() == null || editText.getText().toString().equalsIgnoreCase("")) {
                        editText.setError("Enter Files Name ");
                        return;
                    }
                    Lyrical_SaveActivity activity = Lyrical_SaveActivity.this;
                    // The file goes in StoragePaths.outputDir with ".mp4" appended, for example
                    // MyPic_Lyrical_050320240742.mp4; an existing file with the same name is
                    // deleted so the new video takes its place.
                    activity.outputFile = new File(StoragePaths.outputDir, editText.getText().toString() + ".mp4");
                    if (Lyrical_SaveActivity.this.outputFile.exists()) {
                        Lyrical_SaveActivity.this.outputFile.delete();
                    }
                    saveRequested = true;

                    // The capture stage has already ended and is waiting for a name, so the
                    // service is started here exactly as at the end of stepRunnable.
                    if (pendingBackgroundStart) {
                        foregroundActive = Boolean.FALSE;
                        redText.setVisibility(View.INVISIBLE);
                        Lyrical_SaveActivity.this.backProcessButton.setEnabled(true);
                        Lyrical_SaveActivity.this.backProcessButton.setTextColor(Color.WHITE);
                        Lyrical_SaveActivity.this.backProcessButton.setText("Run in Background");
                        saveToGallery = Boolean.FALSE;
                        backgroundRunning = Boolean.TRUE;
                        titleText.setText("Process Running (2/2) ");
                        if (isOreoOrLater()) {
                            Intent serviceIntent = new Intent(Lyrical_SaveActivity.this, Lyrical_BackgroundService.class);
                            serviceIntent.putExtra("audiopath", LyricalCategoryFragment.audioPath);
                            serviceIntent.putExtra("OutputPath", Lyrical_SaveActivity.this.outputFile);
                            serviceIntent.putExtra("setSave", saveToGallery);
                            startForegroundService(serviceIntent);
                        } else {
                            Intent serviceIntent = new Intent(Lyrical_SaveActivity.this, Lyrical_BackgroundService.class);
                            serviceIntent.putExtra("audiopath", LyricalCategoryFragment.audioPath);
                            serviceIntent.putExtra("OutputPath", Lyrical_SaveActivity.this.outputFile);
                            serviceIntent.putExtra("setSave", saveToGallery);
                            startService(serviceIntent);
                        }
                    } else if (StoragePaths.basePath != null && !Lyrical_SaveActivity.testMode && foregroundActive) {
                        try {
                            StoragePaths.reset();
                            processingActive = true;
                            captureEnabled = true;
                            firstStep = true;
                            restartProcessing();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                    progressLayout.setVisibility(View.VISIBLE);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel closes the screen without choosing an output file, so no capture or
                    // service start follows from this dialog.
                    dialog.dismiss();
                    finish();
                }
            });
            // Non-cancelable, so the back key and outside touches cannot dismiss it; only Done
            // with a valid name or Cancel closes it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The callback only queues the update, so the statistics field and the views are touched only
     * when pollRunnable drains the queue, not on the callback's own thread.
     */
    public void registerStatisticsCallback() {
        Config.enableStatisticsCallback(new StatisticsCallback() {

            @Override
            public void apply(final Statistics statistics) {
                enqueueTask(new Callable<Object>() {

                    @Override
                    public Object call() {
                        Lyrical_SaveActivity.statistics = statistics;
                        updateStatisticsView();
                        return null;
                    }
                });
            }
        });
    }

    public void initStatistics() {
        registerStatisticsCallback();
    }

    public void openSaveDialog() {
        showSaveDialog();
    }

    /**
     * The percentage is capped at 100 when the reported time exceeds duration; if duration stayed
     * 0, the division throws ArithmeticException, the catch swallows it and the label keeps its
     * old text.
     */
    public void updateStatisticsView() {
        try {
            if (statistics == null) {
                return;
            }
            if (statistics.getTime() > 0) {
                // Progress is the time rendered so far over the song's length: 3 s of a 12 s song
                // gives 25%.
                int i = (int) Math.min(100, statistics.getTime() * 100L / duration);
                // This label shows "37%" with no parentheses, unlike the "(37%)" form that
                // updateProgressLabel writes.
                renderText.setText(String.valueOf(i + "%"));
                Lyrical_SaveActivity.animateProgress(secondProgressBar, i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The main screen is opened with CLEAR_TOP and CLEAR_TASK and a forward slide transition,
        // and this screen is finished.
        if (finishOnBack) {
            super.onBackPressed();
            System.gc();
            Intent intent = new Intent(this, MB_MainActivity.class);
            // With CLEAR_TOP and CLEAR_TASK, the
            // main screen opens as a new task root.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityTransition.slideForward(this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_FULLSCREEN hides the status bar; on Android 9 and later the layout may also extend
        // into a display cutout along the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(lorrifen.photovideomaker.videomaker.R.layout.mb_activity_save);
        AdManager.loadBannerAd(this, (LinearLayout) findViewById(lorrifen.photovideomaker.videomaker.R.id.llBanner));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(lorrifen.photovideomaker.videomaker.R.layout.progress_dialog_layout, null);
        builder.setView(inflate);
        progressDialogBar = (ProgressBar) inflate.findViewById(lorrifen.photovideomaker.videomaker.R.id.progressBardialog);
        // The dialog bar uses the same 10000 maximum as the other bars.
        progressDialogBar.setMax(10000);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // This flag is TRUE while the screen is visible: onStop clears it and onResume sets it
        // again.
        MB_MyApplication.isProcessing = true;
        try {
            // If reading the length fails, duration stays 0 and updateStatisticsView cannot
            // compute a render percentage.
            duration = AppUtils.mediaDuration(LyricalCategoryFragment.audioPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!testMode) {
            viewPager = (Lyrical_CustomViewPager) findViewById(lorrifen.photovideomaker.videomaker.R.id.container);
            videoFrame = findViewById(lorrifen.photovideomaker.videomaker.R.id.video_frame);
            renderText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_randder);
            effectsText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_effects);
            titleText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_title);
            backProcessButton = (Button) findViewById(lorrifen.photovideomaker.videomaker.R.id.btn_backprocess);
            swipeRightAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.swipe_right);
            swipeLeftAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.swipe_left);
            headInAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.head_in);
            handComeLeftAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.hand_come_left);
            handComeRightAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.hand_come_right);
            arrowAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.arrow_fadein_out);
            cross1Animation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.cross_come1);
            cross2Animation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.cross_come2);
            cross4Animation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.cross_come4);
            cross3Animation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.cross_come3);
            centerZoomRotateAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.center_zoom_rotate);
            zoomInTextAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.zoom_in_text);
            zoomOutTextAnimation = AnimationUtils.loadAnimation(this, lorrifen.photovideomaker.videomaker.R.anim.zoom_out_text);
            animationContainer = (FrameLayout) findViewById(lorrifen.photovideomaker.videomaker.R.id.animation_lv);
            textContainer = (LinearLayout) findViewById(lorrifen.photovideomaker.videomaker.R.id.rlText);
            // The text layout state is cleared before the first lines, for page 0 at size 12, are
            // created, so lines from an earlier run are not reused.
            LyricalTextLayout.clearLines();

            textViews = LyricalTextLayout.createViews(this, textContainer, textPageIndex, 12.0f);
            bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = 8;
            // Any posts left on the fresh handlers are dropped, so no step or frame runs before
            // the user confirms a name.
            stepHandler.removeCallbacksAndMessages(null);
            screenshotHandler.removeCallbacksAndMessages(null);
            if (StoragePaths.basePath != null) {
                // Themes 0 and 6 to 11 use TransitionPageTransformer, and themes 1 to 5 use Fade,
                // Alpha, Depth, ZoomOut and Slide in that order; any other theme keeps the default
                // paging. Passing true asks ViewPager to draw pages from last to first.
                if (Lyrical_VideoEditActivity.currentTheme == 0) {
                    viewPager.setPageTransformer(true, new TransitionPageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 1) {
                    viewPager.setPageTransformer(true, new FadePageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 2) {
                    viewPager.setPageTransformer(true, new AlphaPageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 3) {
                    viewPager.setPageTransformer(true, new DepthPageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 4) {
                    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 5) {
                    viewPager.setPageTransformer(true, new SlidePageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 6) {
                    viewPager.setPageTransformer(true, new TransitionPageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 7) {
                    viewPager.setPageTransformer(true, new TransitionPageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 8) {
                    viewPager.setPageTransformer(true, new TransitionPageTransformer());
                } else if (Lyrical_VideoEditActivity.currentTheme == 9 || Lyrical_VideoEditActivity.currentTheme == 10 || Lyrical_VideoEditActivity.currentTheme == 11) {
                    viewPager.setPageTransformer(true, new TransitionPageTransformer());
                }
            }

            // The adapter is attached only when a base path exists, because each page loads its
            // image from StoragePaths.basePath.
            if (StoragePaths.basePath != null) {
                pagerAdapter = new SaveImagePagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(this.startPage);
            }

            progressLayout = (LinearLayout) findViewById(lorrifen.photovideomaker.videomaker.R.id.progress_lv);
            mainProgressBar = (ProgressBar) findViewById(lorrifen.photovideomaker.videomaker.R.id.progressBar);
            secondProgressBar = (ProgressBar) findViewById(lorrifen.photovideomaker.videomaker.R.id.progressBar1);
            mainProgressBar.setMax(10000);
            secondProgressBar.setMax(10000);


            mainProgressBar.setProgressDrawable(getResources().getDrawable(lorrifen.photovideomaker.videomaker.R.drawable.curved_progress_bar_main));
            secondProgressBar.setProgressDrawable(getResources().getDrawable(lorrifen.photovideomaker.videomaker.R.drawable.curved_progress_bar_main));

            redText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_red);
            // The button acts only after the service has started (foregroundActive FALSE): it
            // marks the service as processing and sends the user to the home screen, leaving the
            // work running.
            backProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!foregroundActive) {
                        try {
                            foregroundActive = Boolean.FALSE;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            Lyrical_BackgroundService.isProcessing = true;
                            redText.setVisibility(View.INVISIBLE);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        boolean oreoOrLater = isOreoOrLater();
                        try {
                            if (oreoOrLater) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.MAIN");
                                intent.addCategory("android.intent.category.HOME");
                                // FLAG_ACTIVITY_NEW_TASK is set here only from
                                // Android 8 onward.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Lyrical_SaveActivity.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.MAIN");
                                intent.addCategory("android.intent.category.HOME");
                                Lyrical_SaveActivity.this.startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // The dialog opens over the first page and sets the title to stage one of two;
            // stepRunnable or the dialog changes it to stage two when the service starts.
            openSaveDialog();
            titleText.setText("Process Running (1/2) ");
            onSetupComplete();


        } else {
            // In test mode the button starts as enabled and white and goes straight to the home
            // screen, with no foregroundActive check.
            titleText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_title);
            renderText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_randder);
            effectsText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_effects);
            redText = (TextView) findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_red);
            redText.setVisibility(View.INVISIBLE);
            backProcessButton = (Button) findViewById(lorrifen.photovideomaker.videomaker.R.id.btn_backprocess);
            progressLayout = (LinearLayout) findViewById(lorrifen.photovideomaker.videomaker.R.id.progress_lv);
            mainProgressBar = (ProgressBar) findViewById(lorrifen.photovideomaker.videomaker.R.id.progressBar);
            secondProgressBar = (ProgressBar) findViewById(lorrifen.photovideomaker.videomaker.R.id.progressBar1);
            mainProgressBar.setMax(10000);
            secondProgressBar.setMax(10000);
            this.progressLayout.setVisibility(View.VISIBLE);

            mainProgressBar.setProgressDrawable(getResources().getDrawable(lorrifen.photovideomaker.videomaker.R.drawable.curved_progress_bar_main));
            secondProgressBar.setProgressDrawable(getResources().getDrawable(lorrifen.photovideomaker.videomaker.R.drawable.curved_progress_bar_main));
            backProcessButton.setEnabled(true);
            backProcessButton.setTextColor(Color.WHITE);
            backProcessButton.setText("Run in Background");
            backProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOreoOrLater()) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Lyrical_SaveActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        Lyrical_SaveActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        startPollingTasks();
        MB_MyApplication.isProcessing = true;
        if (!testMode && foregroundActive && outputFile != null && !processingActive) {
            try {
                StoragePaths.reset();
                processingActive = true;
                captureEnabled = true;
                firstStep = true;
                restartProcessing();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        initStatistics();

        AdManager.onActivityResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MB_MyApplication.isProcessing = false;
        if (!testMode && foregroundActive) {
            try {
                processingActive = Boolean.FALSE;
                Handler handler = stepHandler;
                if (handler != null) {
                    Runnable runnable = stepRunnable;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }
                Handler handler2 = screenshotHandler;
                if (handler2 != null) {
                    Runnable runnable2 = screenshotRunnable;
                    if (runnable2 != null) {
                        handler2.removeCallbacks(runnable2);
                    }
                }

                TextView[] textViews = Lyrical_SaveActivity.this.textViews;
                if (!(textViews == null || textViews[0] == null)) {
                    textViews[0].clearAnimation();
                    TextView[] textViews2 = Lyrical_SaveActivity.this.textViews;
                    if (textViews2.length > 1 && textViews2[1] != null) {
                        textViews2[1].clearAnimation();
                        TextView[] textViews3 = Lyrical_SaveActivity.this.textViews;
                        if (textViews3.length > 2 && textViews3[2] != null) {
                            textViews3[2].clearAnimation();
                        }
                    }
                }
                effectStepCount = 0;
                progressPercent = 0.0f;
                imageCounter = 0;
                mainProgressBar.setProgress(0);
                effectsText.setText("(0%)");
                StoragePaths.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public Bitmap captureViewBitmap(View view) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1080 view needs about 4.7 MB per frame; a
        // view with zero width or height makes createBitmap throw, and the caller's catch handles
        // it.
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            // A view with no background is painted on white, so the JPEG has no undefined
            // transparent areas.
            canvas.drawColor(Color.WHITE);
        }
        // The view's own draw runs after the background or white fill, so the fill shows through
        // any transparent parts of the view.
        view.draw(canvas);
        return createBitmap;
    }

    /**
     * Draws the view into a new bitmap, writes it as the next numbered JPEG in
     * StoragePaths.screenshotDir and then recycles the bitmap; every failure is logged and
     * swallowed so the 45 ms loop continues.
     */
    public void takeScreenshotOfView(View view) {
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap captureViewBitmap = captureViewBitmap(view);
            if (captureViewBitmap == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("-->");
                sb.append(captureViewBitmap);
                Log.e("VIEW", sb.toString());
            } else {
                view.setDrawingCacheEnabled(false);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Else -->");
                sb2.append(captureViewBitmap);
                Log.e("VIEW", sb2.toString());
            }
            String str = StoragePaths.screenshotDir;
            StringBuilder sb3 = new StringBuilder();
            sb3.append("Image-");
            // The counter advances before the file is written, so a failed write still uses up its
            // number and leaves a gap in the sequence.
            int i = imageCounter;
            imageCounter = i + 1;
            sb3.append(i);
            sb3.append(".jpg");
            Log.e("BackGround IMAGES", sb3.toString());
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(new File(str, sb3.toString()));
                // Quality 90 on the 0 to 100 JPEG scale.
                captureViewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
            } catch (FileNotFoundException ex2) {
                ex2.printStackTrace();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            } catch (OutOfMemoryError ex2) {
                ex2.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            // Recycling right away frees each frame's pixel memory before the next tick allocates
            // another full-size bitmap.
            if (captureViewBitmap != null) {
                captureViewBitmap.recycle();
            }

        } catch (OutOfMemoryError ex2) {
            ex2.printStackTrace();
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * Cancels the previous rainbow animator, then starts the entrance effect for the current
     * lines: variant 0 lets the theme choose the effect, and variants 1 to 6 each play one fixed
     * effect. Variants outside 0 to 6 only cancel the animator.
     */
    public void playTextAnimation(int variant) {
        try {
            if (this.textAnimator != null) {
                try {
                    this.textAnimator.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        if (variant == 0) {
            if (Lyrical_VideoEditActivity.currentTheme == 6) {
                TextView[] textViewArr = this.textViews;
                if (!(textViewArr == null || textViewArr[0] == null)) {
                    String charSequence = textViewArr[0].getText().toString();
                    RainbowGradientSpan rainbowGradientSpan = new RainbowGradientSpan(this);
                    final SpannableString spannableString = new SpannableString(charSequence);
                    spannableString.setSpan(rainbowGradientSpan, 0, charSequence.length(), 0);
                    // The fraction runs from 0 to 100 over 180 s and repeats once, but the next
                    // step cancels it after 5 s, when it has reached about 2.78 (100 × 5 / 180).
                    // Setting the text again on each frame makes the span redraw with the new
                    // fraction.
                    this.textAnimator = ObjectAnimator.ofFloat(rainbowGradientSpan, spanFractionProperty, 0.0f, 100.0f);
                    this.textAnimator.setEvaluator(new FloatEvaluator());
                    this.textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            Lyrical_SaveActivity.this.textViews[0].setText(spannableString);
                        }
                    });
                    this.textAnimator.setInterpolator(new LinearInterpolator());
                    this.textAnimator.setDuration(180000L);
                    this.textAnimator.setRepeatCount(1);
                    this.textAnimator.start();
                    TextView[] textViewArr2 = this.textViews;
                    if (textViewArr2.length > 1 && textViewArr2[1] != null) {
                        Techniques type = Techniques.FadeIn;
                        YoYo.AnimationComposer composer = YoYo.with(type);
                        composer.duration(2500L);
                        composer.playOn(this.textViews[1]);
                        TextView[] textViewArr3 = this.textViews;
                        if (textViewArr3.length > 2 && textViewArr3[2] != null) {
                            YoYo.AnimationComposer composer2 = YoYo.with(type);
                            composer2.duration(2500L);
                            composer2.playOn(this.textViews[2]);
                        }
                    }
                }
            } else if (Lyrical_VideoEditActivity.currentTheme == 7) {
                TextView[] textViewArr4 = this.textViews;
                if (!(textViewArr4 == null || textViewArr4[0] == null)) {
                    int dir = Lyrical_VideoEditActivity.direction;
                    if (dir == 0) {
                        if (!LyricalTextLayout.alternate) {
                            this.textViews[0].startAnimation(this.cross1Animation);
                        } else {
                            this.textViews[0].startAnimation(this.cross4Animation);
                        }
                    } else if (dir == 1) {
                        textViewArr4[0].startAnimation(this.cross1Animation);
                    } else if (dir == 2) {
                        textViewArr4[0].startAnimation(this.cross2Animation);
                    } else if (dir == 3) {
                        textViewArr4[0].startAnimation(this.cross3Animation);
                    } else if (dir == 4) {
                        textViewArr4[0].startAnimation(this.cross4Animation);
                    }
                }
            } else if (Lyrical_VideoEditActivity.currentTheme == 8) {
                TextView[] textViewArr5 = this.textViews;
                if (!(textViewArr5 == null || textViewArr5[0] == null)) {
                    int dir = Lyrical_VideoEditActivity.direction;
                    if (dir == 0) {
                        if (!LyricalTextLayout.alternate) {
                            this.textViews[0].startAnimation(this.centerZoomRotateAnimation);
                        } else {
                            this.textViews[0].startAnimation(this.centerZoomRotateAnimation);
                        }
                    } else if (dir == 1) {
                        textViewArr5[0].startAnimation(this.centerZoomRotateAnimation);
                    } else if (dir == 2) {
                        textViewArr5[0].startAnimation(this.centerZoomRotateAnimation);
                    } else if (dir == 3) {
                        textViewArr5[0].startAnimation(this.centerZoomRotateAnimation);
                    } else if (dir == 4) {
                        textViewArr5[0].startAnimation(this.centerZoomRotateAnimation);
                    }
                }
            } else if (Lyrical_VideoEditActivity.currentTheme == 9) {
                TextView[] textViewArr6 = this.textViews;
                if (!(textViewArr6 == null || textViewArr6[0] == null)) {
                    this.typedCharCount = 0;
                    this.typedText = textViewArr6[0].getText().toString();
                    int length = this.typedText.length();
                    // Total typing time depends on the line length.
                    int totalMs = 1500;
                    // Lines of 31 to 39 characters get 2000 ms, lines of at most 30 characters or
                    // of exactly 40 get 2500 ms, and longer lines get 1500 ms; for example, 40
                    // characters gives 2500 / 40 = 62 ms per character.
                    if (length <= 40) {
                        totalMs = (length >= 40 || length <= 30) ? 2500 : 2000;
                    }
                    // The per-character delay spreads a fixed total time across the line. For
                    // example, 35 characters get 2000 / 35 = 57 ms each, 20 characters get 2500 /
                    // 20 = 125 ms each, and 50 characters get 1500 / 50 = 30 ms each. An empty
                    // line counts as one character.
                    this.typeDelayMs = totalMs / Math.max(1, length);
                    // A new Handler is made on each call, and the first tick is posted to run as
                    // soon as possible.
                    this.typeWriterHandler = new Handler();
                    this.typeWriterHandler.post(this.typeWriterRunnable);
                }
            } else if (Lyrical_VideoEditActivity.currentTheme == 10) {
                TextView[] textViewArr7 = this.textViews;
                if (!(textViewArr7 == null || textViewArr7[0] == null)) {
                    int dir = Lyrical_VideoEditActivity.direction;
                    if (dir == 0) {
                        if (!LyricalTextLayout.alternate) {
                            this.textViews[0].startAnimation(this.zoomInTextAnimation);
                        } else {
                            this.textViews[0].startAnimation(this.zoomInTextAnimation);
                        }
                    } else if (dir == 1) {
                        textViewArr7[0].startAnimation(this.zoomInTextAnimation);
                    } else if (dir == 2) {
                        textViewArr7[0].startAnimation(this.zoomInTextAnimation);
                    } else if (dir == 3) {
                        textViewArr7[0].startAnimation(this.zoomInTextAnimation);
                    } else if (dir == 4) {
                        textViewArr7[0].startAnimation(this.zoomInTextAnimation);
                    }
                }
            } else if (Lyrical_VideoEditActivity.currentTheme == 11) {
                TextView[] textViewArr8 = this.textViews;
                if (!(textViewArr8 == null || textViewArr8[0] == null)) {
                    textViewArr8[0].startAnimation(this.zoomOutTextAnimation);
                }
            } else {
                // Theme 0 and any theme without its own branch fade all lines in over 2500 ms,
                // matching the fade used for the second and third lines in theme 6.
                TextView[] textViewArr9 = this.textViews;
                if (!(textViewArr9 == null || textViewArr9[0] == null)) {
                    Techniques type = Techniques.FadeIn;
                    YoYo.AnimationComposer composer = YoYo.with(type);
                    composer.duration(2500L);
                    composer.playOn(this.textViews[0]);
                    TextView[] textViewArr10 = this.textViews;
                    if (textViewArr10.length > 1 && textViewArr10[1] != null) {
                        YoYo.AnimationComposer composer2 = YoYo.with(type);
                        composer2.duration(2500L);
                        composer2.playOn(this.textViews[1]);
                        TextView[] textViewArr11 = this.textViews;
                        if (textViewArr11.length > 2 && textViewArr11[2] != null) {
                            YoYo.AnimationComposer composer3 = YoYo.with(type);
                            composer3.duration(2500L);
                            composer3.playOn(this.textViews[2]);
                        }
                    }
                }
            }
        } else if (variant == 1) {
            TextView[] textViewArr12 = this.textViews;
            if (!(textViewArr12 == null || textViewArr12[0] == null)) {
                textViewArr12[0].startAnimation(this.headInAnimation);
                TextView[] textViewArr13 = this.textViews;
                if (textViewArr13.length > 1 && textViewArr13[1] != null) {
                    textViewArr13[1].startAnimation(this.handComeLeftAnimation);
                }
            }
            TextView[] textViewArr14 = this.textViews;
            if (!(textViewArr14 == null || textViewArr14[0] == null)) {
                textViewArr14[0].startAnimation(this.headInAnimation);
                TextView[] textViewArr15 = this.textViews;
                if (textViewArr15.length > 1 && textViewArr15[1] != null) {
                    textViewArr15[1].startAnimation(this.handComeLeftAnimation);
                    TextView[] textViewArr16 = this.textViews;
                    if (textViewArr16.length > 2 && textViewArr16[2] != null) {
                        textViewArr16[2].startAnimation(this.headInAnimation);
                    }
                }
            }
        } else if (variant == 2) {
            TextView[] textViewArr17 = this.textViews;
            if (!(textViewArr17 == null || textViewArr17[0] == null)) {
                textViewArr17[0].startAnimation(this.headInAnimation);
                TextView[] textViewArr18 = this.textViews;
                if (textViewArr18.length > 1 && textViewArr18[1] != null) {
                    textViewArr18[1].startAnimation(this.handComeRightAnimation);
                    TextView[] textViewArr19 = this.textViews;
                    if (textViewArr19.length > 2 && textViewArr19[2] != null) {
                        textViewArr19[2].startAnimation(this.headInAnimation);
                    }
                }
            }
        } else if (variant == 3) {
            TextView[] textViewArr20 = this.textViews;
            if (!(textViewArr20 == null || textViewArr20[0] == null)) {
                textViewArr20[0].startAnimation(this.arrowAnimation);
                TextView[] textViewArr21 = this.textViews;
                if (textViewArr21.length > 1 && textViewArr21[1] != null) {
                    textViewArr21[1].startAnimation(this.arrowAnimation);
                    TextView[] textViewArr22 = this.textViews;
                    if (textViewArr22.length > 2 && textViewArr22[2] != null) {
                        textViewArr22[2].startAnimation(this.arrowAnimation);
                    }
                }
            }
        } else if (variant == 4) {
            // Alternates between swiping right and swiping left on each call.
            if (this.animationToggle) {
                this.animationToggle = Boolean.FALSE;
                TextView[] textViewArr23 = this.textViews;
                if (!(textViewArr23 == null || textViewArr23[0] == null)) {
                    textViewArr23[0].startAnimation(this.swipeRightAnimation);
                    TextView[] textViewArr24 = this.textViews;
                    if (textViewArr24.length > 1 && textViewArr24[1] != null) {
                        textViewArr24[1].startAnimation(this.swipeRightAnimation);
                        TextView[] textViewArr25 = this.textViews;
                        if (textViewArr25.length > 2 && textViewArr25[2] != null) {
                            textViewArr25[2].startAnimation(this.swipeRightAnimation);
                        }
                    }
                }
            } else {
                this.animationToggle = Boolean.TRUE;
                TextView[] textViewArr26 = this.textViews;
                if (!(textViewArr26 == null || textViewArr26[0] == null)) {
                    textViewArr26[0].startAnimation(this.swipeLeftAnimation);
                    TextView[] textViewArr27 = this.textViews;
                    if (textViewArr27.length > 1 && textViewArr27[1] != null) {
                        textViewArr27[1].startAnimation(this.swipeLeftAnimation);
                        TextView[] textViewArr28 = this.textViews;
                        if (textViewArr28.length > 2 && textViewArr28[2] != null) {
                            textViewArr28[2].startAnimation(this.swipeLeftAnimation);
                        }
                    }
                }
            }
        } else if (variant == 5) {
            TextView[] textViewArr29 = this.textViews;
            if (!(textViewArr29 == null || textViewArr29[0] == null)) {
                Techniques type = Techniques.RubberBand;
                YoYo.AnimationComposer composer = YoYo.with(type);
                composer.duration(700L);
                composer.playOn(this.textViews[0]);
                TextView[] textViewArr30 = this.textViews;
                if (textViewArr30.length > 1 && textViewArr30[1] != null) {
                    YoYo.AnimationComposer composer2 = YoYo.with(type);
                    composer2.duration(700L);
                    composer2.playOn(this.textViews[1]);
                    TextView[] textViewArr31 = this.textViews;
                    if (textViewArr31.length > 2 && textViewArr31[2] != null) {
                        YoYo.AnimationComposer composer3 = YoYo.with(type);
                        composer3.duration(700L);
                        composer3.playOn(this.textViews[2]);
                    }
                }
            }
        } else if (variant == 6) {
            TextView[] textViewArr32 = this.textViews;
            if (!(textViewArr32 == null || textViewArr32[0] == null)) {
                Techniques type = Techniques.FadeIn;
                YoYo.AnimationComposer composer = YoYo.with(type);
                composer.duration(2500L);
                composer.playOn(this.textViews[0]);
                TextView[] textViewArr33 = this.textViews;
                if (textViewArr33.length > 1 && textViewArr33[1] != null) {
                    YoYo.AnimationComposer composer2 = YoYo.with(type);
                    composer2.duration(2500L);
                    composer2.playOn(this.textViews[1]);
                    TextView[] textViewArr34 = this.textViews;
                    if (textViewArr34.length > 2 && textViewArr34[2] != null) {
                        YoYo.AnimationComposer composer3 = YoYo.with(type);
                        composer3.duration(2500L);
                        composer3.playOn(this.textViews[2]);
                    }
                }
            }
        }
    }

    /**
     * Brings the capture stage back to its starting state and posts the first step after 100 ms;
     * fresh handlers replace any that the end of the previous stage set to null.
     */
    public void restartProcessing() {
        this.stepHandler = new Handler();
        this.screenshotHandler = new Handler();
        this.stepHandler.removeCallbacks(this.stepRunnable);
        this.stepHandler.removeCallbacksAndMessages(null);
        Handler handler = this.stepHandler;
        if (handler != null) {
            Runnable runnable = this.stepRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        Handler handler2 = this.screenshotHandler;
        if (handler2 != null) {
            Runnable runnable2 = this.screenshotRunnable;
            if (runnable2 != null) {
                handler2.removeCallbacks(runnable2);
            }
        }
        // The page index and swipe direction are reset, and a new adapter rebuilds the page
        // fragments, so the run starts again at startPage with page 0's lines.
        this.textPageIndex = 0;
        this.animationToggle = true;
        if (this.textContainer.getChildCount() > 0) {
            this.textContainer.removeAllViews();
        }
        this.pagerAdapter = new SaveImagePagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.startPage);

        TextView[] textViewArr = this.textViews;
        if (!(textViewArr == null || textViewArr[0] == null)) {
            textViewArr[0].clearAnimation();
            TextView[] textViewArr2 = this.textViews;
            if (textViewArr2.length > 1 && textViewArr2[1] != null) {
                textViewArr2[1].clearAnimation();
                TextView[] textViewArr3 = this.textViews;
                if (textViewArr3.length > 2 && textViewArr3[2] != null) {
                    textViewArr3[2].clearAnimation();
                }
            }
        }

        if (this.stepHandler != null && this.stepRunnable != null) {
            try {
                try {
                    // Every running task is stopped and the list is cleared before a new overlay
                    // is added and the first step is posted.
                    if (this.runningTasks.size() != 0) {
                        try {
                            for (AnimationTask animationTask : this.runningTasks) {
                                animationTask.stop();
                            }
                            this.runningTasks.clear();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // For themes 6, 9 and 11, an overlay animation is added.
                if (Lyrical_VideoEditActivity.currentTheme == 6 || Lyrical_VideoEditActivity.currentTheme == 9 || Lyrical_VideoEditActivity.currentTheme == 11) {
                    try {
                        OverlayStore.overlayEnabled = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    this.runningTasks.add(AnimationFactory.create(this.animationContainer, this.gradientColors).build());
                }
                // Posting after 100 ms lets the adapter change and the cleared views settle before
                // the first step moves the pager.
                this.stepHandler.postDelayed(this.stepRunnable, 100L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds a page transformer's simple class name, and toString returns it, so any list view that
     * shows this item displays that name.
     */
    public static final class TransitionItem {
        public final String name;

        public TransitionItem(Class<? extends ViewPager.PageTransformer> cls) {
            this.name = cls.getSimpleName();
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Shows one of eight images named 0.jpg to 7.jpg from StoragePaths.basePath. EXTRA_POSITION is
     * 1-based, so position 1 loads "0.jpg"; decoding happens on the calling thread at full size,
     * with no sampling options.
     */
    public static class SaveImageFragment extends Fragment {
        public String[] imageFileNames = {"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            int i = getArguments().getInt("EXTRA_POSITION");
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(lorrifen.photovideomaker.videomaker.R.layout.mb_adepter_save_viewpager, viewGroup, false);
            ImageView imageView = (ImageView) relativeLayout.findViewById(lorrifen.photovideomaker.videomaker.R.id.imageview);

            System.gc();
            try {
                Log.e("VIEW", "oNCreate");
                RequestManager requestManager = Glide.with(getContext());
                StringBuilder sb = new StringBuilder();
                sb.append(StoragePaths.basePath);
                sb.append("/");
                sb.append(this.imageFileNames[i - 1]);
                Log.e("VIEW", "Builder" + sb.toString());
                requestManager.load(BitmapFactory.decodeFile(sb.toString())).into(imageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return relativeLayout;
        }
    }

    /**
     * The eight pages match the eight image names and the eight steps of stepRunnable;
     * FragmentStatePagerAdapter may destroy fragments of pages far from the current one and
     * recreate them through getItem.
     */
    public final class SaveImagePagerAdapter extends FragmentStatePagerAdapter {
        public SaveImagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Fragment getItem(int position) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("getITEM");
                Log.e("VIEW", sb.toString());
                Bundle bundle = new Bundle();
                // Stored as position + 1, which SaveImageFragment turns back into an array index
                // by subtracting one.
                bundle.putInt("EXTRA_POSITION", position + 1);
                Fragment saveImageFragment = new SaveImageFragment();
                saveImageFragment.setArguments(bundle);
                return saveImageFragment;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * A CharacterStyle that paints text with a moving rainbow gradient; as an UpdateAppearance
     * span, a change of its fraction needs only a redraw, not a new text layout.
     */
    public static class RainbowGradientSpan extends CharacterStyle implements UpdateAppearance {
        public final int[] rainbowColors;
        public Matrix gradientMatrix = new Matrix();
        public Shader gradientShader = null;
        public float spanFraction = 0.0f;

        public RainbowGradientSpan(Context context) {
            this.rainbowColors = context.getResources().getIntArray(lorrifen.photovideomaker.videomaker.R.array.rainbow);
        }

        public float getSpanFraction() {
            return this.spanFraction;
        }

        public void setSpanFraction(float f) {
            this.spanFraction = f;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);
            float colorCount = (float) this.rainbowColors.length;
            // The gradient is as tall as the text size times the number of colors, giving each
            // color band about one text height; for example, 40 px text with 7 colors gives 280
            // px.
            float gradientHeight = textPaint.getTextSize() * colorCount;
            if (this.gradientShader == null) {
                // The shader is built once, from the text size of the first paint it sees; later
                // size changes do not rebuild it.
                this.gradientShader = new LinearGradient(0.0f, 0.0f, 0.0f, gradientHeight, this.rainbowColors, null, Shader.TileMode.MIRROR);
            }
            this.gradientMatrix.reset();
            // Rotating by 90 degrees turns the vertical gradient so it runs along x, and the shift
            // of height × fraction moves it along the text; MIRROR tiling makes it sweep back and
            // forth. At fraction 2.78 with a height of 280 px, the shift is about 778 px.
            this.gradientMatrix.setRotate(90.0f);
            this.gradientMatrix.postTranslate(gradientHeight * this.spanFraction, 0.0f);
            this.gradientShader.setLocalMatrix(this.gradientMatrix);
            textPaint.setShader(this.gradientShader);
        }
    }
}
