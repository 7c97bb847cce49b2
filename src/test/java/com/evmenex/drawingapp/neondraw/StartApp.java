/*
 * Resolves the app's launcher activity from the package manager, runs it through Robolectric's
 * lifecycle, then prints every visible view that has an id or text. The walk is depth-first from
 * the window's decor view, so children print after their parent, in child order.
 */
package com.evmenex.drawingapp.neondraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine, with Robolectric as its host: the manifest's application
 * (MyApplication) and its launcher activity, then what the screen shows. Not part of the test run;
 * the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager answers with the manifest's launcher entry, so its component names
        // the activity class to build.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the view tree exists before it is
        // printed.
        Activity activity = Robolectric.buildActivity(home, launcher).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + home.getSimpleName() + ", which shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning before the child loop skips the whole subtree of a view that is not visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id of 0 or below, such as View.NO_ID, has no resource entry, so it gets no name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view with neither id nor text prints nothing itself, but its children are still
        // walked.
        if (id != null || text != null && text.length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
