package app.lyrical.ui;

/** Decides whether a value passes. */
public interface ValueFilter {
    /**
     * True lets the input pass.
     */
    boolean accept(double input);
}
