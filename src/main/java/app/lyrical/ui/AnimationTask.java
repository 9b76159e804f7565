package app.lyrical.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;

/**
 * A running particle overlay: the confetti library's ConfettiManager, which the lyrical screens
 * stop with stop().
 */
public class AnimationTask extends ConfettiManager {
    public AnimationTask(Context context, ConfettoGenerator generator, ConfettiSource source, ViewGroup parent) {
        super(context, generator, source, parent);
    }

    /**
     * Ends the overlay through the library's terminate().
     */
    public void stop() {
        terminate();
    }
}
