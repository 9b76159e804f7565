package app.lyrical.ui;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_VideoEditActivity;
import lorrifen.photovideomaker.videomaker.R;

/**
 * Every member is static, so all callers share one lines list, one alternate flag, one upperCase
 * switch and one text value, and each createViews call changes lines and may change alternate.
 */
public class LyricalTextLayout {
    /**
     * Each entry is text split on newlines, appended by createViews. Only entry 0 is ever read, so
     * the lines in use are the ones from the first createViews call after clearLines or class
     * load; every later call only adds another entry.
     */
    public static ArrayList<String[]> lines;
    /**
     * Placement toggle for direction 0. When true, the call takes the top-left path and sets it to
     * false; when false, it takes the bottom-right path and sets it to true, so consecutive
     * direction-0 calls alternate corners. Boxed Boolean, unboxed with booleanValue() at each
     * test.
     */
    public static Boolean alternate;
    /**
     * When true, every segment or joined line goes through String.toUpperCase(), which uses the
     * default locale. Starts false.
     */
    public static boolean upperCase;
    public static String text;

    static {
        // Starts empty. With text still "", the first createViews call stores [""], and linePos 0
        // then gives one empty segment and one empty view.
        lines = new ArrayList();
        text = "";
        // Starts true, so the first direction-0 line after class load goes to the top-left
        // placement.
        alternate = true;
    }

    /**
     * Replaces the list instead of clearing it, so the next createViews call stores a fresh split
     * of text as entry 0. Until this runs, a change to text has no effect on createViews, which
     * keeps reading the old entry 0.
     */
    public static void clearLines() {
        lines = new ArrayList();
    }

