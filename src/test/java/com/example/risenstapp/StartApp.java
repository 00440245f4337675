package com.example.risenstapp;

import android.app.Activity;
import android.content.Intent;

import com.example.risenstapp.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;

/**
 * The start command (README): the backend replacement on the settings' port, then IndexActivity
 * and each screen it leads to, printed with its visible text, until no new screen starts.
 */
public class StartApp extends AppTestCase {
    @Override
    protected int port() {
        return URI.create(MyApplication.STRURL).getPort();
    }

    @Test
    public void run() throws Exception {
        System.out.println("backend replacement on " + server.base());
        Activity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        int seen = 0;
        String lastToast = null;
        while (a != null) {
            Intent next;
            try {
                next = nextActivity();
            } catch (AssertionError timedOut) {
                next = null;
            }
            System.out.println("== " + a.getClass().getSimpleName());
            for (; seen < server.requests.size(); seen++) System.out.println("  server: " + server.requests.get(seen));
            String t = toast();
            if (t != null && !t.equals(lastToast)) System.out.println("  toast: " + (lastToast = t));
            System.out.print(shownText(a));
            a = next == null ? null : open(next);
        }
    }
}
