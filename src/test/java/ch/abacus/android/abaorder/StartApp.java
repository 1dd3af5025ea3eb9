package ch.abacus.android.abaorder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.abacus.stub.couchdb.CouchDbStubServer;
import ch.abacus.stub.server.AbaSkyStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): runs the app in its host, Robolectric. It starts the
 * Application and the launcher Activity that the manifest names, prints what the screen shows and
 * saves a screenshot to target/screenshots/. Not a test (its name does not end in Test): run it
 * with {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The sign-in and cloud API stand-in on this machine, as the app's environment setting, and the
     * document store. Before the application starts: its HTTP client reads the trust store when it
     * is built.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        // Runs before the application starts, because the properties set below must be in place
        // when the app builds its HTTP client.
        final String server = AbaSkyStubServer.start();
        System.setProperty("abasky.auth.url", server);
        System.setProperty("abasky.api.url", server);
        // The {sub} part is passed through as written.
        System.setProperty(AbaSkyStubServer.DOCUMENT_STORE_URL_PROPERTY, CouchDbStubServer.start() + "/abaservice-{sub}");
        System.out.println("Sign-in and cloud API stand-in: " + server);
    }

    @Test
    public void start() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());

        // Taken from the manifest's launcher entry, so this run follows whatever activity is
        // declared there.
        final Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (launchIntent == null) {
            throw new IllegalStateException("The manifest names no launcher activity.");
        }
        // asSubclass fails at once if the named class is not an Activity.
        final Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and laid out.
        final Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
        System.out.println("Launcher: " + launcher.getName());

        // Live queries answer from their own threads and post to the main looper.
        settle(2000);

        final View decorView = activity.getWindow().getDecorView();
        System.out.println("Screen shows:");
        printShown(decorView);

        final File directory = new File("target/screenshots");
        directory.mkdirs();
        final File file = new File(directory, launcher.getSimpleName() + ".png");
        // Uses the laid-out size. A width or height of zero makes createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode this draws real pixels.
        decorView.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Runs the main looper, its clock included, for the given time, so that work posted from other
     * threads and the layout passes it asks for are done.
     */
    static void settle(long millis) throws InterruptedException {
        // Measured in wall-clock time, because other threads work in real time.
        final long end = System.currentTimeMillis() + millis;
        do {
            // Advances the looper's clock by 50 ms so delayed posts come due, then sleeps so other
            // threads can post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // A final idle runs whatever arrived during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printShown(View view) {
        // Hidden or off-screen views are skipped together with all their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Overflow items are not in the view tree, so the visible items are read from the menu
        // itself.
        if (view instanceof Toolbar) {
            final Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    System.out.println("  [menu] " + menu.getItem(i).getTitle());
                }
            }
        }
        // Children are visited in child order, so text prints in that order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
