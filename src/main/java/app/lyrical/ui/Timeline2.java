package app.lyrical.ui;

import java.util.List;

/** Cues over time: the times at which the shown cues change, and the cues shown at a time. */
public interface Timeline2 {
    /** The index of the first event after timeUs, or -1 if there is none. */
    int getNextEventTimeIndex(long timeUs);

    /**
     * index runs from 0 to getEventTimeCount() - 1.
     */
    long getEventTime(int index);

    List<Cue> getCues(long timeUs);

    int getEventTimeCount();
}
