/*
 * Each test gets its backend in before and loses it in after, which closes the screens the test
 * opened before stopping the server. The sign-in helpers type the name into the first child of the
 * sign-in form and click the second child, so they depend on that layout order. All waiting goes
 * through await.
 */
package localbackend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Starts the local backend on a free port for a test, points the app at it (with cleared settings,
 * closing the main screens the test opened at its end), and signs in through the account stand-in's
 * sign-in screen as a person would.
 */
public class BackendRule extends ExternalResource {
    public LocalBackend backend;

    @Override
    protected void before() throws Throwable {
        // Started before MainScreen.reset so the app can be pointed at the running backend.
        backend = LocalBackend.start(0);
        MainScreen.reset(backend);
    }

    @Override
    protected void after() {
        MainScreen.closeAll();
        backend.stop();
    }

    public static void signIn(Intent signInIntent, String name) throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class, signInIntent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        // Sign-in counts as done once the sign-in screen finishes itself.
        await(() -> screen.isFinishing());
    }

    /** Signs in on the sign-in screen the app just opened. */
    public static void signInWhenAsked(String name) throws Exception {
        signIn(MainScreen.opened(LoginActivity.class), name);
    }

    /** Signs in as the app asks for it, from a screen of its own. */
    public static void signIn(String name) throws Exception {
        // A bare Activity makes the login request; getNextStartedActivity then takes the sign-in
        // intent it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.loginWithCallback(host, new LoginHelper.LoginCallback(host));
        signIn(shadowOf(host).getNextStartedActivity(), name);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition first, then runs the main looper's queued work and sleeps 10 ms.
        // 1500 rounds give at least 15 s of sleep before the AssertionError, and a condition that
        // throws ends the wait with that exception.
        for (int i = 0; i < 1500; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
