/*
 * Runs MainActivity through its lifecycle under Robolectric, with AsyncTask work held on a paused
 * executor. It then alternates between draining main-looper messages and running queued tasks
 * until a round runs no task, so background loads and the work they post back all finish. Finally
 * it walks the window's view tree and prints each visible TextView's text, and it draws the whole
 * window into a PNG under target.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

/**
 * The host: starts MainActivity as its user would, with the forum server of the metadata's URL
 * already running, waits for the cards and prints what the screen shows. Run through the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        // Because AsyncTask now uses the paused executor, no background task runs until runAll is
        // called, which lets the loop below decide when tasks run.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each round first runs the posted main-thread work, which may queue new tasks, then runs
        // those tasks, whose results post back to the looper. For example, a task whose result
        // starts a second task needs two rounds that run tasks, then a third that runs none and
        // ends the loop.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        // Moving the clock on one second lets messages posted with a delay of up to a second run
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the draw
        // produce real pixels. The target folder must already exist, or opening the stream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-activity.png");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE hides its whole
     * subtree from the output. Subclasses of TextView such as Button and EditText print their text
     * too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
