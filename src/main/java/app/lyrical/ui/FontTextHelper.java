/*
 * Keeps a TextPaint in step with a Material TextAppearance and caches the measured width of a
 * view's text. setTextAppearance loads the appearance into the paint. Font results that arrive
 * later through fontCallback mark the width stale and tell the weakly held view to refresh.
 */
package app.lyrical.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/** Helper for displaying text in a view. */
public class FontTextHelper {
  public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Font loads that finish asynchronously, or that fail, mark the width stale and notify the view.
   * A synchronous result is skipped, because setTextAppearance marks and notifies by itself right
   * after its update calls.
   */
  public final TextAppearanceFontCallback fontCallback =
      new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
          textWidthDirty = true;
          TextViewCallback callback = callbackRef.get();
          if (callback != null) {
            callback.onTextChanged();
          }
        }

        @Override
        public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
          if (fontResolvedSynchronously) {
            return;
          }
          textWidthDirty = true;
          TextViewCallback callback = callbackRef.get();
          if (callback != null) {
            callback.onTextChanged();
          }
        }
      };
  /**
   * Starts true so that the first getTextWidth call measures.
   */
  public boolean textWidthDirty = true;
  public float measuredWidth;

  @Nullable public TextAppearance textAppearance;
  /**
   * Weakly held so the helper does not keep the view alive; once the view is gone, notifications
   * are skipped.
   */
  public WeakReference<TextViewCallback> callbackRef = new WeakReference<>(null);

  public FontTextHelper(TextViewCallback viewCallback) {
    setCallback(viewCallback);
  }

  public void setCallback(TextViewCallback viewCallback) {
    callbackRef = new WeakReference<>(viewCallback);
  }

  /**
   * Requires a non-null textAppearance, so call setTextAppearance first.
   */
  public void updateDrawState(Context context) {
    textAppearance.updateDrawState(context, textPaint, fontCallback);
  }

  public TextAppearance getTextAppearance() {
    return textAppearance;
  }

  public void setTextAppearance(@Nullable TextAppearance textAppearance, Context context) {
    // Passing the same appearance again does nothing; passing null clears it and still notifies
    // the view, without marking the width stale.
    if (this.textAppearance != textAppearance) {
      this.textAppearance = textAppearance;
      if (textAppearance != null) {
        textAppearance.updateMeasureState(context, textPaint, fontCallback);
        TextViewCallback textViewCallback = callbackRef.get();
        if (textViewCallback != null) {
          // The view's current drawable state goes into the paint before updateDrawState, so
          // state-dependent text colour is resolved for that state.
          textPaint.drawableState = textViewCallback.getState();
        }
        textAppearance.updateDrawState(context, textPaint, fontCallback);
        textWidthDirty = true;
      }
      TextViewCallback textViewCallback = callbackRef.get();
      if (textViewCallback != null) {
        textViewCallback.onTextChanged();
        textViewCallback.onStateChange(textViewCallback.getState());
      }
    }
  }

  public TextPaint getTextPaint() {
    return textPaint;
  }

  /**
   * Returns the cached width whenever it is not stale, whatever text is passed, so callers that
   * change the text must call setDirty(true) first.
   */
  public float getTextWidth(String text) {
    if (!textWidthDirty) {
      return measuredWidth;
    }
    measuredWidth = measureTextWidth(text);
    textWidthDirty = false;
    return measuredWidth;
  }

  public final float measureTextWidth(@Nullable CharSequence text) {
    // Null text measures as 0.
    if (text == null) {
      return 0;
    }
    return textPaint.measureText(text, 0, text.length());
  }

  public void setDirty(boolean b) {
    textWidthDirty = b;
  }

  /** Interface to be implemented by the view that wraps the helper. */
  public interface TextViewCallback {
    void onTextChanged();

    int[] getState();

    boolean onStateChange(int[] state);
  }
}
