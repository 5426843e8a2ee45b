/*
 * Robolectric test that runs the app's start path. After TestSupport.startApp, it builds
 * HomeActivity through setup() and prints its title and every visible text view. If HomeActivity
 * started another activity, it builds that one from the same intent and prints it too. It asserts
 * nothing; its printed output is the result.
 */
package com.iot.tech.afic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: launches the launcher activity HomeActivity, prints what
 * the screen shows and where it leads, then what that screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startApp();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        print(home);
        // Reads the next intent the shadow recorded, such as the sign-up or trip profile screen
        // HomeActivity opens when a user or profile is missing.
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next != null) {
            System.out.println("HomeActivity leads to " + next.getComponent().getClassName());
            // asSubclass throws ClassCastException if the started class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            print(Robolectric.buildActivity(type, next).setup().get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets instead of its text.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
