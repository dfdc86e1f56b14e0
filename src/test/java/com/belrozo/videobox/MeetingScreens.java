package com.belrozo.videobox;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.host.MeetingHostActivity;
import com.belrozo.videobox.ptapp.PTApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Opens the meeting screens the way the example host does, and hands their results back. */
public final class MeetingScreens {
    private MeetingScreens() {
    }

    /** A fresh, empty engine and the host, which puts its few countries and contacts into it. */
    public static MeetingHostActivity startHost() {
        PTApp.reset();
        ConfMgr.reset();
        MeetingHostActivity host = Robolectric.buildActivity(MeetingHostActivity.class).setup().get();
        idle();
        return host;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity that {@code from} (or one of its fragments) asked for last. */
    public static Started open(Activity from) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return new Started(from, forResult != null ? forResult.requestCode : -1, activity);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static final class Started {
        private final Activity from;
        private final int requestCode;
        private final Activity activity;

        Started(Activity from, int requestCode, Activity activity) {
            this.from = from;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        public <A extends Activity> A get() {
            return (A) activity;
        }

        /** Delivers the finished activity's result to the one that started it. */
        public void returnResult() {
            ShadowActivity child = shadowOf(activity);
            shadowOf(from).callOnActivityResult(requestCode, child.getResultCode(), child.getResultIntent());
            idle();
        }
    }

    /** Draws the activity's window to target/screenshots/{name}.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root view (an activity's or a dialog's) to target/screenshots/{name}.png. */
    public static File screenshot(View root, String name) throws IOException {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