    /**
     * Returns the views built for line linePos of entry 0, or null when anything throws, for
     * example linePos past the last line or text being null. The array holds one view per segment
     * for theme 3 and for the fallback branch, and one view for the other themes; elements stay
     * null when a branch that switches on direction sees a value other than 0 to 4. ll's gravity
     * is set on the calling thread. textSize is used only by theme 3, theme 11 and the fallback
     * branch.
     */
    public static TextView[] createViews(final Activity context, final LinearLayout ll, int linePos, float textSize) {
        TextView[] views;
        try {
            // Runs on every call, although only entry 0 is read below. After k calls without
            // clearLines the list holds k splits, and the last k minus 1 of them are never used.
            lines.add(text.split("\\n"));
            // String.split drops trailing empty strings, so "a,b," counts 2 segments, "a,,b"
            // counts 3 with an empty middle one, and ",," counts 0, which gives an empty array in
            // the per-segment branches. A linePos at or past the number of lines throws
            // ArrayIndexOutOfBoundsException, which ends in the null return.
            int textViewCount = lines.get(0)[linePos].split(",").length;
            // The same split as the count above; firstLine[j] is the text of views[j] in the
            // per-segment branches.
            String[] firstLine = lines.get(0)[linePos].split(",");
            // Sized for the per-segment branches; the single-view branches replace it with a
            // one-element array.
            views = new TextView[textViewCount];
            // Read once, so the branch is fixed for this call; direction, colors and typeface are
            // read from the activity's statics inside each branch.
            int theme = Lyrical_VideoEditActivity.currentTheme;
            // Theme 3 stacks one single-line view per segment at the bottom center. Every view is
            // given the same LayoutParams object.
            if (theme == 3) {
                // Created once before the loop and handed to LayoutMarginHelper for each segment,
                // so anything that helper changes on params is seen by every view of this line,
                // with the last segment's call winning.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Places the group of segment views at the bottom of ll, centered horizontally;
                // theme 3 ignores direction and alternate.
                ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // One iteration per comma segment; with 0 segments nothing is built or added and
                // an empty array is returned.
                for (int j = 0; j < textViewCount; j++) {
                    // Final because the Runnable below captures it.
                    final TextView textView2 = new TextView(context);
                    if (upperCase) {
                        textView2.setText(firstLine[j].toUpperCase());
                    } else {
                        textView2.setText(firstLine[j]);
                    }
                    // Colors and typeface are copied from the activity's statics at build time, so
                    // changing them later does not restyle views already returned.
                    textView2.setTextColor(Lyrical_VideoEditActivity.textColor);
                    textView2.setBackgroundColor(Lyrical_VideoEditActivity.backgroundColor);
                    textView2.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    // The caller's textSize, unlike themes 6 to 10, which fix 16.
                    textView2.setTextSize(textSize);
                    // Keeps each segment on one row instead of wrapping it.
                    textView2.setSingleLine(true);
                    LayoutMarginHelper.applyMargins(textView2, params, 0, 0, 0, 10);
                    textView2.setLayoutParams(params);
                    // runOnUiThread runs the add at once when already on the UI thread and posts
                    // it otherwise, so views[j] can be returned before it is attached to ll.
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            ll.addView(textView2);
                        }
                    });
                    views[j] = textView2;
                }
            } else if (theme == 6 || theme == 9) {
                // Commas become line breaks so the whole lyric line shows in one multi-line view;
                // "a,b" becomes "a\nb".
                String replaceString = lines.get(0)[linePos].replace(",", "\n");
                // One view only, whatever the segment count.
                views = new TextView[1];
                // Read once here. 0 alternates corners, 1 to 4 select top-left, top-right,
                // bottom-left and bottom-right, and any other value adds nothing and leaves
                // views[0] null.
                int direction = Lyrical_VideoEditActivity.direction;
                if (direction == 0) {
                    if (alternate.booleanValue()) {
                        // Flipped before the view is built, so the next direction-0 call takes the
                        // bottom-right path even if this one later throws.
                        alternate = Boolean.valueOf(false);
                        // Fresh params per call, so nothing carries over from the previous line.
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // LEFT alone: LinearLayout adds TOP for the missing vertical part, so this
                        // places the view like direction 1 does with TOP | LEFT.
                        ll.setGravity(Gravity.LEFT);
                        TextView tv = new TextView(context);
                        if (upperCase) {
                            tv.setText(replaceString.toUpperCase());
                        } else {
                            tv.setText(replaceString);
                        }
                        tv.setTextColor(Lyrical_VideoEditActivity.textColor);
                        // textview_bg_black is the background in every theme 6 and 9 placement;
                        // backgroundColor is not applied here.
                        tv.setBackgroundResource(R.drawable.textview_bg_black);
                        tv.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        // Fixed at 16 for themes 6 and 9; the textSize argument is ignored.
                        tv.setTextSize(16.0f);
                        // Multi-line so the newlines inserted above take effect.
                        tv.setSingleLine(false);
                        tv.setGravity(Gravity.CENTER);
                        // Left-hand placements pass -30 in the first slot and 50 in the second;
                        // right-hand ones move the -30 to the third slot, and bottom ones use 10
                        // in the fourth slot instead of 50 in the second.
                        TopLeftPlacer.applyMargins(tv, params, -30, 50, 0, 0);
                        // setPadding order is left, top, right, bottom: 60 goes on the left for
                        // left-hand placements and on the right for right-hand ones, with 30 on
                        // the other three sides.
                        tv.setPadding(60, 30, 30, 30);
                        tv.setLayoutParams(params);
                        // Unlike the other themes, 6 and 9 call addView directly, so the view is
                        // attached on the caller's thread before createViews returns; once ll is
                        // in a window, Android requires that thread to be the UI thread.
                        ll.addView(tv);
                        views[0] = tv;
                    } else {
                        // Resets the flag so the following direction-0 call goes back to top-left.
                        alternate = Boolean.valueOf(true);
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // Same gravity, placer call and padding as direction 4 below, so the
                        // alternating bottom pass matches the fixed bottom-right placement.
                        ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        TextView tv = new TextView(context);
                        if (upperCase) {
                            tv.setText(replaceString.toUpperCase());
                        } else {
                            tv.setText(replaceString);
                        }
                        tv.setTextColor(Lyrical_VideoEditActivity.textColor);
                        tv.setBackgroundResource(R.drawable.textview_bg_black);
                        tv.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        tv.setTextSize(16.0f);
                        tv.setGravity(Gravity.CENTER);
                        tv.setSingleLine(false);
                        // Right-hand placement: -30 in the third slot and 10 in the fourth.
                        BottomRightPlacer.applyMargins(tv, params, 0, 0, -30, 10);
                        // 60 right padding mirrors the 60 left padding of the top-left pass.
                        tv.setPadding(30, 30, 60, 30);
                        tv.setLayoutParams(params);
                        ll.addView(tv);
                        views[0] = tv;
                    }
                } else if (direction == 1) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Gives the same result as the LEFT-only gravity of the alternating top pass.
                    ll.setGravity(Gravity.TOP | Gravity.LEFT);
                    TextView tv = new TextView(context);
                    if (upperCase) {
                        tv.setText(replaceString.toUpperCase());
                    } else {
                        tv.setText(replaceString);
                    }
                    tv.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(16.0f);
                    tv.setSingleLine(false);
                    // Same values as the alternating top pass, so direction 1 and the first
                    // direction-0 line look alike.
                    TopLeftPlacer.applyMargins(tv, params, -30, 50, 0, 0);
                    tv.setPadding(60, 30, 30, 30);
                    tv.setLayoutParams(params);
                    ll.addView(tv);
                    views[0] = tv;
                } else if (direction == 2) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Top-right corner; margins and padding are the mirror of direction 1.
                    ll.setGravity(Gravity.TOP | Gravity.RIGHT);
                    TextView tv = new TextView(context);
                    if (upperCase) {
                        tv.setText(replaceString.toUpperCase());
                    } else {
                        tv.setText(replaceString);
                    }
                    tv.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(16.0f);
                    tv.setSingleLine(false);
                    // Keeps 50 in the second slot as for top-left, with -30 moved to the third
                    // slot.
                    TopRightPlacer.applyMargins(tv, params, 0, 50, -30, 0);
                    tv.setPadding(30, 30, 60, 30);
                    tv.setLayoutParams(params);
                    ll.addView(tv);
                    views[0] = tv;
                } else if (direction == 3) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Bottom-left corner.
                    ll.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    TextView tv = new TextView(context);
                    if (upperCase) {
                        tv.setText(replaceString.toUpperCase());
                    } else {
                        tv.setText(replaceString);
                    }
                    tv.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv.setTextSize(16.0f);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.CENTER);
                    // -30 in the first slot as for other left-hand placements, with 10 in the
                    // fourth slot instead of 50 in the second.
                    BottomLeftPlacer.applyMargins(tv, params, -30, 0, 0, 10);
                    tv.setPadding(60, 30, 30, 30);
                    tv.setLayoutParams(params);
                    ll.addView(tv);
                    views[0] = tv;
                } else if (direction == 4) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Bottom-right corner, same as the alternating bottom pass.
                    ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    TextView tv = new TextView(context);
                    if (upperCase) {
                        tv.setText(replaceString.toUpperCase());
                    } else {
                        tv.setText(replaceString);
                    }
                    tv.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv.setTextSize(16.0f);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.CENTER);
                    BottomRightPlacer.applyMargins(tv, params, 0, 0, -30, 10);
                    tv.setPadding(30, 30, 60, 30);
                    tv.setLayoutParams(params);
                    ll.addView(tv);
                    views[0] = tv;
                }
            } else if (theme == 7) {
                // Integer math on the display width in pixels, before any view is built.
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // Example at 1080 px: small 25 and large 60. At 720 px: 720 x 25 / 1080 = 16 after
                // truncation, and 720 x 60 / 1080 = 40.
                int smallMarginLR = (screenWidth * 25) / 1080;
                int largeMargeinLR = (screenWidth * 60) / 1080;
                // Side of the square box, 45% of the width: 486 at 1080 px, 324 at 720 px.
                int side = (int) (((double) screenWidth) * 0.45d);
                // Width and height are both side, and one params object serves whichever view is
                // built; no margins are set on it.
                LayoutParams ll_params = new LayoutParams(side, side);
                // Commas become newlines, as in themes 6 and 9.
                String replaceString = lines.get(0)[linePos].replace(",", "\n");
                views = new TextView[1];
                // Nested checks choose the corner: 1 top-left, 2 top-right, 3 bottom-left, 4
                // bottom-right, 0 alternates between top-left and bottom-right, and any other
                // value adds nothing and leaves views[0] null.
                if (Lyrical_VideoEditActivity.direction != 0) {
                    if (Lyrical_VideoEditActivity.direction != 1) {
                        if (Lyrical_VideoEditActivity.direction != 2) {
                            if (Lyrical_VideoEditActivity.direction == 3) {
                                // Bottom-left corner with circle_bottom_left below.
                                ll.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                                final TextView tv14 = new TextView(context);
                                if (upperCase) {
                                    tv14.setText(replaceString.toUpperCase());
                                } else {
                                    tv14.setText(replaceString);
                                }
                                tv14.setTextColor(Lyrical_VideoEditActivity.textColor);
                                tv14.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                                // Fixed 16, ignoring textSize.
                                tv14.setTextSize(16.0f);
                                tv14.setSingleLine(false);
                                // Each corner has its own circle_* drawable, matched to the
                                // gravity set on ll.
                                tv14.setBackgroundResource(R.drawable.circle_bottom_left);
                                tv14.setGravity(Gravity.CENTER);
                                // Left-hand corners put the small padding on the left and the
                                // large on the right; right-hand corners swap them. Top and bottom
                                // padding are 0.
                                tv14.setPadding(smallMarginLR, 0, largeMargeinLR, 0);
                                tv14.setLayoutParams(ll_params);
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ll.addView(tv14);
                                    }
                                });
                                views[0] = tv14;
                            } else if (Lyrical_VideoEditActivity.direction == 4) {
                                // Bottom-right corner with circle_bottom_right.
                                ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                                final TextView tv15 = new TextView(context);
                                if (upperCase) {
                                    tv15.setText(replaceString.toUpperCase());
                                } else {
                                    tv15.setText(replaceString);
                                }
                                tv15.setTextColor(Lyrical_VideoEditActivity.textColor);
                                tv15.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                                tv15.setTextSize(16.0f);
                                tv15.setSingleLine(false);
                                tv15.setBackgroundResource(R.drawable.circle_bottom_right);
                                tv15.setGravity(Gravity.CENTER);
                                // Large padding on the left for right-hand corners: 60 left and 25
                                // right at 1080 px.
                                tv15.setPadding(largeMargeinLR, 0, smallMarginLR, 0);
                                tv15.setLayoutParams(ll_params);
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ll.addView(tv15);
                                    }
                                });
                                views[0] = tv15;
                            }
                        } else {
                            // Direction 2, top-right corner with circle_top_right.
                            ll.setGravity(Gravity.TOP | Gravity.RIGHT);
                            TextView textView3 = new TextView(context);
                            if (upperCase) {
                                textView3.setText(replaceString.toUpperCase());
                            } else {
                                textView3.setText(replaceString);
                            }
                            textView3.setTextColor(Lyrical_VideoEditActivity.textColor);
                            textView3.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                            textView3.setTextSize(16.0f);
                            textView3.setSingleLine(false);
                            textView3.setGravity(Gravity.CENTER);
                            textView3.setBackgroundResource(R.drawable.circle_top_right);
                            textView3.setGravity(Gravity.CENTER);
                            // Same padding as the other right-hand corners.
                            textView3.setPadding(largeMargeinLR, 0, smallMarginLR, 0);
                            textView3.setLayoutParams(ll_params);
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    ll.addView(textView3);
                                }
                            });
                            views[0] = textView3;
                        }
                    } else {
                        // Direction 1, top-left corner with circle_top_left.
                        ll.setGravity(Gravity.TOP | Gravity.LEFT);
                        TextView textView4 = new TextView(context);
                        if (upperCase) {
                            textView4.setText(replaceString.toUpperCase());
                        } else {
                            textView4.setText(replaceString);
                        }
                        textView4.setTextColor(Lyrical_VideoEditActivity.textColor);
                        textView4.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        textView4.setTextSize(16.0f);
                        textView4.setSingleLine(false);
                        textView4.setBackgroundResource(R.drawable.circle_top_left);
                        textView4.setGravity(Gravity.CENTER);
                        // The top-left corner subtracts 3 from the small padding, giving 22 px at
                        // 1080 px width, here and in the alternating top pass; bottom-left keeps
                        // the full 25.
                        textView4.setPadding(smallMarginLR - 3, 0, largeMargeinLR, 0);
                        textView4.setLayoutParams(ll_params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(textView4);
                            }
                        });
                        views[0] = textView4;
                    }
                } else {
                    // Direction 0: true gives the top-left look with circle_top_left and sets the
                    // flag false; false gives the bottom-right look with circle_bottom_right and
                    // sets it true.
                    if (alternate.booleanValue()) {
                        alternate = Boolean.valueOf(false);
                        ll.setGravity(Gravity.TOP | Gravity.LEFT);
                        TextView textView5 = new TextView(context);
                        if (upperCase) {
                            textView5.setText(replaceString.toUpperCase());
                        } else {
                            textView5.setText(replaceString);
                        }
                        textView5.setTextColor(Lyrical_VideoEditActivity.textColor);
                        textView5.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        textView5.setTextSize(16.0f);
                        textView5.setSingleLine(false);
                        textView5.setBackgroundResource(R.drawable.circle_top_left);
                        textView5.setGravity(Gravity.CENTER);
                        textView5.setPadding(smallMarginLR - 3, 0, largeMargeinLR, 0);
                        textView5.setLayoutParams(ll_params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(textView5);
                            }
                        });
                        views[0] = textView5;
                    } else {
                        alternate = Boolean.valueOf(true);
                        // Bottom-right pass, same look as direction 4.
                        ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        TextView textView6 = new TextView(context);
                        if (upperCase) {
                            textView6.setText(replaceString.toUpperCase());
                        } else {
                            textView6.setText(replaceString);
                        }
                        textView6.setTextColor(Lyrical_VideoEditActivity.textColor);
                        textView6.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        textView6.setTextSize(16.0f);
                        textView6.setSingleLine(false);
                        textView6.setBackgroundResource(R.drawable.circle_bottom_right);
                        textView6.setGravity(Gravity.CENTER);
                        textView6.setPadding(largeMargeinLR, 0, smallMarginLR, 0);
                        textView6.setLayoutParams(ll_params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(textView6);
                            }
                        });
                        views[0] = textView6;
                    }
                }
            } else if (theme == 8) {
                // Same square as theme 7, computed in double: side = 0.45 x width, so 1080 px
                // gives 486 in both dimensions after the int cast.
                double screenWidth3 = (double) context.getResources().getDisplayMetrics().widthPixels;
                double side = 0.45d * screenWidth3;
                LayoutParams ll_params = new LayoutParams((int) side, (int) side);
                // This local hides the static field text for the rest of the theme-8 branch and
                // holds the chosen line with commas turned into newlines.
                String text = lines.get(0)[linePos].replace(",", "\n");
                views = new TextView[1];
                // Corner choice as in theme 7: 1 top-left, 2 top-right, 3 bottom-left, 4
                // bottom-right, 0 alternating, other values leave views[0] null.
                if (Lyrical_VideoEditActivity.direction != 0) {
                    if (Lyrical_VideoEditActivity.direction != 1) {
                        if (Lyrical_VideoEditActivity.direction != 2) {
                            if (Lyrical_VideoEditActivity.direction != 3) {
                                if (Lyrical_VideoEditActivity.direction == 4) {
                                    // Bottom-right corner; every theme-8 corner uses the same
                                    // round drawable, so only gravity differs.
                                    ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                                    final TextView tv = new TextView(context);
                                    if (upperCase) {
                                        tv.setText(text.toUpperCase());
                                    } else {
                                        tv.setText(text);
                                    }
                                    tv.setTextColor(Lyrical_VideoEditActivity.textColor);
                                    tv.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                                    tv.setTextSize(16.0f);
                                    tv.setSingleLine(false);
                                    // After textview_bg_circle is set, the background's
                                    // getCurrent() drawable is cast to GradientDrawable and filled
                                    // with backgroundColor. If it is not a GradientDrawable, the
                                    // ClassCastException ends the call with null after gravity has
                                    // changed and before the view is added; the same holds for
                                    // each theme 8 and 10 view.
                                    tv.setBackgroundResource(R.drawable.textview_bg_circle);
                                    tv.setGravity(Gravity.CENTER);
                                    tv.setLayoutParams(ll_params);
                                    ((GradientDrawable) tv.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                                    context.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ll.addView(tv);
                                        }
                                    });
                                    views[0] = tv;
                                }
                            } else {
                                // Direction 3, bottom-left.
                                ll.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                                final TextView tv2 = new TextView(context);
                                if (upperCase) {
                                    tv2.setText(text.toUpperCase());
                                } else {
                                    tv2.setText(text);
                                }
                                tv2.setTextColor(Lyrical_VideoEditActivity.textColor);
                                tv2.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                                tv2.setTextSize(16.0f);
                                tv2.setSingleLine(false);
                                tv2.setBackgroundResource(R.drawable.textview_bg_circle);
                                tv2.setGravity(Gravity.CENTER);
                                tv2.setLayoutParams(ll_params);
                                ((GradientDrawable) tv2.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ll.addView(tv2);
                                    }
                                });
                                views[0] = tv2;
                            }
                        } else {
                            // Direction 2, top-right; the fill is applied before setLayoutParams
                            // here, which gives the same result.
                            ll.setGravity(Gravity.TOP | Gravity.RIGHT);
                            final TextView tv3 = new TextView(context);
                            if (upperCase) {
                                tv3.setText(text.toUpperCase());
                            } else {
                                tv3.setText(text);
                            }
                            tv3.setTextColor(Lyrical_VideoEditActivity.textColor);
                            tv3.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                            tv3.setTextSize(16.0f);
                            tv3.setSingleLine(false);
                            tv3.setGravity(Gravity.CENTER);
                            tv3.setBackgroundResource(R.drawable.textview_bg_circle);
                            tv3.setGravity(Gravity.CENTER);
                            ((GradientDrawable) tv3.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                            tv3.setLayoutParams(ll_params);
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    ll.addView(tv3);
                                }
                            });
                            views[0] = tv3;
                        }
                    } else {
                        // Direction 1, top-left.
                        ll.setGravity(Gravity.TOP | Gravity.LEFT);
                        final TextView tv4 = new TextView(context);
                        if (upperCase) {
                            tv4.setText(text.toUpperCase());
                        } else {
                            tv4.setText(text);
                        }
                        tv4.setTextColor(Lyrical_VideoEditActivity.textColor);
                        tv4.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        tv4.setTextSize(16.0f);
                        tv4.setSingleLine(false);
                        tv4.setBackgroundResource(R.drawable.textview_bg_circle);
                        tv4.setGravity(Gravity.CENTER);
                        tv4.setLayoutParams(ll_params);
                        ((GradientDrawable) tv4.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(tv4);
                            }
                        });
                        views[0] = tv4;
                    }
                } else if (alternate.booleanValue()) {
                    // Flipped before the cast below, so a failing cast still advances the
                    // alternation.
                    alternate = Boolean.valueOf(false);
                    ll.setGravity(Gravity.TOP | Gravity.LEFT);
                    final TextView tv5 = new TextView(context);
                    if (upperCase) {
                        tv5.setText(text.toUpperCase());
                    } else {
                        tv5.setText(text);
                    }
                    tv5.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv5.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv5.setTextSize(16.0f);
                    tv5.setSingleLine(false);
                    tv5.setBackgroundResource(R.drawable.textview_bg_circle);
                    tv5.setGravity(Gravity.CENTER);
                    tv5.setLayoutParams(ll_params);
                    ((GradientDrawable) tv5.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            ll.addView(tv5);
                        }
                    });
                    views[0] = tv5;
                } else {
                    alternate = Boolean.valueOf(true);
                    // Bottom-right pass of the alternation.
                    ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView tv6 = new TextView(context);
                    if (upperCase) {
                        tv6.setText(text.toUpperCase());
                    } else {
                        tv6.setText(text);
                    }
                    tv6.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv6.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv6.setTextSize(16.0f);
                    tv6.setSingleLine(false);
                    tv6.setBackgroundResource(R.drawable.textview_bg_circle);
                    tv6.setGravity(Gravity.CENTER);
                    tv6.setLayoutParams(ll_params);
                    ((GradientDrawable) tv6.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            ll.addView(tv6);
                        }
                    });
                    views[0] = tv6;
                }
            } else if (theme == 10) {
                // Same square, corner choice, alternation and backgroundColor fill as theme 8;
                // only the drawable differs.
                double screenWidth4 = (double) context.getResources().getDisplayMetrics().widthPixels;
                double side2 = 0.45d * screenWidth4;
                LayoutParams ll_params = new LayoutParams((int) side2, (int) side2);
                // Local name text2 avoids hiding the static text field here.
                String text2 = lines.get(0)[linePos].replace(",", "\n");
                views = new TextView[1];
                if (Lyrical_VideoEditActivity.direction != 0) {
                    if (Lyrical_VideoEditActivity.direction != 1) {
                        if (Lyrical_VideoEditActivity.direction != 2) {
                            if (Lyrical_VideoEditActivity.direction != 3) {
                                if (Lyrical_VideoEditActivity.direction == 4) {
                                    ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                                    final TextView tv7 = new TextView(context);
                                    if (upperCase) {
                                        tv7.setText(text2.toUpperCase());
                                    } else {
                                        tv7.setText(text2);
                                    }
                                    tv7.setTextColor(Lyrical_VideoEditActivity.textColor);
                                    tv7.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                                    tv7.setTextSize(16.0f);
                                    tv7.setSingleLine(false);
                                    // textview_bg_red_sq must also yield a GradientDrawable from
                                    // getCurrent(), or the call returns null.
                                    tv7.setBackgroundResource(R.drawable.textview_bg_red_sq);
                                    tv7.setGravity(Gravity.CENTER);
                                    ((GradientDrawable) tv7.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                                    tv7.setLayoutParams(ll_params);
                                    context.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ll.addView(tv7);
                                        }
                                    });
                                    views[0] = tv7;
                                }
                            } else {
                                // Direction 3, bottom-left.
                                ll.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                                final TextView tv8 = new TextView(context);
                                if (upperCase) {
                                    tv8.setText(text2.toUpperCase());
                                } else {
                                    tv8.setText(text2);
                                }
                                tv8.setTextColor(Lyrical_VideoEditActivity.textColor);
                                tv8.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                                tv8.setTextSize(16.0f);
                                tv8.setSingleLine(false);
                                tv8.setBackgroundResource(R.drawable.textview_bg_red_sq);
                                tv8.setGravity(Gravity.CENTER);
                                ((GradientDrawable) tv8.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                                tv8.setLayoutParams(ll_params);
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ll.addView(tv8);
                                    }
                                });
                                views[0] = tv8;
                            }
                        } else {
                            // Direction 2, top-right.
                            ll.setGravity(Gravity.TOP | Gravity.RIGHT);
                            final TextView tv9 = new TextView(context);
                            if (upperCase) {
                                tv9.setText(text2.toUpperCase());
                            } else {
                                tv9.setText(text2);
                            }
                            tv9.setTextColor(Lyrical_VideoEditActivity.textColor);
                            tv9.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                            tv9.setTextSize(16.0f);
                            tv9.setSingleLine(false);
                            tv9.setGravity(Gravity.CENTER);
                            tv9.setBackgroundResource(R.drawable.textview_bg_red_sq);
                            tv9.setGravity(Gravity.CENTER);
                            ((GradientDrawable) tv9.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                            tv9.setLayoutParams(ll_params);
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    ll.addView(tv9);
                                }
                            });
                            views[0] = tv9;
                        }
                    } else {
                        // Direction 1, top-left.
                        ll.setGravity(Gravity.TOP | Gravity.LEFT);
                        final TextView tv10 = new TextView(context);
                        if (upperCase) {
                            tv10.setText(text2.toUpperCase());
                        } else {
                            tv10.setText(text2);
                        }
                        tv10.setTextColor(Lyrical_VideoEditActivity.textColor);
                        tv10.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        tv10.setTextSize(16.0f);
                        tv10.setSingleLine(false);
                        tv10.setBackgroundResource(R.drawable.textview_bg_red_sq);
                        tv10.setGravity(Gravity.CENTER);
                        ((GradientDrawable) tv10.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                        tv10.setLayoutParams(ll_params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(tv10);
                            }
                        });
                        views[0] = tv10;
                    }
                } else if (alternate.booleanValue()) {
                    // Flipped before the cast, as in theme 8.
                    alternate = Boolean.valueOf(false);
                    ll.setGravity(Gravity.TOP | Gravity.LEFT);
                    final TextView tv11 = new TextView(context);
                    if (upperCase) {
                        tv11.setText(text2.toUpperCase());
                    } else {
                        tv11.setText(text2);
                    }
                    tv11.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv11.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv11.setTextSize(16.0f);
                    tv11.setSingleLine(false);
                    tv11.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    tv11.setGravity(Gravity.CENTER);
                    ((GradientDrawable) tv11.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                    tv11.setLayoutParams(ll_params);
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            ll.addView(tv11);
                        }
                    });
                    views[0] = tv11;
                } else {
                    alternate = Boolean.valueOf(true);
                    // Bottom-right pass of the alternation.
                    ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView tv12 = new TextView(context);
                    if (upperCase) {
                        tv12.setText(text2.toUpperCase());
                    } else {
                        tv12.setText(text2);
                    }
                    tv12.setTextColor(Lyrical_VideoEditActivity.textColor);
                    tv12.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                    tv12.setTextSize(16.0f);
                    tv12.setSingleLine(false);
                    tv12.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    tv12.setGravity(Gravity.CENTER);
                    ((GradientDrawable) tv12.getBackground().getCurrent()).setColor(Lyrical_VideoEditActivity.backgroundColor);
                    tv12.setLayoutParams(ll_params);
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            ll.addView(tv12);
                        }
                    });
                    views[0] = tv12;
                }
            } else if (theme == 11) {
                double screenWidth5 = (double) context.getResources().getDisplayMetrics().widthPixels;
                LayoutParams ll_params2;
                // The small text size gets a smaller box; any other size is forced to 18.
                if (textSize == 12.0f) {
                    // Example at 1080 px: side3 = 720, so the box is 0.7 and 0.3 of 720, about 504
                    // by 216 px after truncation; the other path gives 756 by 324 px.
                    double side3 = screenWidth5 / 1.5d;
                    ll_params2 = new LayoutParams((int) (0.7d * side3), (int) (side3 * 0.3d));
                } else {
                    // Overwrites the parameter, so any textSize other than exactly 12, such as 14
                    // or 16, is shown at 18.
                    textSize = 18.0f;
                    int boxWidth = (int) (0.7d * screenWidth5);
                    ll_params2 = new LayoutParams(boxWidth, (int) (screenWidth5 * 0.3d));
                }
                // setMargins order is left, top, right, bottom, so the box gets a 15 px bottom
                // margin.
                ll_params2.setMargins(0, 0, 0, 15);
                String text3 = lines.get(0)[linePos].replace(",", "\n");
                views = new TextView[1];
                // Theme 11 ignores direction and alternate: one box, bottom-center.
                ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                final TextView tv13 = new TextView(context);
                if (upperCase) {
                    tv13.setText(text3.toUpperCase());
                } else {
                    tv13.setText(text3);
                }
                tv13.setTextColor(Lyrical_VideoEditActivity.textColor);
                tv13.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                // 12 on the small path, 18 otherwise.
                tv13.setTextSize(textSize);
                tv13.setSingleLine(false);
                // textview_bg_theme4 is used as is; no color fill, so backgroundColor does not
                // apply.
                tv13.setBackgroundResource(R.drawable.textview_bg_theme4);
                tv13.setGravity(Gravity.CENTER);
                tv13.setLayoutParams(ll_params2);
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        ll.addView(tv13);
                    }
                });
                views[0] = tv13;
            } else {
                // Fallback for every theme number without its own branch: one single-line view per
                // segment, styled like theme 3 but placed by direction; a direction outside 0 to 4
                // returns an array of nulls.
                int direction = Lyrical_VideoEditActivity.direction;
                if (direction == 0) {
                    if (alternate.booleanValue()) {
                        alternate = Boolean.valueOf(false);
                        // One params object for all segments of this line, as in theme 3.
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        ll.setGravity(Gravity.LEFT);
                        // Loop body matches theme 3 apart from the placement calls below.
                        for (int j2 = 0; j2 < textViewCount; j2++) {
                            final TextView textView = new TextView(context);
                            if (upperCase) {
                                textView.setText(firstLine[j2].toUpperCase());
                            } else {
                                textView.setText(firstLine[j2]);
                            }
                            textView.setTextColor(Lyrical_VideoEditActivity.textColor);
                            // Solid backgroundColor behind each segment, not a drawable.
                            textView.setBackgroundColor(Lyrical_VideoEditActivity.backgroundColor);
                            textView.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                            textView.setTextSize(textSize);
                            textView.setSingleLine(true);
                            // Only segments 0 and 1 get a placer call: 50 in the second slot for
                            // segment 0 and 10 for segment 1. With three or more segments, later
                            // ones share params as segment 1 left it.
                            if (j2 == 0) {
                                TopLeftPlacer.applyMargins(textView, params, 0, 50, 0, 0);
                            } else if (j2 == 1) {
                                TopLeftPlacer.applyMargins(textView, params, 0, 10, 0, 0);
                                // Set only in the top-left pass and only when the line has at
                                // least two segments; a one-segment line leaves it as it was.
                                Lyrical_VideoEditActivity.useAlternateDirection = true;
                            }
                            textView.setLayoutParams(params);
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    ll.addView(textView);
                                }
                            });
                            views[j2] = textView;
                        }
                    } else {
                        // Bottom-right pass of the alternation; sets the flag back to true for the
                        // next direction-0 line.
                        alternate = Boolean.valueOf(true);
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        for (int j2 = 0; j2 < textViewCount; j2++) {
                            final TextView textView = new TextView(context);
                            if (upperCase) {
                                textView.setText(firstLine[j2].toUpperCase());
                            } else {
                                textView.setText(firstLine[j2]);
                            }
                            textView.setTextColor(Lyrical_VideoEditActivity.textColor);
                            textView.setBackgroundColor(Lyrical_VideoEditActivity.backgroundColor);
                            textView.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                            textView.setTextSize(textSize);
                            textView.setSingleLine(true);
                            // Both indexes get the same call; the split exists so segment 1 can
                            // clear useAlternateDirection.
                            if (j2 == 0) {
                                BottomRightPlacer.applyMargins(textView, params, 0, 0, 0, 10);
                            } else if (j2 == 1) {
                                BottomRightPlacer.applyMargins(textView, params, 0, 0, 0, 10);
                                // Cleared only when there are at least two segments, mirroring the
                                // top-left pass.
                                Lyrical_VideoEditActivity.useAlternateDirection = false;
                            }
                            textView.setLayoutParams(params);
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    ll.addView(textView);
                                }
                            });
                            views[j2] = textView;
                        }
                    }
                } else if (direction == 1) {
                    // Direction 1, top-left, with one shared params object as above.
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ll.setGravity(Gravity.TOP | Gravity.LEFT);
                    for (int i3 = 0; i3 < textViewCount; i3++) {
                        final TextView textView2 = new TextView(context);
                        if (upperCase) {
                            textView2.setText(firstLine[i3].toUpperCase());
                        } else {
                            textView2.setText(firstLine[i3]);
                        }
                        textView2.setTextColor(Lyrical_VideoEditActivity.textColor);
                        textView2.setBackgroundColor(Lyrical_VideoEditActivity.backgroundColor);
                        textView2.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        textView2.setTextSize(textSize);
                        textView2.setSingleLine(true);
                        // First segment gets 50 in the second slot and every later segment 10.
                        if (i3 == 0) {
                            TopLeftPlacer.applyMargins(textView2, params, 0, 50, 0, 0);
                        } else {
                            TopLeftPlacer.applyMargins(textView2, params, 0, 10, 0, 0);
                        }
                        textView2.setLayoutParams(params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(textView2);
                            }
                        });
                        views[i3] = textView2;
                    }
                } else if (direction == 2) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Direction 2, top-right.
                    ll.setGravity(Gravity.TOP | Gravity.RIGHT);
                    for (int i4 = 0; i4 < textViewCount; i4++) {
                        final TextView textView3 = new TextView(context);
                        if (upperCase) {
                            textView3.setText(firstLine[i4].toUpperCase());
                        } else {
                            textView3.setText(firstLine[i4]);
                        }
                        textView3.setTextColor(Lyrical_VideoEditActivity.textColor);
                        textView3.setBackgroundColor(Lyrical_VideoEditActivity.backgroundColor);
                        textView3.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        textView3.setTextSize(textSize);
                        textView3.setSingleLine(true);
                        if (i4 == 0) {
                            // Same 50 then 10 values as top-left, through TopRightPlacer.
                            TopRightPlacer.applyMargins(textView3, params, 0, 50, 0, 0);
                        } else {
                            TopRightPlacer.applyMargins(textView3, params, 0, 10, 0, 0);
                        }
                        textView3.setLayoutParams(params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(textView3);
                            }
                        });
                        views[i4] = textView3;
                    }
                } else if (direction == 3) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Direction 3, bottom-left.
                    ll.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    for (int i5 = 0; i5 < textViewCount; i5++) {
                        final TextView textView4 = new TextView(context);
                        if (upperCase) {
                            textView4.setText(firstLine[i5].toUpperCase());
                        } else {
                            textView4.setText(firstLine[i5]);
                        }
                        textView4.setTextColor(Lyrical_VideoEditActivity.textColor);
                        textView4.setBackgroundColor(Lyrical_VideoEditActivity.backgroundColor);
                        textView4.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        textView4.setTextSize(textSize);
                        textView4.setSingleLine(true);
                        // Every segment gets the same call, 10 in the fourth slot.
                        BottomLeftPlacer.applyMargins(textView4, params, 0, 0, 0, 10);
                        textView4.setLayoutParams(params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(textView4);
                            }
                        });
                        views[i5] = textView4;
                    }
                } else if (direction == 4) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Direction 4, bottom-right.
                    ll.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    for (int i6 = 0; i6 < textViewCount; i6++) {
                        final TextView textView5 = new TextView(context);
                        if (upperCase) {
                            textView5.setText(firstLine[i6].toUpperCase());
                        } else {
                            textView5.setText(firstLine[i6]);
                        }
                        textView5.setTextColor(Lyrical_VideoEditActivity.textColor);
                        textView5.setBackgroundColor(Lyrical_VideoEditActivity.backgroundColor);
                        textView5.setTypeface(Lyrical_VideoEditActivity.currentTypeface);
                        textView5.setTextSize(textSize);
                        textView5.setSingleLine(true);
                        // Same values for every segment, through BottomRightPlacer.
                        BottomRightPlacer.applyMargins(textView5, params, 0, 0, 0, 10);
                        textView5.setLayoutParams(params);
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                ll.addView(textView5);
                            }
                        });
                        views[i6] = textView5;
                    }
                }
            }
        } catch (Exception e) {
            // Catches parse errors, index errors and failed drawable casts alike. Changes made
            // before the throw stay: the appended lines entry, a flipped alternate, ll's gravity
            // and any adds already posted for earlier segments.
            e.printStackTrace();
            // Callers get null for every failure, with no way to tell the causes apart.
            return null;
        }
        // One element for the single-view themes, one per segment otherwise; elements are null
        // where the direction matched no case and nothing was added.
        return views;
    }
}
