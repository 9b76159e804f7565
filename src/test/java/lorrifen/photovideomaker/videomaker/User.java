package lorrifen.photovideomaker.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a user does on the device: opens the screens that the app starts, as Android would, taps
 * views and list items, and waits while the app works.
 */
public class User {
    /**
     * Weak keys let finished activities be collected. Each entry maps a screen to the controller
     * that drives its later lifecycle steps.
     */
    static final Map<Activity, ActivityController<?>> screens = new WeakHashMap<>();
    /**
     * This is the controller of the screen in front; follow() puts it behind the next one.
     */
    static ActivityController<?> shown;

    /** Lets the app run, for up to the given seconds, until the condition holds. */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        // The deadline is wall-clock time, so each pass advances the looper by more than the real
        // time that passes.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + seconds + " s for " + what);
            }
            // Each pass moves the looper clock 100 ms; the 20 ms sleep lets background threads
            // progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This runs whatever was posted in the pass that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the next screen that the app starts, and opens it as Android would. */
    public static <T extends Activity> T follow(Class<T> screen) {
        Intent[] next = new Intent[1];
        // Each call takes one started intent from the queue, so a start that was not expected
        // fails here.
        waitFor(screen.getSimpleName(), 60, () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!screen.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0] + " instead of " + screen.getSimpleName());
        }
        return show(screen, next[0], shown);
    }

    /** Opens the first screen as Android would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return show(screen, intent, null);
    }

    /** Shows a screen; the one shown before it goes to the background. */
    static <T extends Activity> T show(Class<T> screen, Intent intent, ActivityController<?> behind) {
        // As on Android, the screen behind pauses before the new one is created and stops only
        // after it is shown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        shown = controller;
        // A destroyed screen must not be driven through further lifecycle steps.
        if (behind != null && !behind.get().isDestroyed()) {
            behind.pause();
        }
        controller.setup();
        if (behind != null && !behind.get().isDestroyed()) {
            behind.stop();
        }
        screens.put(controller.get(), controller);
        // One second of looper time lets start-up timers of up to 1 s fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    /** Hands the finished screen's result back to the screen that started it for one, which comes back. */
    public static void returnResult(Activity from, Activity to) {
        close(from, to, true);
    }

    /** The finished screen closes, and the screen behind it comes back. */
    public static void back(Activity from, Activity to) {
        close(from, to, false);
    }

    static void close(Activity from, Activity to, boolean withResult) {
        waitFor(from.getClass().getSimpleName() + " to finish", 30, from::isFinishing);
        // The finishing screen pauses first, and the result arrives before the screen behind
        // resumes, as on Android.
        screens.get(from).pause();
        if (withResult) {
            // The result is matched to its request by the intent that started from.
            shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        shown = screens.get(to).restart().resume();
        // The closed screen is stopped and destroyed only after the one behind has resumed.
        screens.get(from).stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The user leaves the app with the home button, then comes back to the screen. */
    public static void leaveAndReturn(Activity screen) {
        screens.get(screen).pause().stop();
        ShadowLooper.idleMainLooper();
        screens.get(screen).restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Android takes down the screen once it has finished. */
    public static void destroyed(Activity screen) {
        waitFor(screen.getClass().getSimpleName() + " to finish", 30, screen::isFinishing);
        screens.get(screen).pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static void tap(View view) {
        // performClick gives false when no click listener is set, so a tap that does nothing fails
        // here too.
        if (!view.isShown() || !view.performClick()) {
            throw new AssertionError("could not tap " + view);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A list's item, once the list shows it. */
    public static View item(RecyclerView list, int position) {
        // The holder is null until the list lays out that position, so the wait lasts until it is
        // bound and shown.
        waitFor("item " + position + " of the list", 30, () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.isShown();
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
