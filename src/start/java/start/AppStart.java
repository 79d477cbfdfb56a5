/*
 * The app's start, under Robolectric (its host here): starts the campaign portal stand-in
 * (stubs/), points the app at it, launches the app's launcher activity as a device would, lets the
 * splash delay pass, then prints the screen reached with its visible texts and saves it as
 * target/start.png. README names the command that runs it.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import portal.CampaignPortal;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CampaignPortal portal = new CampaignPortal("stubs/portal-seed.json");
        portal.pointApp();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("Launched " + screen.getLocalClassName() + "; waiting for the splash delay");
        // Waits at most 15 s for the splash to start another screen. If none starts, the splash
        // itself is reported and saved.
        long deadline = System.currentTimeMillis() + 15000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            // idleFor moves the looper's own clock forward 100 ms so delayed posts fire. The sleep
            // lets real time pass for work off the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        if (next != null) {
            screen = launch(next);
        }
        System.out.println("Screen reached: " + screen.getLocalClassName());
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // The decor must already be laid out, since createBitmap throws on a zero width or height.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        portal.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, and asSubclass throws ClassCastException if that class
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what setup posted, so the returned screen has settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Prints each shown text, or the hint of an empty field, in layout order. */
    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
