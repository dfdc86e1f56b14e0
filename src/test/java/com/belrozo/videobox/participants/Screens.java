/*
 * Helpers shared by the participant tests. They build a resumed host activity, turn the activity
 * it asked to start into a live SimpleActivity, advance the main looper, and find or tap list rows
 * by the text they show. Row lookups build fresh views from the adapter instead of reading
 * on-screen children, so they work whether or not the list has been laid out.
 */
package com.belrozo.videobox.participants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import us.zoom.androidlib.app.ZMActivity;

/** Opens the meeting screens the way a host app does and works their lists. */
final class Screens {
    private Screens() {
    }

    static ZMActivity host() {
        return Robolectric.buildActivity(ZMActivity.class).setup().get();
    }

    /** The SimpleActivity the activity just asked to start, created and resumed. */
    static SimpleActivity openStarted(Activity from) {
        // Takes the next intent from the started-activity queue, so each call uses up one start.
        // Call it once per screen opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T content(SimpleActivity activity) {
        return (T) activity.getContentFragment();
    }

    static void idle(long ms) {
        // Runs main-looper tasks that fall due within the given time; 0 runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the row showing this text; fails when there is none. */
    static void clickRow(ListView list, String text) {
        int index = rowIndex(list, text);
        if (index < 0) {
            throw new AssertionError("no row " + text);
        }
        ListAdapter adapter = list.getAdapter();
        // The click goes through the list's item listener with a freshly built row view. The
        // looper is then drained so that posted work takes effect before the caller checks
        // results.
        list.performItemClick(adapter.getView(index, null, list), index, adapter.getItemId(index));
        idle(0);
    }

    static int rowIndex(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh and searched in order, and the first match wins, so duplicate
            // texts resolve to the lowest index.
            if (showsText(adapter.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    static View row(ListView list, String text) {
        return list.getAdapter().getView(rowIndex(list, text), null, list);
    }

    private static boolean showsText(View view, String text) {
        // contentEquals compares against the displayed CharSequence whatever its type, spanned
        // text included. The match is exact and case-sensitive.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches child views depth-first, so text nested at any level of the row counts.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
