/*
 * Builds the Text panel in code: an input that previews the chosen text colour, background colour
 * and font, two rows of colour swatches, a size bar and font buttons. Size and font are held in
 * fields, while the colours live only on the input. addText reads the colours back from the input
 * and hands them to the editor activity with the trimmed text.
 */
package app.lyrical.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * The editor's Text panel: the text, its colour, its background colour, its size and its font;
 * Add puts it over the photo as a sticker.
 */
public class TextStickerFragment extends PanelFragment {
    /**
     * Static and replaced by each onCreateView; the swatch, font and Add listeners all reach the
     * input through it.
     */
    public static EditText textInput;
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA};
    /**
     * FONTS and FONT_NAMES are parallel: index i names and previews the same typeface.
     */
    public static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
    public static final String[] FONT_NAMES = {"Sans", "Serif", "Mono", "Bold"};
    /**
     * Text size in sp, passed to the editor as is; the bar keeps it from 12 to 72.
     */
    public int textSize = 24;
    public Typeface typeface = Typeface.DEFAULT;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16, 8, 16, 8);
        textInput = new EditText(context);
        textInput.setHint("Enter text");
        textInput.setTextColor(Color.WHITE);
        textInput.setHintTextColor(Color.LTGRAY);
        root.addView(textInput);
        root.addView(colorRow(context, true));
        root.addView(colorRow(context, false));
        SeekBar size = new SeekBar(context);
        size.setMax(60);
        // The bar counts from 12 sp: max 60 covers 12 to 72, and the default 24 sits at progress
        // 12.
        size.setProgress(textSize - 12);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                textSize = 12 + progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        root.addView(size);
        LinearLayout fonts = new LinearLayout(context);
        for (int i = 0; i < FONTS.length; i++) {
            TextView font = new TextView(context);
            font.setText(FONT_NAMES[i]);
            font.setTypeface(FONTS[i]);
            font.setTextColor(Color.WHITE);
            font.setPadding(24, 12, 24, 12);
            // A per-button copy for the lambda, since the loop index is not effectively final.
            Typeface chosen = FONTS[i];
            font.setOnClickListener(v -> {
                typeface = chosen;
                // The input previews the font; the field is what addText sends.
                textInput.setTypeface(chosen);
            });
            fonts.addView(font);
        }
        root.addView(fonts);
        Button add = new Button(context);
        add.setText("Add");
        add.setOnClickListener(v -> addText());
        root.addView(add);
        return root;
    }

    /** A row of colour squares for the text (true) or its background (false). */
    private View colorRow(Context context, boolean forText) {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        // 32 dp in pixels; at a density of 3 each swatch is 96 px square.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(6, 6, 6, 6);
            // Swatches change only the input; addText reads the colours back from it.
            swatch.setOnClickListener(v -> {
                if (forText) {
                    textInput.setTextColor(color);
                } else {
                    // Sets a ColorDrawable as the input's background, which is the form addText
                    // can read a colour from.
                    textInput.setBackgroundColor(color);
                }
            });
            row.addView(swatch, params);
        }
        return scroll;
    }

    public void addText() {
        // Trimmed, so input of only spaces or newlines is rejected like empty input.
        String text = textInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hides the soft keyboard opened by the input before handing the text on.
        InputMethodManager keyboard = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
        // The input shows the chosen colours; the editor resets them when the panel opens again.
        int backgroundColor = textInput.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) textInput.getBackground()).getColor() : Color.TRANSPARENT;
        // The background falls back to transparent when the input's background is not a
        // ColorDrawable, as before any background swatch is tapped. editor() casts the activity,
        // so the panel must sit in the photo editor.
        editor().addTextSticker(text, textInput.getCurrentTextColor(), backgroundColor, textSize, typeface);
    }
}
