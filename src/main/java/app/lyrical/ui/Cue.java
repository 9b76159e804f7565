package app.lyrical.ui;

/** A piece of text shown over a video. */
public class Cue {
    /**
     * A CharSequence rather than a String, so styling spans stay with the text.
     */
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
