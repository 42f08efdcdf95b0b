/*
 * Lets the splash screen start, then builds the activity it asked for with that same intent. It
 * then walks the visible view tree, printing one line for each text, or for each empty input's
 * hint.
 */
package com.weltalor.jym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.jym.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's start under Robolectric: opens the launcher, follows it to the first screen and prints what it shows.
 *  Run by the README's start command (mvn test -Dtest=Start). */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next activity is read right after setup without waiting, so the splash must have
        // started it while it was being set up.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is looked up by the name in the intent's component and built with that intent,
        // so the intent's extras reach the screen.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Work posted to the main looper runs first, so the printed views include its effects.
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder("First screen: " + screen.getClass().getSimpleName() + "\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    static void print(View view, StringBuilder out) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty input falls back to its hint, and input lines are marked [input] to set
            // them apart from labels.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.append(view instanceof EditText ? "[input] " : "").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
