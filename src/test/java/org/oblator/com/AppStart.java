/*
 * Boots the app under Robolectric against a local backend and walks the chain of screens the app
 * opens on its own. Each activity is built from the intent the previous one started, given time to
 * start the next, then drawn to a PNG. The walk ends when a screen starts nothing within the quiet
 * period, and starts with no component are printed and passed over. The backend stops in the
 * finally block even when the walk throws.
 */
package org.oblator.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The app's start under Robolectric, its host here (`mvn test -Pstart`, kept out of the normal test run):
 * the backend replacement on loopback, then the Application from the manifest (pointed at the backend by the
 * system property oblator.backend that the profile sets), then the LAUNCHER activity. It follows each screen
 * the app opens, prints its name and writes a screenshot of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Ports come from system properties, defaulting to 8088 for HTTP and 20480 for the socket.
        Backend backend = new Backend().start(Integer.getInteger("oblator.backend.http", 8088),
                Integer.getInteger("oblator.backend.socket", 20480));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // Takes the first activity that matches the launcher intent. get(0) throws if the
            // manifest declares none.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(app, launcher.activityInfo.name);
            File dir = new File(System.getProperty("oblator.screens", "target/screens"));
            dir.mkdirs();
            int n = 0;
            // How long, in ms, a screen may go without starting another before the walk ends:
            // 12000 unless oblator.quiet is set.
            long quiet = Long.getLong("oblator.quiet", 12000);
            while (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("screen " + (++n) + ": " + type.getSimpleName());
                intent = null;
                long end = System.currentTimeMillis() + quiet;
                // Idles the main looper in 50 ms steps so posted work and backend answers can run,
                // and polls for the next start after each step.
                while (intent == null && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(app).getNextStartedActivity();
                    // A start with no component is a request to the system, not a screen of the
                    // app, so nothing is built and the wait goes on.
                    if (intent != null && intent.getComponent() == null) {
                        System.out.println("  (asks the system: " + intent.getAction() + ")");
                        intent = null;
                    }
                    Thread.sleep(50);
                }
                // Drawn after the wait, so the picture shows the screen once its loads have
                // settled. Files are named 1-Type.png, 2-Type.png, and so on.
                shot(screen, new File(dir, n + "-" + type.getSimpleName() + ".png"));
            }
        } finally {
            backend.stop();
        }
    }

    private static void shot(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // A decor view that was never laid out has width 0, so it is measured and laid out at
        // 480x800 to give createBitmap a non-zero size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
