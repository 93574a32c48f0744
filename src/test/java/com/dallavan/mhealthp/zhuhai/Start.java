/*
 * Runs the app from its first screen against a BackendStandIn server loaded from a JSON file, for
 * at most five screens, and prints the visible text of each. Each pass lets the main looper run,
 * prints the activity, answers a showing dialog, and presses the onward button. It then builds
 * whichever activity the current one started, and stops when none was started. print and collect
 * walk the view tree depth first to gather non-empty texts. click walks it the same way and
 * presses the first shown match. The server is stopped in finally, and its call count is printed
 * afterwards.
 */
package com.dallavan.mhealthp.zhuhai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.mhealthp.zhuhai.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README, "Start"): the backend stand-in with stubs/data/backend.json, then
 * LoadingActivity in Robolectric, following each screen it opens and printing what it shows.
 * Agrees to the privacy dialog and leaves the guide by its button, as a first-time user does.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // The server.base property is set from baseUrl() only after start, so it holds the address
        // the running server actually answers on.
        BackendStandIn server = BackendStandIn.fromFile(new File("stubs/data/backend.json")).start(0);
        System.setProperty("server.base", server.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // The bound of five ends the run even if screens keep starting one another, and a null
            // activity ends it as soon as a screen starts nothing.
            for (int screens = 0; activity != null && screens < 5; screens++) {
                // Robolectric's main looper does not advance by itself, so this moves its clock
                // three seconds and lets delayed posts such as a timed screen change run before
                // the screen is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                print(activity.getClass().getSimpleName(), activity.getTitle(), activity.getWindow().getDecorView());
                // getLatestDialog can return a dialog from an earlier screen that has since
                // closed, which is why isShowing is checked too.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    print("dialog", null, dialog.getWindow().getDecorView());
                    // The boolean from click is ignored, so a dialog without this button stays
                    // open and the run goes on.
                    click(dialog.getWindow().getDecorView(), "同意");
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                // If the screen has no such button, nothing is pressed, and the loop continues
                // only if the screen started another one by itself.
                click(activity.getWindow().getDecorView(), "立即体验");
                // getNextStartedActivity removes the intent from the shadow's queue, so each start
                // is followed once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                // The next screen is built with the started intent so that it sees its extras;
                // asSubclass fails fast if the named class is not an Activity.
                activity = next == null ? null
                        : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            // finally stops the server even when a screen throws.
            server.stop();
        }
        System.out.println("calls to the backend: " + server.calls().size());
    }

    /**
     * Prints a header such as "== LoadingActivity (title)", with the parenthesis left out when
     * title is null, then one indented line per text.
     */
    private static void print(String screen, CharSequence title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + screen + (title == null ? "" : " (" + title + ")"));
        for (String t : texts) {
            System.out.println("   " + t);
        }
    }

    /**
     * A view that is not VISIBLE cuts off its whole subtree, so texts under a gone container are
     * never listed; buttons and edit fields count because they are TextViews.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * performClick returns true only when a listener ran, so a matching view with no listener does
     * not stop the search and later matches are still tried.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
