/*
 * Runs the app as a JUnit test under Robolectric. open builds an activity and records it in
 * screens. settle drains the main looper, answers permission requests and opens every activity the
 * app started. The taps loop finds each named view on the newest screen that has it, clicks it,
 * settles and captures the top screen. screens works as a back stack: finished activities are
 * removed, and files are numbered in capture order.
 */
package com.braroro.camerabeautypro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's start, with Robolectric as its host: creates the application, starts the launcher
 * activity that the manifest names, taps the views named in -Dtaps (id names, comma-separated, in
 * order), grants a permission when the app requests one, follows each activity that the app
 * starts, and writes a PNG of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Open activities, oldest first; find searches from the end and top reads the last entry.
     */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Requests already answered; getLastRequestedPermission keeps returning the same request, so
     * without this set each settle would answer it again.
     */
    private final Set<Object> answered = new HashSet<>();
    private final File folder = new File("target/screens");
    /**
     * Running count that prefixes file names; for example, the third capture, of MainActivity,
     * becomes 03-MainActivity.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        folder.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the launcher activity named in the manifest; open
        // needs it to carry a component.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // When -Dtaps is unset, the empty default splits into one empty name, which is skipped, so
        // only the first screen is captured.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            View view = find(name.trim());
            if (view == null) {
                // A missing id ends the run with an AssertionError; screenshots taken so far
                // remain written.
                throw new AssertionError("No view with id " + name + " on the open screens");
            }
            view.performClick();
            settle();
            // Captures the top screen, which is the newly opened activity when the tap started
            // one.
            screenshot(top());
        }
        System.out.println("Screenshots written to " + folder.getAbsolutePath());
    }

    private void open(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so any activity of the app can
        // be built.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the view tree exists before the
        // screenshot.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Added before settle, so any activity this one starts is opened on top of it.
        screens.add(activity);
        settle();
        screenshot(activity);
    }

    /**
     * Runs what is due within a second, lets work that other threads post back to the main looper
     * arrive and run (without moving its clock further), answers permission requests and follows
     * new activities.
     */
    private void settle() throws Exception {
        // idleFor moves the paused looper's clock forward one second and runs the delayed posts
        // that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten sleeps of 50 ms give background threads about half a second of real time to post
        // results, and each idle runs them at the current clock.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Iterates over a copy because open adds to screens and finished activities are removed in
        // the same pass.
        for (Activity activity : new ArrayList<>(screens)) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // add returns false for a request seen before, so each request is answered only once.
            if (request != null && answered.add(request)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // The activity's callback is called directly, since no permission dialog is there
                // to answer it.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // Robolectric hands the started intents back newest first.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Inserting at index 0 reverses that order, so activities open in the order they
                // were started.
                started.add(0, next);
            }
            for (Intent next : started) {
                // Intents without a component, such as implicit ones, are skipped.
                if (next.getComponent() != null) {
                    open(next);
                }
            }
            // Checked after following started activities, so a screen that opens the next one and
            // finishes is dropped from the stack.
            if (activity.isFinishing()) {
                screens.remove(activity);
            }
        }
    }

    private View find(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name, which skips the loop and returns null.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Searches newest screen first, so an id shared by several screens resolves to the one on
        // top.
        for (int i = screens.size() - 1; i >= 0 && id != 0; i--) {
            View view = screens.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private Activity top() {
        return screens.get(screens.size() - 1);
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The qualifiers fix a 360 by 640 dp screen, which at xhdpi's factor of 2 is 720 by 1280
        // pixels; the bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE, Robolectric draws real pixels, so the PNG shows the rendered
        // screen.
        root.draw(new Canvas(bitmap));
        File file = new File(folder, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
