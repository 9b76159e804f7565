package app.lyrical.ui;

/**
 * Hears the Home key (a press, or a long press that opens the recent apps) while a
 * HomeKeyWatcher watches.
 */
public interface HomeKeyListener {
    /**
     * Called from the watcher's broadcast receiver, on the main thread.
     */
    void onHomePressed();

    /**
     * Called for the "recentapps" reason.
     */
    void onHomeLongPressed();
}
