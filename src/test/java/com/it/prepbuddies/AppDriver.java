package com.it.prepbuddies;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.MeetingScreens;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.stubserver.StandInServer;
import com.it.prepbuddies.utils.AppSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app as its users start it: the stand-in server, SplashScreen, then MainActivity. */
public final class AppDriver {

    public final StandInServer server;
    /** The MainActivity last started, to turn the screen (recreate it). */
    public ActivityController<MainActivity> controller;

    public AppDriver() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("prepbuddies.baseurl", "http://127.0.0.1:" + server.getPort() + "/baseurl");
        // A device has an id; Robolectric's settings hold none.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A phone has OpenGL ES 2 (the meeting SDK checks it); Robolectric's device reports none.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
    }

    public void stop() {
        System.clearProperty("prepbuddies.baseurl");
        server.stop();
    }

    /** Launches SplashScreen, waits for the URL set to be stored and MainActivity to be started, and starts it. */
    public MainActivity start() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        splash.pause();
        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = controller.get();
        idle();
        return main;
    }

    /** Starts the app, signs in through the sign-in screen's own request and stores the user as it does, then restarts. */
    public MainActivity startSignedIn(String email, String password) {
        start();
        UserDTO user = new UserDTO();
        user.setEmail(email);
        user.setPassword(password);
        ResponseDTO response = new UrlDAO(RuntimeEnvironment.getApplication()).login(user);
        new AppSession(RuntimeEnvironment.getApplication()).setUserDTO((UserDTO) response.getResultDTO().getObj1());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        awaitDashboard(main);
        return main;
    }

    /** The dashboard shows once its request is answered (leaving it earlier races its AsyncTask). */
    public static void awaitDashboard(MainActivity main) {
        waitUntil(() -> shown(main) instanceof DashBoardFragment
                && ((android.widget.TextView) main.findViewById(R.id.tv_name)).length() > 0);
    }

    public MainActivity startSignedIn() {
        return startSignedIn("student@example.com", "secret123");
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets the looper run for a second of real time, so requests still under way come back. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Does the action with the requests it starts held back, as a slow network does, turns the
     * screen (recreates the activity), then sends them; returns the activity made anew.
     */
    public MainActivity turnWhileRequestsAreHeld(Runnable action) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        action.run();
        ShadowPausedAsyncTask.reset();
        controller.recreate();
        held.forEach(Runnable::run);
        return controller.get();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The fragment shown in the activity's main container. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
    }

    /** A view of the screen shown in the main container, else of the activity (toolbar, bottom bar). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(MainActivity activity, int id) {
        View root = shown(activity) == null ? null : shown(activity).getView();
        View v = root == null ? null : root.findViewById(id);
        return (V) (v != null ? v : activity.findViewById(id));
    }

    /** Types into a text field of the screen shown. */
    public static void type(MainActivity activity, int id, String text) {
        AppDriver.<android.widget.TextView>view(activity, id).setText(text);
    }

    /** Clicks a view of the screen shown as a user does, and lets the main looper run what the click posted. */
    public static void click(MainActivity activity, int id) {
        assertTrue(view(activity, id).performClick());
        idle();
    }

    /** The text of the app's message dialog (dialog_box_message) last shown, or null. */
    public static String dialogMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView tv = d == null ? null : d.findViewById(R.id.tv_message);
        return tv == null || !d.isShowing() ? null : tv.getText().toString();
    }

    public static File screenshot(MainActivity activity, String name) throws Exception {
        return MeetingScreens.screenshot(activity.getWindow().getDecorView(), name);
    }
}
