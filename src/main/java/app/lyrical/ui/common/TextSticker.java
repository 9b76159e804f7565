/*
 * Holds the text settings in one TextPaint and lays the text out once in build(). The reported
 * size adds padding on each side, and drawContent paints the background over that padded box, then
 * the text inside it.
 */
package app.lyrical.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text as a sticker: its colour, alignment, size (sp) and typeface, on an optional background.
 * build() lays the text out and fixes the sticker's size; call it after the setters.
 */
public class TextSticker extends Sticker {
    public final Context context;
    public final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public String text = "";
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public Drawable background;
    public StaticLayout layout;
    public int padding = 24;

    public TextSticker(Context context) {
        this.context = context;
        paint.setColor(Color.WHITE);
        // The context is assigned first because setTextSize reads its display metrics.
        setTextSize(24);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTextSize(int sp) {
        // Converts sp to pixels with the display's font scaling; at a scaled density of 2, 24 sp
        // gives 48 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public TextSticker build() {
        // Starts at 1 so empty text still gets a positive layout width. The widest line, rounded
        // up, becomes the layout width, so no line wraps further.
        int width = 1;
        for (String line : text.split("\n")) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        return this;
    }

    @Override
    public int getWidth() {
        // Lays the text out on first use; later setter calls are not seen until build() runs
        // again.
        return (layout == null ? build().layout : layout).getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return (layout == null ? build().layout : layout).getHeight() + 2 * padding;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        // Sticker.draw saved the canvas, so its restore undoes this shift.
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
