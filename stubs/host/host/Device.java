package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The parts of an Android device that Robolectric leaves to the caller: the system's sticky
 * connectivity broadcast, starting the activity an intent names, waiting for the app's
 * background work, and reading or photographing the screen.
 */
public final class Device {

    private Device() {
    }

    /** Background tasks (the app's server calls) handed to the executor, and those ended. */
    private static final AtomicLong started = new AtomicLong();
    private static final AtomicLong ended = new AtomicLong();

    /**
     * The network is up: like the system, keeps CONNECTIVITY_ACTION sticky, so each receiver
     * registered for it hears it at once. From here on the app's background tasks run, one after
     * another as before, through an executor that counts them, for settle() to wait for.
     */
    public static void networkUp() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            started.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    ended.incrementAndGet();
                }
            });
        });
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Starts the activity the intent names and brings it to the front.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Starts the activity the app asked for last, or returns null when it asked for none.
     */
    public static Activity next() {
        Intent intent = null;
        // Robolectric hands the started intents back newest first: keep the first, drop the rest.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = intent == null ? i : intent;
        }
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /**
     * Runs the main looper until the condition holds, letting background tasks finish.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the server calls still running (at most 10 s) and lets their answers land, until
     * the main looper's work starts no new call: a task posts its answer before it ends, so once
     * all have ended, an idle() that starts none leaves nothing behind.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        long before;
        do {
            while (ended.get() < started.get() && System.currentTimeMillis() < end) {
                idle();
                Thread.yield();
            }
            before = started.get();
            idle();
        } while (started.get() != before && System.currentTimeMillis() < end);
    }

    /**
     * Ends a test's background work within it: waits for the server calls still running and lets
     * their answers land, then stops Picasso's loads (its one instance outlives the test). Else an
     * answer lands in the next test's start-up, on a screen that is gone.
     */
    public static void release() throws ReflectiveOperationException {
        settle();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
        try {
            idle();
        } catch (IllegalArgumentException e) {
            // An instance made late in an earlier test registered its network receiver with that
            // test's application, which Robolectric has reset since: nothing is left to release.
        }
    }

    /** The resource an image view shows once 200 ms have passed, for Picasso to deliver its loads. */
    public static int image(ImageView view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The texts shown on the activity's window, top to bottom (an empty field shows its hint).
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = ((EditText) view).getHint();
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
