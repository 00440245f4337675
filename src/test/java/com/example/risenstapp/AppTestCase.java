package com.example.risenstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.lorvinia.util.TCHttpUrlUtil;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement on a free port over a copy of stubs/server/data,
 * MyApplication's addresses pointed at it (a fresh application, so fresh preferences, each test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;

    protected int port() {
        return 0;
    }

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(port(), BackendServer.copyOf(new File("stubs/server/data")));
        String old = MyApplication.STRURL;
        for (Field f : MyApplication.class.getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == String.class && f.get(null) != null) {
                f.set(null, ((String) f.get(null)).replace(old, server.base()));
            }
        }
        TCHttpUrlUtil.UPDATAGROUP = server.base() + "/rsmas2/group";
        TCHttpUrlUtil.CONTACTS = server.base() + "/rsmas2/contacts";
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (where Volley answers) until cond holds; fails after 10 s. */
    protected void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity started by anyone, waiting for it. */
    protected Intent nextActivity() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds, starts and shows the activity an intent names. */
    protected Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Writes a file of the backend's data copy. */
    protected void write(String name, String text) throws Exception {
        Files.write(server.file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits until the activity shows that text. */
    protected void see(Activity a, String s) {
        waitFor(s, () -> shownText(a).contains(s));
    }

    protected String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last request to a path starting with prefix, waiting for it. */
    protected BackendServer.Request request(String prefix) {
        BackendServer.Request[] last = new BackendServer.Request[1];
        waitFor("a request to " + prefix, () -> {
            server.requests.forEach(r -> last[0] = r.path.startsWith(prefix) ? r : last[0]);
            return last[0] != null;
        });
        return last[0];
    }

    /** The texts of the shown TextViews (buttons and fields too), one a line. */
    protected static String shownText(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
