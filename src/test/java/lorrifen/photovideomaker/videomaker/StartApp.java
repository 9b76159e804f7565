package lorrifen.photovideomaker.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would: the application first, then the launcher intent, with the
 * content stand-in answering (started here unless one runs already). It grants
 * what the app asks for, lets each screen's timers run, follows every activity that a screen
 * starts, prints the screens it reached and writes a PNG of each to target/screens/.
 * Run it with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // Stops after 10 screens, or when a screen starts nothing.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Cleared so that only starts made by this screen are followed.
            intent = null;
            // Each screen gets up to 10 s of timers, one second at a time, and the loop stops at
            // the first start.
            for (int second = 0; second < 10 && intent == null; second++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                intent = shadowOf(app).getNextStartedActivity();
            }
            String name = activity.getClass().getSimpleName();
            File png = new File(screens, screen + "-" + name + ".png");
            shoot(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + screen + ": " + name + " -> " + png);
            // Intents without a component, such as implicit ones, open no screen here; they are
            // printed and skipped.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("  it fired " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /**
     * The bitmap takes the view's laid-out size; createBitmap throws if either side is 0. The
     * native graphics mode on the class gives real pixels.
     */
    static void shoot(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
