package com.iot.tech.afic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.iot.tech.afic.newmodels.User;
import com.iot.tech.afic.providers.ContextProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** What the platform and the transit company's other devices do around the app in a test. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app's process as the platform starts it (its ContentProvider), with empty stand-ins. */
    public static void startApp() {
        // The provider is set up first, as at process start. Firestore, auth and the cached User
        // are then cleared so no signed-in state or data carries over from an earlier test.
        Robolectric.setupContentProvider(ContextProvider.class, "com.iot.tech.afic.contextprovider");
        FirebaseFirestore.reset();
        FirebaseAuth.getInstance().signOut();
        User.setInstance(null);
    }

    /** Runs the main looper, letting AsyncTasks and network callbacks finish, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A 10 second deadline. The condition is checked after each idle, so waitFor(() -> true)
        // idles the main looper once and returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a database read off the main thread, as Room requires. */
    public static <T> T inBackground(Callable<T> work) {
        try {
            // get() blocks until the work ends, keeping the test sequential. An exception thrown
            // by the work comes back wrapped and is rethrown as a test failure.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The code that the sign-in stand-in "sent" to a number. */
    public static String sentCode() {
        // Only the latest FirebaseAuth log line counts, and its last six characters are taken as
        // the code. With no log line at all, get(-1) throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuth");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }

    /** A conductor signed in with a saved profile, as after sign-up and profile setup. */
    public static User signedInUser(String phone) {
        FirebaseAuth.getInstance().requestCode(phone);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().signIn(phone, sentCode()).getResult();
        User user = new User();
        user.setUid(firebaseUser.getUid());
        user.setPhone(phone);
        user.setFullName("Juan Dela Cruz");
        User.setInstance(user);
        return user;
    }

    /** The shown TextView with that text, or null. */
    public static TextView findText(View view, String text) {
        // A hidden view hides its whole subtree, so the search does not descend into it. The first
        // match in depth-first child order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view as a finger would: the innermost view around it that handles clicks. */
    public static void click(View view) {
        assertNotNull(view);
        // Climbs to the nearest ancestor with a click listener. If none has one, the climb reaches
        // a parent that is not a View and the cast fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
