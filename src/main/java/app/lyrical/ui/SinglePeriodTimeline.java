/*
 * Timeline with a single event at time 0; its cues, held as an unmodifiable view of the given
 * list, apply at every time from 0 onward and not before.
 */
package app.lyrical.ui;

import java.util.Collections;
import java.util.List;

public final class SinglePeriodTimeline implements Timeline2 {

    public final List<Cue> cues;

    public SinglePeriodTimeline(List<Cue> cues) {
        this.cues = Collections.unmodifiableList(cues);

    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Event times are always 0, so the next event occurs at a future index if timeUs < 0.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public long getEventTime(int eventIndex) {
        Assertions.checkArgument(eventIndex == 0);
        return 0;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Negative times come before the only event, so they get an empty list.
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

}
