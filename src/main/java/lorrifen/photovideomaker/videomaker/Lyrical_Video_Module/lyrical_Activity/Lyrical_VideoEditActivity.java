/*
 * Runs the lyrical video editor screen. It shows an eight-page image slideshow in a ViewPager,
 * builds lyric TextViews for each page and animates them according to a chosen theme and
 * direction, all played against an audio track. startMusic posts slideshowRunnable, which every
 * 3500 ms advances the pager, rebuilds the text through LyricalTextLayout and calls
 * startTextAnimation; the chain ends after the last page or when playing is false. The tool tabs
 * (theme list, background and text colour pickers, font list, text direction) change static fields
 * such as currentTheme, textColor, backgroundColor, currentTypeface and direction, then restart
 * playback through applyTheme or refreshPager, which call stopAnimations before startMusic.
 * stopAnimations clears queued slideshow and typewriter steps, replaces the slideshow handler and
 * releases the MediaPlayer, so the next startMusic builds a new player; onPause and onStop run the
 * same teardown and leave the play icon showing.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity;

import app.lyrical.ui.AlphaPageTransformer;
import app.lyrical.ui.AnimationFactory;
import app.lyrical.ui.AnimationTask;
import app.lyrical.ui.ActivityTransition;
import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.BouncePageTransformer;
import app.lyrical.ui.ColorFlagView;
import app.lyrical.ui.ContextUtil;
import app.lyrical.ui.CubePageTransformer;
import app.lyrical.ui.DepthPageTransformer;
import app.lyrical.ui.FadePageTransformer;
import app.lyrical.ui.FlipPageTransformer;
import app.lyrical.ui.LoadingDialog;
import app.lyrical.ui.LyricalCategoryFragment;
import app.lyrical.ui.LyricalTextLayout;
import app.lyrical.ui.NonePageTransformer;
import app.lyrical.ui.OverlayStore;
import app.lyrical.ui.ParallaxPageTransformer;
import app.lyrical.ui.PopPageTransformer;
import app.lyrical.ui.ReviewHelper;
import app.lyrical.ui.RotatePageTransformer;
import app.lyrical.ui.ScaleInPageTransformer;
import app.lyrical.ui.ScalePageTransformer;
import app.lyrical.ui.SlidePageTransformer;
import app.lyrical.ui.SpinPageTransformer;
import app.lyrical.ui.StackPageTransformer;
import app.lyrical.ui.StoragePaths;
import app.lyrical.ui.TossPageTransformer;
import app.lyrical.ui.TransitionPageTransformer;
import app.lyrical.ui.TurnPageTransformer;
import app.lyrical.ui.ZoomOutPageTransformer;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.ArrayList;
import java.util.List;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Utils.Lyrical_CustomViewPager;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class Lyrical_VideoEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Text direction chosen by the direction buttons in onClick: 0 random, 1 top left, 2 top
     * right, 3 bottom left, 4 bottom right. It is static and onCreate does not reset it, so the
     * choice carries over when this screen is opened again in the same process.
     */
    public static int direction;
    /**
     * Property adapter that lets an ObjectAnimator drive a RainbowSpan's progress by calling
     * getProgress and setProgress directly, without reflection; startTextAnimation animates it
     * from 0 to 100 for theme 6.
     */
    public static final Property<RainbowSpan, Float> colorSpanProperty =
            new Property<RainbowSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
                @Override
                public Float get(RainbowSpan span) {
                    return span.getProgress();
                }

                @Override
                public void set(RainbowSpan span, Float progress) {
                    span.setProgress(progress);
                }
            };
    /**
     * Seventeen ThemeItem entries, one per page transformer class, filled once by the static block
     * below when the class loads; each entry keeps only the transformer's simple class name.
     */
    public static ArrayList<ThemeItem> transitionClasses = new ArrayList<>();
    /**
     * Typeface chosen in the font list; onCreate sets it to the bundled Montserrat asset each time
     * the screen opens, and a tap in the font list replaces it.
     */
    public static Typeface currentTypeface;
    /**
     * Index of the active theme, 0 to 11, matching the rows of the theme list. applyTheme uses it
     * to pick the page transformer, and slideshowRunnable and startTextAnimation use it to pick
     * the text effect. onCreate and the theme tab reset it to 0.
     */
    public static int currentTheme = 0;
    /**
     * Text background colour as an ARGB int. Integer.MIN_VALUE is 0x80000000, which is black at
     * alpha 128, the same half alpha the background picker forces onto any colour it returns.
     */
    public static int backgroundColor = Integer.MIN_VALUE;
    /**
     * Text colour, set by applyTheme from a theme colour resource or by the text colour picker; it
     * is static, so it survives into the next opening of the screen.
     */
    public static int textColor = Color.WHITE;
    /**
     * Read only when direction is 0: for theme 1, true selects the left-hand head_in effect and
     * false the right-hand one. No code in this class assigns it after initialisation.
     */
    public static Boolean useAlternateDirection = Boolean.TRUE;

    static {
        // The insertion order here fixes the index of each entry in transitionClasses.
        transitionClasses.add(new ThemeItem(BouncePageTransformer.class));
        transitionClasses.add(new ThemeItem(CubePageTransformer.class));
        transitionClasses.add(new ThemeItem(FlipPageTransformer.class));
        transitionClasses.add(new ThemeItem(SlidePageTransformer.class));
        transitionClasses.add(new ThemeItem(NonePageTransformer.class));
        transitionClasses.add(new ThemeItem(ParallaxPageTransformer.class));
        transitionClasses.add(new ThemeItem(PopPageTransformer.class));
        transitionClasses.add(new ThemeItem(ZoomOutPageTransformer.class));
        transitionClasses.add(new ThemeItem(RotatePageTransformer.class));
        transitionClasses.add(new ThemeItem(ScaleInPageTransformer.class));
        transitionClasses.add(new ThemeItem(ScalePageTransformer.class));
        transitionClasses.add(new ThemeItem(DepthPageTransformer.class));
        transitionClasses.add(new ThemeItem(SpinPageTransformer.class));
        transitionClasses.add(new ThemeItem(StackPageTransformer.class));
        transitionClasses.add(new ThemeItem(FadePageTransformer.class));
        transitionClasses.add(new ThemeItem(TossPageTransformer.class));
        transitionClasses.add(new ThemeItem(TurnPageTransformer.class));
    }

    /**
     * Player for the track at LyricalCategoryFragment.audioPath. stopAnimations releases it but
     * does not clear the field, so the next startMusic call fails on seekTo with
     * IllegalStateException and builds a fresh player in that handler.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Pager showing the slideshow images; its adapter is set again on every rebuild so the pages
     * are recreated with the current settings.
     */
    public Lyrical_CustomViewPager viewPager;
    public RelativeLayout themeButton;
    public RelativeLayout colorButton;
    public RelativeLayout textColorButton;
    public RelativeLayout styleButton;
    public RelativeLayout positionButton;
    public ImageView backIcon;
    public ImageView secondBackIcon;
    public ImageView nextIcon;
    public ImageView themeIcon;
    public ImageView colorIcon;
    public ImageView textColorIcon;
    public ImageView textStyleIcon;
    public ImageView positionIcon;
    public TextView themeLabel;
    public TextView colorLabel;
    public TextView textColorLabel;
    public TextView textStyleLabel;
    public TextView positionLabel;
    public ImageView themeBackIcon;
    public ImageView textDirectionBackIcon;
    public RelativeLayout playPauseLayout;
    public ImageView playPauseIcon;
    public ImageView capIcon;
    public RelativeLayout capLayout;
    public FrameLayout animationContainer;
    public LinearLayout themePanel;
    public RelativeLayout directionRandomButton;
    public RelativeLayout directionTopLeftButton;
    public RelativeLayout directionTopRightButton;
    public RelativeLayout directionBottomLeftButton;
    public RelativeLayout directionBottomRightButton;
    public LinearLayout themeListPanel;
    public LinearLayout textDirectionPanel;
    public RecyclerView themesRecycler;
    public LinearLayoutManager themesLayoutManager;
    public Animation swipeRightAnimation;
    public Animation swipeLeftAnimation;
    public Animation bottomToOriginalAnimation;
    public Animation topToOriginalAnimation;
    public Animation headInAnimation;
    public Animation handComeLeftAnimation;
    public Animation handComeRightAnimation;
    public Animation arrowFadeAnimation;
    public Animation zoomInTextAnimation;
    public Animation zoomOutTextAnimation;
    public Animation crossCome1Animation;
    public Animation crossCome2Animation;
    public Animation crossCome3Animation;
    public Animation crossCome4Animation;
    public Animation centerZoomRotateAnimation;
    public LinearLayout textContainer;
    public TextView[] textViews;
    public RelativeLayout.LayoutParams textLayoutParams;
    public LinearLayout fontStylePanel;
    public RecyclerView fontStyleRecycler;
    public LinearLayoutManager fontLayoutManager;
    public ArrayList<Typeface> fonts;
    public ImageView directionRandomIcon;
    public ImageView directionTopLeftIcon;
    public ImageView directionTopRightIcon;
    public ImageView directionBottomLeftIcon;
    public ImageView directionBottomRightIcon;
    /**
     * The running rainbow animator, kept so that the next text effect and stopAnimations can
     * cancel it.
     */
    public ObjectAnimator textAnimator;
    /**
     * Gate for the slideshow chain: slideshowRunnable returns without reposting when it is false,
     * and sets it to false itself after the last page.
     */
    public Boolean playing = true;
    /**
     * Number of leading characters the typewriter effect has coloured so far; reset to 0 at the
     * start and at the end of each line.
     */
    public int typeIndex = 0;
    /**
     * Alternates the swipe side for theme 3: true means the next page swipes right. startMusic and
     * a step that finds playing false both reset it to true.
     */
    public Boolean swipeRightNext = true;
    /**
     * Overlay animation tasks started by startMusic for themes 6, 9 and 11. Each task is stopped
     * and the list emptied by stopAnimations, by the end-of-track listeners, and when startMusic
     * runs for a theme without an overlay.
     */
    public final List<AnimationTask> activeAnimators = new ArrayList<>();
    /**
     * Replaced by a new empty list on each rebuild of the pager.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Colour set handed to AnimationFactory when an overlay animation is built for themes 6, 9 and
     * 11.
     */
    public int[] colors = {Color.YELLOW, Color.GREEN, Color.WHITE, Color.RED};
    /**
     * Overlay images decoded once in onCreate. applyTheme puts the like image into OverlayStore
     * for themes 6 and 9, and the love image for theme 11.
     */
    public Bitmap loveBitmap;
    public Bitmap likeBitmap;
    /**
     * Main-thread handler that runs slideshowRunnable. stopAnimations swaps it for a new instance,
     * so code that posts to it must read the field at post time rather than keep an old reference.
     */
    public Handler handler = new Handler();
    public ThemePagerAdapter themePagerAdapter;
    /**
     * Play/pause state used by the icon handlers. startMusic sets it true, togglePlayback and the
     * completion listeners flip it, and onPause and onStop set it false.
     */
    public Boolean playbackActive = true;
    /**
     * Index of the next page the slideshow will show; startMusic resets it to 0 and each slideshow
     * step advances it by one.
     */
    public int pageIndex = 0;
    /**
     * Pager item selected in onCreate before playback begins.
     */
    public int startPage = 0;


    /**
     * Builds the editor: a full-screen window, the banner ad, view lookups, animation resources,
     * the text column for page 0, the pager and audio player, the theme and font lists and the
     * click handlers, and then starts the slideshow and audio through startMusic. The direction
     * icons are looked up last. applyDirectionTint needs them, and it is only reached from clicks
     * that arrive after this method returns.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Hides the status bar; onResume hides the navigation bar separately.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // From Android 9 the window may also draw into a display cutout on the short edges, so the
        // content reaches the screen edges on devices with a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.mb_activity_edit_video);

        // The banner is loaded into the llBanner container after AdManager's set-up call.
        LinearLayout adContainer = findViewById(lorrifen.photovideomaker.videomaker.R.id.llBanner);
        AdManager.initAds();
        AdManager.loadBannerAd(this, adContainer);

        // currentTheme is static and would otherwise carry the last theme over from a previous
        // opening of this screen. The other static settings, such as textColor, backgroundColor
        // and direction, are not reset here.
        currentTheme = 0;

        viewPager = findViewById(R.id.container);
        themeButton = findViewById(R.id.lv_theme);
        colorButton = findViewById(R.id.lv_color);
        textColorButton = findViewById(R.id.lv_text_color);
        styleButton = findViewById(R.id.lv_style);
        positionButton = findViewById(R.id.lv_position);

        backIcon = findViewById(R.id.iv_back);
        secondBackIcon = findViewById(R.id.iv_back1);
        nextIcon = findViewById(R.id.iv_next);
        AppUtils.startScaleAnimation(this, nextIcon);
        themeIcon = findViewById(R.id.imgtheme);
        colorIcon = findViewById(R.id.imgcolor);
        textColorIcon = findViewById(R.id.imgtxtcolor);
        textStyleIcon = findViewById(R.id.imgtxtstyle);
        positionIcon = findViewById(R.id.imgposition);
        themeLabel = findViewById(R.id.txt_ic_theme);
        colorLabel = findViewById(R.id.txt_ic_color);
        textColorLabel = findViewById(R.id.txt_ic_txtcolor);
        textStyleLabel = findViewById(R.id.txt_txtstyle);
        positionLabel = findViewById(R.id.txt_position);
        themeBackIcon = findViewById(R.id.theme_back);
        textDirectionBackIcon = findViewById(R.id.textDirection_back);
        playPauseLayout = findViewById(R.id.rl_playpauseview);
        playPauseIcon = findViewById(R.id.btn_playpause);
        capIcon = findViewById(R.id.iv_cap);
        capLayout = findViewById(R.id.lv_cap);

        animationContainer = findViewById(R.id.animation_lv);

        themePanel = findViewById(R.id.lv_theme1);
        directionRandomButton = findViewById(R.id.lv_direction_random);
        directionTopLeftButton = findViewById(R.id.lv_direction_top_left);
        directionTopRightButton = findViewById(R.id.lv_direction_top_right);
        directionBottomLeftButton = findViewById(R.id.lv_direction_bottom_left);
        directionBottomRightButton = findViewById(R.id.lv_direction_bottom_right);
        themeListPanel = findViewById(R.id.theme_adepter);
        textDirectionPanel = findViewById(R.id.textDirection_adepter);
        themesRecycler = findViewById(R.id.rvThemes);
        themesRecycler.setHasFixedSize(false);
        themesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        themesRecycler.setLayoutManager(themesLayoutManager);
        // The spacing is 8 px on every side of each thumbnail; see SpacingItemDecoration.
        themesRecycler.addItemDecoration(new SpacingItemDecoration(8));
        ArrayList<String> paths = null;

        try {
            paths = getIntent().getStringArrayListExtra("patharray");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each view-based text effect uses one of these shared Animation objects; startAnimation
        // restarts the object on the current TextViews for each page.
        swipeRightAnimation = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
        swipeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.swipe_left);
        headInAnimation = AnimationUtils.loadAnimation(this, R.anim.head_in);
        handComeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.hand_come_left);
        handComeRightAnimation = AnimationUtils.loadAnimation(this, R.anim.hand_come_right);
        arrowFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_fadein_out);
        bottomToOriginalAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_original);
        topToOriginalAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_original);
        zoomInTextAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
        zoomOutTextAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);
        crossCome1Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
        crossCome2Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
        crossCome4Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come4);
        crossCome3Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
        centerZoomRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);
        textContainer = findViewById(R.id.rlText);

        new LoadingDialog().setCancelable(false);

        // Shows the in-app review prompt when the stored flag "9" is set.
        if (ContextUtil.readFlag(this, "9")) {
            ReviewHelper.promptReview(this);
        }

        // Any exception in this block is logged. Because setLayoutParams is its last step, a
        // failure leaves the text container with the parameters from its layout file.
        try {
            int width = (int) getResources().getDimension(R.dimen.viewpagetwidthtemp);
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeFile(StoragePaths.basePath + "/" + 0 + ".jpg", options);

            // The text column takes the width from the dimension resource and the full parent
            // height.
            textLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            textLayoutParams.addRule(RelativeLayout.END_OF);
            textContainer.setLayoutParams(textLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LyricalTextLayout.clearLines();

        // Default typeface for a fresh screen, replaced when a font row is tapped.
        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular_0.otf");
        // Builds the TextViews for page 0 (pageIndex is still 0 here), using the size argument 18.
        // The text effects address at most the first three entries of the returned array, and they
        // check each entry before use.
        textViews = LyricalTextLayout.createViews(this, textContainer, pageIndex, 18.0f);

        themePagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        // Theme 0's page transformer; applyTheme installs a different one for some themes.
        viewPager.setPageTransformer(true, new TransitionPageTransformer());
        viewPager.setAdapter(themePagerAdapter);
        viewPager.setCurrentItem(startPage);
        // Uri.parse throws NullPointerException when no audio path is set, and that case is caught
        // here. MediaPlayer.create returns null when the track cannot be prepared; the listener
        // set-up below then throws and is caught, and startMusic's null branch creates a player
        // later.
        try {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(LyricalCategoryFragment.audioPath));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // bottom tab bar
        selectTab(5);
        // Twelve thumbnails, indexes 0 to 11, matching the cases of applyTheme; ThemeAdapter
        // handles index 0 (drawable none) differently from the rest.
        ArrayList<Integer> themeIcons = new ArrayList<>();
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.none);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme1);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme2);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme3);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme4);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme5);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme6);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme7);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme8);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme9);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme10);
        themeIcons.add(lorrifen.photovideomaker.videomaker.R.drawable.ic_theme11);
        themesRecycler.setAdapter(new ThemeAdapter(themeIcons));
        // All of these views share onClick below, which dispatches on the view id.
        themeButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        secondBackIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        themeBackIcon.setOnClickListener(this);
        textDirectionBackIcon.setOnClickListener(this);
        directionRandomButton.setOnClickListener(this);
        directionTopLeftButton.setOnClickListener(this);
        directionTopRightButton.setOnClickListener(this);
        directionBottomLeftButton.setOnClickListener(this);
        directionBottomRightButton.setOnClickListener(this);

        // This listener belongs only to the player created above; players that startMusic creates
        // later get their own listener.
        try {
            // When the track ends, the slideshow and overlays stop and the play icon is shown
            // again. playbackActive is flipped from the true that startMusic set, so the next tap
            // on the icon plays again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        playbackActive = !playbackActive;
                        try {
                            stopAnimations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playPauseIcon.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the preview area only changes the icon. When the icon is hidden it shows the
        // pause image; when it is visible during playback it hides it; when it is visible while
        // paused nothing happens. Playback itself is not changed here.
        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (playPauseIcon.getVisibility() == View.VISIBLE) {
                        if (playbackActive) {
                            playPauseIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        playPauseIcon.setImageResource(lorrifen.photovideomaker.videomaker.R.drawable.btn_pause_video);
                        playPauseIcon.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Taps on the icon itself go to togglePlayback, which pauses playback or restarts it.
        playPauseIcon.setOnClickListener((view) -> {
            togglePlayback(view);
        });
        capIcon.setImageResource(lorrifen.photovideomaker.videomaker.R.drawable.upperlowercase);
        // Flips LyricalTextLayout.upperCase, stores the new value through ContextUtil, and
        // restarts playback through refreshPager so the text views are rebuilt under the new flag.
        // The icon image is the same in both states.
        capLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LyricalTextLayout.upperCase = !LyricalTextLayout.upperCase;
                ContextUtil.saveUpperCase(Lyrical_VideoEditActivity.this, LyricalTextLayout.upperCase);
                capIcon.setImageResource(lorrifen.photovideomaker.videomaker.R.drawable.upperlowercase);
                refreshPager();
            }
        });
        loveBitmap = BitmapFactory.decodeResource(getResources(), lorrifen.photovideomaker.videomaker.R.drawable.loves);
        likeBitmap = BitmapFactory.decodeResource(getResources(), lorrifen.photovideomaker.videomaker.R.drawable.like);
        // A fresh screen starts with the like image in OverlayStore; applyTheme sets it again for
        // themes 6, 9 and 11.
        OverlayStore.overlayBitmap = likeBitmap;
        // Inverts the shared alternate flag on each opening of this screen. With direction 0,
        // theme 7 reads this flag to choose between the cross_come1 and cross_come4 entrances.
        LyricalTextLayout.alternate = !LyricalTextLayout.alternate;
        // Starts the audio and posts the first slideshow step 100 ms later. The step goes to the
        // main thread, so it cannot run before the rest of this method has finished.
        startMusic();
        fontStylePanel = findViewById(R.id.ll_font_style);
        fontStyleRecycler = findViewById(R.id.rv_font_style);
        // Fonts must be loaded before FontAdapter is attached, because its item count is
        // fonts.size().
        loadFonts();
        fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontStyleRecycler.setLayoutManager(fontLayoutManager);
        fontStyleRecycler.setAdapter(new FontAdapter(this));
        directionRandomIcon = findViewById(R.id.img_direction_random);
        directionTopLeftIcon = findViewById(R.id.img_direction_top_left);
        directionTopRightIcon = findViewById(R.id.img_direction_top_right);
        directionBottomLeftIcon = findViewById(R.id.img_direction_bottom_left);
        directionBottomRightIcon = findViewById(R.id.img_direction_bottom_right);
    }

    /**
     * Gives every item the same margin on all four sides, so two neighbouring items sit 2 ×
     * spacing apart: 16 px for the 8 passed in onCreate.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Binds the theme thumbnails. Tapping row 0 closes the panel and re-applies currentTheme;
     * tapping any other row applies that row's theme.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        public ArrayList<Integer> themes;

        public ThemeAdapter(ArrayList<Integer> themes) {
            this.themes = themes;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(lorrifen.photovideomaker.videomaker.R.layout.mb_adepter_themes1, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            // The click listener captures this position. The icon list is not changed after
            // onCreate, so a bound position keeps matching its theme.
            holder.imageView.setImageResource(themes.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped row; applyTheme does not read this field.
                    selectedTheme = position;
                    // Opening the theme tab sets currentTheme to 0, so right after opening, row 0
                    // applies theme 0. If another row has been applied during the same visit, row
                    // 0 applies that theme again. For example: open the tab, tap row 3, then tap
                    // row 0, and theme 3 restarts.
                    if (position == 0) {
                        themePanel.setVisibility(View.GONE);
                        if (topToOriginalAnimation != null)
                            topToOriginalAnimation.cancel();
                        themePanel.startAnimation(topToOriginalAnimation);

                        applyTheme(currentTheme);
                    } else {
                        applyTheme(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(lorrifen.photovideomaker.videomaker.R.id.imageview);
            }
        }
    }

    public int selectedTheme = 0;

    /**
     * Switches the whole look for themes 0 to 11. Each case stops current playback, sets text and
     * background colours where the theme defines them, records currentTheme and installs a page
     * transformer; the shared tail then reattaches the adapter and restarts playback. Any other
     * value only hides the play icon and returns, with nothing stopped or changed.
     */
    public void applyTheme(int theme) {
        if (theme == 0) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = Color.WHITE;
            // Theme 0 returns to white text on half-transparent black (0x80000000).
            backgroundColor = Integer.MIN_VALUE;
            currentTheme = 0;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new TransitionPageTransformer());
        } else if (theme == 1) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme1text);
            backgroundColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme1back);
            currentTheme = 1;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new FadePageTransformer());
        } else if (theme == 2) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme2text);
            backgroundColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme2back);
            currentTheme = 2;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new AlphaPageTransformer());
        } else if (theme == 3) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme3text);
            backgroundColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme3back);
            currentTheme = 3;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DepthPageTransformer());
        } else if (theme == 4) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme4text);
            backgroundColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme4back);
            currentTheme = 4;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        } else if (theme == 5) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme5text);
            backgroundColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme5back);
            currentTheme = 5;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new SlidePageTransformer());
        } else if (theme == 6) {
            // Theme 6 keeps whatever textColor and backgroundColor were set before; its look comes
            // from the rainbow span and the overlay animation that startMusic adds.
            OverlayStore.overlayBitmap = likeBitmap;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentTheme = 6;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new TransitionPageTransformer());
        } else if (theme == 7) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Themes 7, 9 and 11 set only the text colour, and the background keeps its previous
            // value.
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme7text);
            currentTheme = 7;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new TransitionPageTransformer());
        } else if (theme == 8) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme8text);
            backgroundColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme8back);
            currentTheme = 8;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new TransitionPageTransformer());
        } else if (theme == 9) {
            // Theme 9 uses the typewriter effect, whose red spans are drawn on top of this text
            // colour.
            OverlayStore.overlayBitmap = likeBitmap;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme9text);
            currentTheme = 9;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new TransitionPageTransformer());
        } else if (theme == 10) {
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme10text);
            backgroundColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme10back);
            currentTheme = 10;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new TransitionPageTransformer());
        } else if (theme == 11) {
            OverlayStore.overlayBitmap = loveBitmap;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.theme11text);
            currentTheme = 11;
            // The later assignment is the one that holds, so theme 11 draws black text whatever
            // value theme11text holds.
            textColor = Color.BLACK;
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new TransitionPageTransformer());
        } else {
            // An out-of-range value arrives here before anything is stopped, so playback carries
            // on untouched apart from the icon.
            playPauseIcon.setVisibility(View.INVISIBLE);
            return;
        }
        // Shared tail for every theme. playing is set true before startMusic so that the first
        // step it posts does not end the chain at once.
        viewPager.setAdapter(themePagerAdapter);
        playing = true;
        startMusic();
        playPauseIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Tints the chosen direction icon yellow and the other four white. MULTIPLY multiplies each
     * icon's colours by the tint, so white leaves an icon unchanged. Values other than 0 to 4
     * leave every tint as it was.
     */
    public void applyDirectionTint(int direction) {
        switch (direction) {
            case 0:
                directionRandomIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
                directionTopLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                break;
            case 1:
                directionRandomIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
                directionTopRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                break;
            case 2:
                directionRandomIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
                directionBottomLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                break;
            case 3:
                directionRandomIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
                directionBottomRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                break;
            case 4:
                directionRandomIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionTopRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomLeftIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
                directionBottomRightIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps on the play/pause icon. If the icon is visible during playback, it shows the
     * play image, marks playback paused and stops everything. If the icon is visible while paused,
     * it shows the pause image and restarts through refreshPager. If the icon is hidden, it only
     * shows the icon.
     */
    private void togglePlayback(View view) {
        if (playPauseIcon.getVisibility() == View.VISIBLE) {
            if (playbackActive) {
                playPauseIcon.setImageResource(lorrifen.photovideomaker.videomaker.R.drawable.btn_play_video);
                try {
                    playbackActive = !playbackActive;
                    try {
                        stopAnimations();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playPauseIcon.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Playback does not resume where it stopped: refreshPager calls startMusic, which
            // starts again from page 0 and the start of the track.
            playPauseIcon.setImageResource(lorrifen.photovideomaker.videomaker.R.drawable.btn_pause_video);
            try {
                playbackActive = !playbackActive;
                refreshPager();
                playPauseIcon.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            playPauseIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tabs 0 to 4 colour the theme, background colour, text colour, style or position tab yellow
     * and the other four white. Tab 5 sets all five to white, the idle state after a panel closes.
     * Any other value changes nothing.
     */
    public void selectTab(int selectedTab) {
        if (selectedTab == 0) {
            themeIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
            themeLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.yellow));
            colorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            colorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textColorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textColorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textStyleIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textStyleLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            positionIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            positionLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
        } else if (selectedTab == 1) {
            themeIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            themeLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            colorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
            colorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.yellow));
            textColorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textColorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textStyleIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textStyleLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            positionIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            positionLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
        } else if (selectedTab == 2) {
            themeIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            themeLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            colorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            colorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textColorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
            textColorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.yellow));
            textStyleIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textStyleLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            positionIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            positionLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
        } else if (selectedTab == 3) {
            themeIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            themeLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            colorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            colorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textColorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textColorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textStyleIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
            textStyleLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.yellow));
            positionIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            positionLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
        } else if (selectedTab == 4) {
            themeIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            themeLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            colorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            colorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textColorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textColorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textStyleIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textStyleLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            positionIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.yellow), PorterDuff.Mode.MULTIPLY);
            positionLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.yellow));
        } else if (selectedTab == 5) {
            themeIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            themeLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            colorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            colorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textColorIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textColorLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            textStyleIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            textStyleLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
            positionIcon.setColorFilter(ContextCompat.getColor(this, lorrifen.photovideomaker.videomaker.R.color.white), PorterDuff.Mode.MULTIPLY);
            positionLabel.setTextColor(getResources().getColor(lorrifen.photovideomaker.videomaker.R.color.white));
        }
    }

    /**
     * Single click handler for the tool tabs, navigation icons and direction buttons registered in
     * onCreate. The theme tab and both colour tabs stop playback as they open. Restarting it is
     * left to the dialog buttons, the theme rows and the direction buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Opening the theme panel stops playback and resets currentTheme to 0, which row 0 of
            // the theme list then applies. Cancelling the entry animation first makes it play from
            // the beginning.
            case lorrifen.photovideomaker.videomaker.R.id.lv_theme:
                selectTab(0);
                stopAnimations();
                themePanel.setVisibility(View.VISIBLE);
                if (bottomToOriginalAnimation != null)
                    bottomToOriginalAnimation.cancel();
                themePanel.startAnimation(bottomToOriginalAnimation);
                currentTheme = 0;
                break;
            // Background colour tab: it stops playback, hides the theme panel and opens a picker
            // with no alpha bar. Done stores the colour, applies it at half alpha and restarts.
            // Cancel restarts with no change. Both buttons must restart, because playback was
            // stopped when the dialog opened.
            case lorrifen.photovideomaker.videomaker.R.id.lv_color:
                try {
                    selectTab(1);
                    stopAnimations();
                    if (bottomToOriginalAnimation != null)
                        bottomToOriginalAnimation.cancel();
                    themePanel.setVisibility(View.GONE);
                    ColorPickerDialog.Builder dialogBuilder = new ColorPickerDialog.Builder(this, 4);
                    dialogBuilder.setTitle("Text Background Color");
                    // The picker library keeps its last selection under this preference name,
                    // separate from the "textcolor" picker below.
                    dialogBuilder.setPreferenceName("background");
                    dialogBuilder.attachAlphaSlideBar(false);
                    dialogBuilder.setPositiveButton("Done", new ColorEnvelopeListener() {
                        @Override
                        public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                            try {
                                ContextUtil.saveColor(Lyrical_VideoEditActivity.this, envelope.getColor());
                                try {
                                    stopAnimations();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Keeps the picked RGB and forces the alpha to 0x80. For example,
                                // 0xFF3366CC becomes 0x803366CC, the same blue at half opacity.
                                backgroundColor = (envelope.getColor() & 0x00FFFFFF) | 0x80000000;
                                playing = false;
                                bitmaps.clear();
                                bitmaps = new ArrayList<>();
                                // Same rebuild as refreshPager, except that the text container is
                                // emptied before the new page views are built.
                                viewPager.setAdapter(themePagerAdapter);
                                textContainer.removeAllViews();
                                textContainer.removeAllViewsInLayout();
                                playing = true;
                                startMusic();
                                selectTab(5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Dismisses the dialog and restarts playback with the colours unchanged.
                    dialogBuilder.setNegativeButton(getString(lorrifen.photovideomaker.videomaker.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                dialogInterface.dismiss();
                                selectTab(5);
                                refreshPager();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialogBuilder.getColorPickerView().setFlagView(new ColorFlagView(this, lorrifen.photovideomaker.videomaker.R.layout.mb_flag_layout));
                    dialogBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Text colour tab: the same stop-and-pick flow as the background colour tab, but the
            // picked colour is applied without forcing its alpha.
            case lorrifen.photovideomaker.videomaker.R.id.lv_text_color:
                try {
                    selectTab(2);
                    stopAnimations();
                    themePanel.setVisibility(View.GONE);
                    if (bottomToOriginalAnimation != null)
                        bottomToOriginalAnimation.cancel();
                    ColorPickerDialog.Builder dialogBuilder2 = new ColorPickerDialog.Builder(this, 4);
                    dialogBuilder2.setTitle("Text Color");
                    dialogBuilder2.setPreferenceName("textcolor");
                    dialogBuilder2.setPositiveButton("Done", new ColorEnvelopeListener() {
                        @Override
                        public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                            // Only the in-memory static field changes. refreshPager then rebuilds
                            // the pages and restarts playback with the new colour.
                            textColor = envelope.getColor();
                            refreshPager();
                            selectTab(5);
                        }
                    });
                    dialogBuilder2.setNegativeButton(getString(lorrifen.photovideomaker.videomaker.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                selectTab(5);
                                dialogInterface.dismiss();
                                refreshPager();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialogBuilder2.getColorPickerView().setFlagView(new ColorFlagView(this, lorrifen.photovideomaker.videomaker.R.layout.mb_flag_layout));
                    dialogBuilder2.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Shows the font list; playback keeps running until a font is chosen.
            case lorrifen.photovideomaker.videomaker.R.id.lv_style:
                try {
                    selectTab(3);
                    themePanel.setVisibility(View.GONE);
                    fontStylePanel.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Position tab: it highlights tab 4 and closes the theme panel without stopping
            // playback. A direction button restarts playback later.
            case lorrifen.photovideomaker.videomaker.R.id.lv_position:
                selectTab(4);
                themePanel.setVisibility(View.GONE);
                // Theme 3 maps to the swipe effect whatever the direction, so the direction panel
                // is refused with a toast for that theme.
                if (currentTheme != 3) {
                    textDirectionPanel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "can't change text direction in this theme", Toast.LENGTH_SHORT).show();
                }
                break;
            // Leaving the editor stops playback and releases the player, then plays the slide-back
            // transition and finishes.
            case lorrifen.photovideomaker.videomaker.R.id.iv_back:
                try {
                    stopAnimations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityTransition.slideBack(this);
                finish();
                break;
            // Closes the theme panel if it is open. Playback that the theme tab stopped stays
            // stopped.
            case lorrifen.photovideomaker.videomaker.R.id.iv_back1:
                if (themePanel.getVisibility() == View.VISIBLE) {
                    themePanel.setVisibility(View.GONE);
                    if (topToOriginalAnimation != null)
                        topToOriginalAnimation.cancel();
                    themePanel.startAnimation(topToOriginalAnimation);
                }
                break;
            // Stops playback and releases the player before the save screen opens, so the audio
            // does not go on underneath it.
            case lorrifen.photovideomaker.videomaker.R.id.iv_next: {
                try {
                    stopAnimations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openSaveScreen();
                break;
            }
            // Same teardown as the back icon, but it finishes without the slide transition.
            case lorrifen.photovideomaker.videomaker.R.id.titleappbar:
                try {
                    stopAnimations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case lorrifen.photovideomaker.videomaker.R.id.tv_next: {
                try {
                    stopAnimations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openSaveScreen();
                break;
            }
            // Closes the theme panel and clears the tab highlight without restarting playback.
            case lorrifen.photovideomaker.videomaker.R.id.theme_back:
                try {
                    selectTab(5);
                    themePanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case lorrifen.photovideomaker.videomaker.R.id.textDirection_back:
                try {
                    selectTab(5);
                    textDirectionPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Each direction button tints its icon, stores its value in the static direction
            // field, restarts playback so the new direction applies from page 0, and closes the
            // panel.
            case lorrifen.photovideomaker.videomaker.R.id.lv_direction_random:
                try {
                    applyDirectionTint(0);
                    direction = 0;
                    refreshPager();
                    selectTab(5);
                    textDirectionPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case lorrifen.photovideomaker.videomaker.R.id.lv_direction_top_left:
                try {
                    applyDirectionTint(1);
                    direction = 1;
                    refreshPager();
                    selectTab(5);
                    textDirectionPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case lorrifen.photovideomaker.videomaker.R.id.lv_direction_top_right:
                try {
                    applyDirectionTint(2);
                    direction = 2;
                    refreshPager();
                    selectTab(5);
                    textDirectionPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case lorrifen.photovideomaker.videomaker.R.id.lv_direction_bottom_left:
                try {
                    applyDirectionTint(3);
                    direction = 3;
                    refreshPager();
                    selectTab(5);
                    textDirectionPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case lorrifen.photovideomaker.videomaker.R.id.lv_direction_bottom_right:
                try {
                    applyDirectionTint(4);
                    direction = 4;
                    refreshPager();
                    selectTab(5);
                    textDirectionPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the pages and replays from page 0 with the current settings. It reattaches the
     * adapter so the pages are recreated, stops queued steps and the player, and starts again.
     * playing must be true before startMusic posts the first step, because a step that finds it
     * false ends the chain.
     */
    public void refreshPager() {
        try {
            playing = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setAdapter(themePagerAdapter);
            playing = true;
            try {
                // stopAnimations replaces the handler, so the step that startMusic posts goes to
                // the fresh handler and no older step remains queued to run a second chain
                // alongside it.
                this.stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the save screen without finishing this activity, so Back returns here.
     */
    public void openSaveScreen() {
        Intent intent = new Intent(getApplicationContext(), Lyrical_SaveActivity.class);
        startActivity(intent);
    }

    /**
     * Fixed at eight pages; each fragment receives its page number counting from 1.
     */
    public final class ThemePagerAdapter extends FragmentStatePagerAdapter {
        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must not exceed the eight file names in ThemePageFragment.images. slideshowRunnable
            // also ends the run when pageIndex reaches this count.
            return 8;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Stored as position + 1, and ThemePageFragment subtracts 1 again to index its file
            // names. Pager position 0 therefore loads 0.jpg, and position 7 loads 7.jpg.
            args.putInt("EXTRA_POSITION", position + 1);
            Fragment fragment = new ThemePageFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Static, with a public empty constructor, so the fragment manager can recreate it from its
     * arguments bundle alone.
     */
    public static class ThemePageFragment extends Fragment {
        public BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * File names under StoragePaths.basePath, indexed by page number minus 1.
         */
        public String[] images = new String[]{"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        public ThemePageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Page number from 1 to 8, as set by ThemePagerAdapter.getItem.
            int position = getArguments().getInt("EXTRA_POSITION");
            RelativeLayout layout = (RelativeLayout) inflater.inflate(lorrifen.photovideomaker.videomaker.R.layout.mb_adepter_viewpager, container, false);

            try {
                ImageView imageView = layout.findViewById(lorrifen.photovideomaker.videomaker.R.id.imageview);

                System.gc();
                try {
                    // The file is decoded on the main thread and the resulting Bitmap is handed to
                    // Glide. decodeFile returns null for a missing or unreadable file, and any
                    // exception is only logged.
                    String imagePath = StoragePaths.basePath + "/" + this.images[position - 1];
                    Glide.with(getContext()).load(BitmapFactory.decodeFile(imagePath, this.options)).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return layout;
        }
    }

    /**
     * Twenty-eight typefaces in display order; the row index in the font list is the index into
     * this list. createFromAsset throws when a file is missing and nothing here catches it, so
     * every listed asset must exist.
     */
    public void loadFonts() {
        fonts = new ArrayList<>();
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (2).otf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (3).otf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (4).otf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (5).otf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (5).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (6).otf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (6).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (7).otf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (7).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (8).otf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (8).TTF"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (9).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (10).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (11).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (12).TTF"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (13).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (14).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (15).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (16).TTF"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (17).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (18).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (19).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (20).TTF"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (21).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (22).ttf"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (23).TTF"));
        fonts.add(Typeface.createFromAsset(getAssets(), "fonts/efonts (24).ttf"));
    }

    // Adapter for font list
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        /**
         * Font list adapter. Each row previews one typeface from fonts, and selectedPosition marks
         * the chosen row, starting with row 0.
         */
        public Context context;
        public int selectedPosition = 0;

        public FontAdapter(Context context) {
            this.context = context;
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView fontPreview;
            public View selectionIndicator;

            public FontViewHolder(View view) {
                super(view);
                fontPreview = view.findViewById(lorrifen.photovideomaker.videomaker.R.id.tv_font);
                selectionIndicator = view.findViewById(lorrifen.photovideomaker.videomaker.R.id.viewFont);

            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(lorrifen.photovideomaker.videomaker.R.layout.mb_font_style_video, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, final int position) {
            Typeface font = fonts.get(position);
            holder.fontPreview.setTypeface(font);
            // Only the row equal to selectedPosition shows its indicator. After a choice every row
            // is rebound, so the old indicator is hidden.
            if (selectedPosition == position) {
                holder.selectionIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectionIndicator.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row so that only the new indicator stays
                    // visible. The font is then applied by rebuilding the pages, and the panel
                    // closes.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // currentTypeface is static, so the choice lasts until onCreate sets the
                    // Montserrat asset again.
                    currentTypeface = fonts.get(position);
                    refreshPager();
                    fontStylePanel.setVisibility(View.GONE);
                    selectTab(5);
                }
            });
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }
    }

    /**
     * Starts the text effect for the current page. Effect 0 branches on currentTheme for themes 6
     * to 11 and fades in for any other theme; effects 1 to 6 are fixed, chosen by
     * slideshowRunnable. The previous rainbow animator and typewriter steps are cancelled first,
     * so they cannot write into the new TextViews. Lines after the first are touched only when
     * they exist and are non-null.
     */
    public void startTextAnimation(int effect) {
        try {
            if (textAnimator != null) {
                textAnimator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Drops typewriter steps queued for the previous line, so they cannot recolour the new
            // first line with old text.
            if (typewriterHandler != null && typewriterRunnable != null) {
                typewriterHandler.removeCallbacks(typewriterRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (effect) {
            case 0: // YoYo animations & other effects
                if (currentTheme == 6) { // RAINBOW effect
                    if (textViews != null && textViews[0] != null) {
                        String text = textViews[0].getText().toString();
                        RainbowSpan colorSpan = new RainbowSpan(this);
                        final SpannableString spannable = new SpannableString(text);
                        spannable.setSpan(colorSpan, 0, text.length(), 0);

                        textAnimator = ObjectAnimator.ofFloat(colorSpan, colorSpanProperty, 0f, 100f);
                        textAnimator.setEvaluator(new FloatEvaluator());

                        // Setting the same spannable again makes the TextView redraw, which calls
                        // updateDrawState with the new progress. Without this the span's field
                        // would change but the text would not be repainted.
                        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                textViews[0].setText(spannable);
                            }
                        });

                        textAnimator.setInterpolator(new LinearInterpolator());
                        // 180 000 ms for 100 progress units gives 1.8 s per unit, so after the 3.5
                        // s a page lasts, progress is only about 1.94. With setRepeatCount(1) it
                        // would run twice, but the next page's call cancels it first.
                        textAnimator.setDuration(180000);
                        textAnimator.setRepeatCount(1);
                        textAnimator.start();

                        // Fade in the remaining lines
                        if (textViews.length > 1 && textViews[1] != null) {
                            YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                            secondLine.duration(2500L);
                            secondLine.playOn(textViews[1]);

                            if (textViews.length > 2 && textViews[2] != null) {
                                YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                                thirdLine.duration(2500L);
                                thirdLine.playOn(textViews[2]);
                            }
                        }
                    }
                } else if (currentTheme == 7) { // Cross-come animations by direction
                    // Cross-come entrance chosen by direction. For random (0), the alternate flag
                    // flipped in onCreate picks cross_come1 or cross_come4. A direction outside 0
                    // to 4 starts nothing.
                    if (textViews != null && textViews[0] != null) {
                        if (direction == 0) {
                            if (!LyricalTextLayout.alternate) {
                                textViews[0].startAnimation(crossCome1Animation);
                            } else {
                                textViews[0].startAnimation(crossCome4Animation);
                            }
                        } else if (direction == 1) {
                            textViews[0].startAnimation(crossCome1Animation);
                        } else if (direction == 2) {
                            textViews[0].startAnimation(crossCome2Animation);
                        } else if (direction == 3) {
                            textViews[0].startAnimation(crossCome3Animation);
                        } else if (direction == 4) {
                            textViews[0].startAnimation(crossCome4Animation);
                        }
                    }
                } else if (currentTheme == 8) { // Center zoom with rotation
                    // Theme 8 plays the same centre zoom-and-rotate entrance for every direction
                    // from 0 to 4; other values start nothing.
                    if (textViews != null && textViews[0] != null) {
                        if (direction == 0) {
                            if (!LyricalTextLayout.alternate) {
                                textViews[0].startAnimation(centerZoomRotateAnimation);
                            } else {
                                textViews[0].startAnimation(centerZoomRotateAnimation);
                            }
                        } else if (direction == 1) {
                            textViews[0].startAnimation(centerZoomRotateAnimation);
                        } else if (direction == 2) {
                            textViews[0].startAnimation(centerZoomRotateAnimation);
                        } else if (direction == 3) {
                            textViews[0].startAnimation(centerZoomRotateAnimation);
                        } else if (direction == 4) {
                            textViews[0].startAnimation(centerZoomRotateAnimation);
                        }
                    }
                } else if (currentTheme == 9) { // TYPEWRITER
                    if (textViews != null && textViews[0] != null) {
                        // Captures the line as LyricalTextLayout built it; typewriterRunnable
                        // recolours this string, not whatever the view shows later.
                        typeIndex = 0;
                        typedText = textViews[0].getText().toString();

                        int textLength = typedText.length();
                        int totalDuration = 2500;

                        if (textLength > 40) {
                            totalDuration = 1500;
                        } else if (textLength < 40 && textLength > 30) {
                            totalDuration = 2000;
                        } else {
                            totalDuration = 2500;
                        }

                        // Spreads the chosen total time evenly over the characters. For example,
                        // 35 characters with 2000 ms gives 57 ms per step, and 50 characters with
                        // 1500 ms gives 30 ms. Exactly 40 characters matches neither the first nor
                        // the second test, so it gets 2500 ms (62 ms per step). An empty line
                        // counts as one step, so it is coloured at once.
                        typeDelay = totalDuration / Math.max(1, textLength);

                        // A new handler for this line. stopAnimations and the next page's call
                        // remove typewriterRunnable from whichever handler the field then holds.
                        // It is bound to the thread running this method, which is the main thread
                        // when slideshowRunnable is the caller.
                        typewriterHandler = new Handler();
                        typewriterHandler.post(typewriterRunnable);
                    }
                } else if (currentTheme == 10) { // Zoom-in text
                    // Theme 10 plays the zoom-in entrance for every direction from 0 to 4; other
                    // values start nothing.
                    if (textViews != null && textViews[0] != null) {
                        if (direction == 0) {
                            if (!LyricalTextLayout.alternate) {
                                textViews[0].startAnimation(zoomInTextAnimation);
                            } else {
                                textViews[0].startAnimation(zoomInTextAnimation);
                            }
                        } else if (direction == 1) {
                            textViews[0].startAnimation(zoomInTextAnimation);
                        } else if (direction == 2) {
                            textViews[0].startAnimation(zoomInTextAnimation);
                        } else if (direction == 3) {
                            textViews[0].startAnimation(zoomInTextAnimation);
                        } else if (direction == 4) {
                            textViews[0].startAnimation(zoomInTextAnimation);
                        }
                    }
                } else if (currentTheme == 11) { // Zoom-out text
                    // Theme 11 ignores direction.
                    if (textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(zoomOutTextAnimation);
                    }
                } else {
                    // Default animations
                    if (textViews != null && textViews[0] != null) {

                        // Any theme outside 6 to 11 that calls effect 0 lands here, theme 0 in
                        // practice. Each present line fades in over 2.5 s, all starting together.
                        YoYo.AnimationComposer firstLine = YoYo.with(Techniques.FadeIn);
                        firstLine.duration(2500L);
                        firstLine.playOn(textViews[0]);

                        if (textViews.length > 1 && textViews[1] != null) {
                            YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                            secondLine.duration(2500L);
                            secondLine.playOn(textViews[1]);

                            if (textViews.length > 2 && textViews[2] != null) {
                                YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                                thirdLine.duration(2500L);
                                thirdLine.playOn(textViews[2]);
                            }
                        }
                    }
                }
                break;
            case 1: // head_in / hand_come_left animations
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(headInAnimation);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(handComeLeftAnimation);
                    }
                }
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(headInAnimation);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(handComeLeftAnimation);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(headInAnimation);
                        }
                    }
                }
                break;
            case 2: // head_in / hand_come_right animations
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(headInAnimation);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(handComeRightAnimation);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(headInAnimation);
                        }
                    }
                }
                break;
            // Used by theme 2 for every direction: every present line plays arrow_fadein_out.
            case 3: // arrow_fadein_out animations
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(arrowFadeAnimation);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(arrowFadeAnimation);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(arrowFadeAnimation);
                        }
                    }
                }
                break;
            case 4: // Swipe left/right animations
                // Alternates once per page. With swipeRightNext true at the start, pages 1, 2 and
                // 3 swipe right, left, right. The flag flips before the views are checked, so the
                // order moves on even for a page with no text view.
                if (swipeRightNext) {
                    swipeRightNext = false;
                    if (textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(swipeRightAnimation);
                        if (textViews.length > 1 && textViews[1] != null) {
                            textViews[1].startAnimation(swipeRightAnimation);
                            if (textViews.length > 2 && textViews[2] != null) {
                                textViews[2].startAnimation(swipeRightAnimation);
                            }
                        }
                    }
                } else {
                    swipeRightNext = true;
                    if (textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(swipeLeftAnimation);
                        if (textViews.length > 1 && textViews[1] != null) {
                            textViews[1].startAnimation(swipeLeftAnimation);
                            if (textViews.length > 2 && textViews[2] != null) {
                                textViews[2].startAnimation(swipeLeftAnimation);
                            }
                        }
                    }
                }
                break;
            case 5:
                // Rubber band
                if (textViews != null && textViews[0] != null) {
                    // Each present line plays a 0.7 s rubber band; used by theme 4.
                    YoYo.AnimationComposer firstLine = YoYo.with(Techniques.RubberBand);
                    firstLine.duration(700L);
                    firstLine.playOn(textViews[0]);

                    if (textViews.length > 1 && textViews[1] != null) {
                        YoYo.AnimationComposer secondLine = YoYo.with(Techniques.RubberBand);
                        secondLine.duration(700L);
                        secondLine.playOn(textViews[1]);

                        if (textViews.length > 2 && textViews[2] != null) {
                            YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.RubberBand);
                            thirdLine.duration(700L);
                            thirdLine.playOn(textViews[2]);
                        }
                    }
                }
                break;
            case 6: // Yoyo fade in
                // The same 2.5 s fade-in as the default branch of effect 0; used by theme 5.
                if (textViews != null && textViews[0] != null) {
                    YoYo.AnimationComposer firstLine = YoYo.with(Techniques.FadeIn);
                    firstLine.duration(2500L);
                    firstLine.playOn(textViews[0]);

                    if (textViews.length > 1 && textViews[1] != null) {
                        YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                        secondLine.duration(2500L);
                        secondLine.playOn(textViews[1]);

                        if (textViews.length > 2 && textViews[2] != null) {
                            YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                            thirdLine.duration(2500L);
                            thirdLine.playOn(textViews[2]);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * One slideshow step, which reposts itself every 3.5 s. It clears the previous animations,
     * shows the next page, rebuilds the lyric views for that page and starts the theme's text
     * effect. With eight pages and the first step 100 ms after startMusic, page 7 appears at 100 +
     * 7 × 3500 = 24 600 ms, after which the chain ends.
     */
    public Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Clear animations left from the previous page
                if (textViews != null && textViews[0] != null) {
                    textViews[0].clearAnimation();
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].clearAnimation();
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].clearAnimation();
                        }
                    }
                }
                // When playing is false the chain ends here without reposting. swipeRightNext is
                // reset so the next run starts with the swipe-right variant.
                if (!playing) {
                    swipeRightNext = true;
                    return;
                }
                // Shows page i and leaves pageIndex at i + 1; the views below are built for
                // pageIndex - 1, which is i again.
                int i = pageIndex;
                pageIndex = i + 1;
                // Smooth scrolling lets the current theme's page transformer animate the change.
                viewPager.setCurrentItem(i, true);
                MB_MyApplication.isFirstRun = true;
                // The previous page's line views are removed before createViews adds the next
                // page's views to the same container.
                if (textContainer.getChildCount() > 0) {
                    textContainer.removeAllViews();
                    textContainer.removeAllViewsInLayout();
                }
                if (textViews != null && textViews[0] != null) {
                    textViews[0].setVisibility(View.GONE);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].setVisibility(View.GONE);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].setVisibility(View.GONE);
                        }
                    }
                }

                // On the first step pageIndex - 1 is 0, the same page onCreate built its views
                // for.
                textViews = LyricalTextLayout.createViews(Lyrical_VideoEditActivity.this, textContainer, pageIndex - 1, 18.0f);

                if (textViews != null && textViews[0] != null) {
                    textViews[0].setVisibility(View.VISIBLE);
                    if (textViews != null && textViews.length > 1 && textViews[1] != null) {
                        textViews[1].setVisibility(View.VISIBLE);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].setVisibility(View.VISIBLE);
                        }
                    }
                }


                // Apply transitions based on currentTheme and direction
                if (currentTheme == 0) { // Theme: 0
                    // Theme-to-effect mapping: themes 0 and 6 to 11 use effect 0, which branches
                    // on currentTheme again; theme 1 uses 1 or 2 depending on direction; themes 2
                    // to 5 use effects 3 to 6 whatever the direction. For themes that test
                    // direction here, a value outside 0 to 4 starts no effect.
                    if (direction == 0) { // Random
                        if (useAlternateDirection) {
                            startTextAnimation(0); // YoYo animations & other effects
                        } else {
                            startTextAnimation(0); // YoYo animations & other effects
                        }
                    } else if (direction == 1) { // Top left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 2) { // Top right
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 3) { // Bottom left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 4) { // Bottom right
                        startTextAnimation(0); // YoYo animations & other effects
                    }
                } else if (currentTheme == 1) { // Theme: 1
                    // Left-side directions (1, 3) use hand_come_left and right-side ones (2, 4)
                    // use hand_come_right. Random follows useAlternateDirection, which starts true
                    // and so selects the left side.
                    if (direction == 0) { // Random
                        if (useAlternateDirection) {
                            startTextAnimation(1); // head_in / hand_come_left animations
                        } else {
                            startTextAnimation(2); // head_in / hand_come_right animations
                        }
                    } else if (direction == 1) { // Top left
                        startTextAnimation(1); // head_in / hand_come_left animations
                    } else if (direction == 2) { // Top right
                        startTextAnimation(2); // head_in / hand_come_right animations
                    } else if (direction == 3) { // Bottom left
                        startTextAnimation(1); // head_in / hand_come_left animations
                    } else if (direction == 4) { // Bottom right
                        startTextAnimation(2); // head_in / hand_come_right animations
                    }
                } else if (currentTheme == 2) { // Theme: 2
                    // Themes 2 to 5 each map to a single effect regardless of direction.
                    startTextAnimation(3); // arrow_fadein_out animations
                } else if (currentTheme == 3) { // Theme: 3
                    startTextAnimation(4); // Swipe left/right animations
                } else if (currentTheme == 4) { // Theme: 4
                    startTextAnimation(5); // Rubber band
                } else if (currentTheme == 5) { // Theme: 5
                    startTextAnimation(6); //Yoyo fade in
                } else if (currentTheme == 6) { // Theme: 6
                    // Themes 6 to 10 call effect 0 for any direction from 0 to 4. Effect 0 itself
                    // then tests direction for themes 7, 8 and 10.
                    if (direction == 0) { // Random
                        if (useAlternateDirection) {
                            startTextAnimation(0); // YoYo animations & other effects
                        } else {
                            startTextAnimation(0); // YoYo animations & other effects
                        }
                    } else if (direction == 1) { // Top left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 2) { // Top right
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 3) { // Bottom left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 4) { // Bottom right
                        startTextAnimation(0); // YoYo animations & other effects
                    }
                } else if (currentTheme == 7) { // Theme: 7
                    if (direction == 0) { // Random
                        if (useAlternateDirection) {
                            startTextAnimation(0); // YoYo animations & other effects
                        } else {
                            startTextAnimation(0); // YoYo animations & other effects
                        }
                    } else if (direction == 1) { // Top left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 2) { // Top right
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 3) { // Bottom left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 4) { // Bottom right
                        startTextAnimation(0); // YoYo animations & other effects
                    }
                } else if (currentTheme == 8) { // Theme: 8
                    if (direction == 0) { // Random
                        if (useAlternateDirection) {
                            startTextAnimation(0); // YoYo animations & other effects
                        } else {
                            startTextAnimation(0); // YoYo animations & other effects
                        }
                    } else if (direction == 1) { // Top left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 2) { // Top right
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 3) { // Bottom left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 4) { // Bottom right
                        startTextAnimation(0); // YoYo animations & other effects
                    }
                } else if (currentTheme == 9) { // Theme: 9
                    if (direction == 0) { // Random
                        if (useAlternateDirection) {
                            startTextAnimation(0); // YoYo animations & other effects
                        } else {
                            startTextAnimation(0); // YoYo animations & other effects
                        }
                    } else if (direction == 1) { // Top left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 2) { // Top right
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 3) { // Bottom left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 4) { // Bottom right
                        startTextAnimation(0); // YoYo animations & other effects
                    }
                } else if (currentTheme == 10) { // Theme: 10
                    if (direction == 0) { // Random
                        if (useAlternateDirection) {
                            startTextAnimation(0); // YoYo animations & other effects
                        } else {
                            startTextAnimation(0); // YoYo animations & other effects
                        }
                    } else if (direction == 1) { // Top left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 2) { // Top right
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 3) { // Bottom left
                        startTextAnimation(0); // YoYo animations & other effects
                    } else if (direction == 4) { // Bottom right
                        startTextAnimation(0); // YoYo animations & other effects
                    }
                } else if (currentTheme == 11) { // Theme: 11
                    // Theme 11 calls effect 0 even when direction is outside 0 to 4.
                    startTextAnimation(0); // YoYo animations & other effects
                }

                // After the last page, pageIndex equals the count of 8. It is reset and playing is
                // cleared, so no further step is posted; the audio is not stopped here.
                if (pageIndex == themePagerAdapter.getCount()) {
                    pageIndex = 0;
                    playing = false;
                    return;
                }
                // Show the next page after a delay
                handler.postDelayed(this, 3500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Delay in milliseconds between typewriter steps, set for each line by startTextAnimation.
     */
    public int typeDelay = 0;



    /**
     * One typewriter step: it colours the first typeIndex characters red and reposts itself after
     * typeDelay until typeIndex passes the length. For "Hi" it runs with typeIndex 0, 1 and 2,
     * colouring none, one and then both characters, and the fourth run resets the index and stops.
     */
    public Runnable typewriterRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard allows typeIndex up to the full length, so the span end set below stays
            // within the string.
            if (typeIndex <= typedText.length()) {
                // Color the typed part of the text
                SpannableString spannable = new SpannableString(typedText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                spannable.setSpan(colorSpan, 0, typeIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Update TextView with new spannable
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because TextView may only be touched there. The
                        // captured spannable keeps this frame's text even if typeIndex moves
                        // on before the post runs.
                        textViews[0].setText(spannable);
                    }
                });
                // Continue typing
                typeIndex++;
                if (typewriterHandler != null) {
                    typewriterHandler.postDelayed(this, typeDelay);
                } else {
                    // With no handler the steps cannot go on, so the index is reset for the next
                    // line.
                    typeIndex = 0;
                }
            } else {
                // Finished typing
                typeIndex = 0;
                if (typewriterHandler != null) {
                    // Removes any further queued copy of this step.
                    typewriterHandler.removeCallbacks(this);
                }
            }
        }
    };

    /**
     * Character style that paints its text through a mirrored linear gradient of the rainbow
     * colours, shifted according to progress. Implementing UpdateAppearance marks it as a span
     * that changes only how text looks, not its layout.
     */
    public static class RainbowSpan extends CharacterStyle implements UpdateAppearance {
        public final int[] colors;
        public Matrix gradientMatrix = new Matrix();
        public Shader gradientShader = null;
        public float progress = 0f;

        public RainbowSpan(Context context) {
            // Colours come from the rainbow array resource; the gradient needs at least two of
            // them.
            colors = context.getResources().getIntArray(lorrifen.photovideomaker.videomaker.R.array.rainbow);
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float newValue) {
            progress = newValue;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setStyle(Paint.Style.FILL);
            // The gradient band is one text size tall per colour. For example, 40 px text and six
            // colours give a 240 px band.
            float shaderHeight = tp.getTextSize() * colors.length;

            // Built once, on the first draw, using the text size at that moment; later draws reuse
            // it and move it only through the matrix.
            if (gradientShader == null) {
                gradientShader = new LinearGradient(0, 0, 0, shaderHeight, colors, null, Shader.TileMode.MIRROR);
            }

            gradientMatrix.reset();
            // Rotating by 90 degrees turns the vertical gradient so that its colours run along the
            // x axis.
            gradientMatrix.setRotate(90);
            // The shift equals the band length times progress: with the 240 px band, progress 2.5
            // moves it 600 px. MIRROR tiling repeats the colours back and forth, so any shift
            // stays filled.
            shaderHeight *= progress;
            gradientMatrix.postTranslate(shaderHeight, 0);
            gradientShader.setLocalMatrix(gradientMatrix);
            tp.setShader(gradientShader);
        }
    }

    /**
     * Line text that the typewriter steps recolour; empty until a theme 9 line starts.
     */
    public String typedText = "";
    /**
     * Replaced with a new handler for each typewriter line in startTextAnimation.
     */
    public Handler typewriterHandler = new Handler();

    /**
     * Tears down everything that plays: queued slideshow steps, the audio player, view animations,
     * overlay tasks, the rainbow animator and typewriter steps. Each part sits in its own try, so
     * one failure does not leave the rest running. After this the player is released, and playback
     * can only resume through startMusic building a new one.
     */
    public void stopAnimations() {
        try {
            // First, cancel the main slideshow handler callbacks
            handler.removeCallbacks(slideshowRunnable);
            // Removes every queued message and callback on this handler, not only slideshow steps.
            handler.removeCallbacksAndMessages(null);

            handler = null;
            // Later posts, including the first step from startMusic, go to this new instance.
            handler = new Handler();

            try {
                // Also runs when onPause or onStop has already released the player; any exception,
                // such as one from a null player, is only logged.
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clear text view animations
            try {
                if (textViews != null && textViews[0] != null) {
                    textViews[0].clearAnimation();
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].clearAnimation();
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].clearAnimation();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stop running overlay animations
            try {
                // Each overlay task is stopped before the list is emptied, so none keeps running
                // after its reference is dropped.
                if (activeAnimators.size() != 0) {
                    for (AnimationTask activeAnimator : activeAnimators) {
                        activeAnimator.stop();
                    }
                    activeAnimators.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stop text animations
            try {
                if (textAnimator != null) {
                    textAnimator.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stop typewriter effect
            try {
                if (typewriterHandler != null && typewriterRunnable != null) {
                    typewriterHandler.removeCallbacks(typewriterRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a playback run from the beginning. It resets the page counter, posts the first
     * slideshow step, hides the icon, plays the track from 0 and starts or stops overlays
     * according to the theme. The step is posted before any audio call, so the slideshow runs even
     * if audio set-up throws later. There are three routes: an existing player is rewound; a null
     * field gets a newly created player; or a player released by stopAnimations makes seekTo throw
     * IllegalStateException, and the handler at the bottom creates a replacement.
     */
    public void startMusic() {
        try {
            pageIndex = 0;
            swipeRightNext = true;
            playbackActive = true;

            handler.postDelayed(slideshowRunnable, 100);
            playPauseIcon.setVisibility(View.INVISIBLE);

            try {
                try {
                    if (mediaPlayer != null) {
                        // Rewinds so the track starts at 0 ms, in step with pageIndex restarting
                        // at 0.
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                        // Themes 6, 9 and 11 get an overlay animation; any other theme stops and
                        // drops whatever overlays are running.
                        if (currentTheme != 6 && currentTheme != 9 && currentTheme != 11) {
                            if (activeAnimators.size() != 0) {
                                for (AnimationTask activeAnimator : activeAnimators) {
                                    activeAnimator.stop();
                                }
                                activeAnimators.clear();
                            }
                            return;
                        }
                        try {
                            // Cleared before a new overlay task is built on animationContainer
                            // with colors.
                            OverlayStore.overlayEnabled = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Kept in activeAnimators so that stopAnimations, the end-of-track
                        // listeners and a later run for another theme can stop it.
                        activeAnimators.add(AnimationFactory.create(animationContainer, colors).build());
                        return;
                    }

                    // No player yet: create one and start playback
                    try {
                        // Used when the field is null, for example when no player could be created
                        // in onCreate. The new player needs its own completion listener, which is
                        // set below.
                        mediaPlayer = MediaPlayer.create(this, Uri.parse(LyricalCategoryFragment.audioPath));
                        mediaPlayer.start();
                        if (currentTheme != 6 && currentTheme != 9 && currentTheme != 11) {
                            if (activeAnimators.size() != 0) {
                                try {
                                    for (AnimationTask activeAnimator : activeAnimators) {
                                        activeAnimator.stop();
                                    }
                                    activeAnimators.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                OverlayStore.overlayEnabled = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            activeAnimators.add(AnimationFactory.create(animationContainer, colors).build());
                        }

                        // When the track ends, this marks playback paused, stops everything, shows
                        // the icon and stops any remaining overlay tasks, so the next tap on the
                        // icon restarts from page 0.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                try {
                                    playbackActive = !playbackActive;
                                    try {
                                        stopAnimations();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    playPauseIcon.setVisibility(View.VISIBLE);
                                    if (activeAnimators.size() != 0) {
                                        try {
                                            for (AnimationTask activeAnimator : activeAnimators) {
                                                activeAnimator.stop();
                                            }
                                            activeAnimators.clear();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (IllegalStateException e) {
                    // Reached when stopAnimations has already released the player, which is the
                    // usual route after applyTheme, refreshPager and the picker buttons. A new
                    // player is created from the same audio path and started, with the same
                    // overlay choice as the branches above.
                    e.printStackTrace();
                    mediaPlayer = MediaPlayer.create(this, Uri.parse(LyricalCategoryFragment.audioPath));
                    mediaPlayer.start();
                    if (currentTheme != 6 && currentTheme != 9 && currentTheme != 11) {
                        try {
                            if (activeAnimators.size() != 0) {
                                for (AnimationTask activeAnimator : activeAnimators) {
                                    activeAnimator.stop();
                                }
                                activeAnimators.clear();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    } else {
                        try {
                            OverlayStore.overlayEnabled = false;
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                        activeAnimators.add(AnimationFactory.create(animationContainer, colors).build());
                    }

                    // Same end-of-track handling as the listener in onCreate, plus stopping the
                    // overlay tasks.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try {
                                try {
                                    playbackActive = !playbackActive;
                                    try {
                                        stopAnimations();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    playPauseIcon.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (activeAnimators.size() != 0) {
                                    for (AnimationTask activeAnimator : activeAnimators) {
                                        activeAnimator.stop();
                                    }
                                    activeAnimators.clear();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a transformer class's simple name, which toString returns.
     */
    public static final class ThemeItem {
        public final String name;

        public ThemeItem(Class<? extends ViewPager.PageTransformer> transformerClass) {
            this.name = transformerClass.getSimpleName();
        }

        @Override
        public String toString() {
            return this.name;
        }
    }


    /**
     * Back first closes whichever panel is open, checking the theme panel, then the font panel,
     * then the direction panel, and closes only one per press. It leaves the screen only when none
     * of them is open.
     */
    @Override
    public void onBackPressed() {
        if (themePanel.getVisibility() == View.VISIBLE) {
            themePanel.setVisibility(View.GONE);
            if (topToOriginalAnimation != null)
                topToOriginalAnimation.cancel();
            selectTab(5);
            themePanel.startAnimation(topToOriginalAnimation);
        } else if (fontStylePanel.getVisibility() == View.VISIBLE) {
            fontStylePanel.setVisibility(View.GONE);
            if (topToOriginalAnimation != null)
                topToOriginalAnimation.cancel();
            selectTab(5);
            fontStylePanel.startAnimation(topToOriginalAnimation);
        } else if (textDirectionPanel.getVisibility() == View.VISIBLE) {
            textDirectionPanel.setVisibility(View.GONE);
            if (topToOriginalAnimation != null)
                topToOriginalAnimation.cancel();
            selectTab(5);
            textDirectionPanel.startAnimation(topToOriginalAnimation);
        } else {
            // Plays the slide-back transition and then the default back handling, which finishes
            // the activity; onPause and onStop then release the player.
            ActivityTransition.slideBack(this);
            super.onBackPressed();
        }
    }

    /**
     * When the activity leaves the foreground, this releases the player and stops all playback.
     * The icon is left visible in the paused state, so after returning, one tap goes through
     * togglePlayback's resume branch and restarts from page 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mediaPlayer != null)
                mediaPlayer.release();
            playbackActive = false;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky immersive mode is applied again on each resume, so the navigation bar is hidden again
     * after returning; a swipe shows it only for a while.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Same teardown as onPause, run again once the screen is fully hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mediaPlayer != null)
                mediaPlayer.release();
            playbackActive = false;
            try {
                stopAnimations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseIcon.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
