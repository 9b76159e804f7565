package app.lyrical.ui;

import android.view.animation.Interpolator;

/**
 * A damped spring, -e^(-t/amplitude) * cos(frequency * t) + 1: it overshoots and settles, for a
 * touch bounce or a pulsing button.
 */
public class BounceTouchInterpolator implements Interpolator {
    public final double amplitude;
    public final double frequency;

    public BounceTouchInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Gives 0 at time 0 and settles toward 1. A larger amplitude decays more slowly, and a
        // larger frequency bounces more often.
        return (float) (-Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
