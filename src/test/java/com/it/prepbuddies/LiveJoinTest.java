/*
 * Drives the signed-in app to the forum tab's list of classes and taps the join button on its
 * first two rows. Row 0 must show no new dialog. Row 1 must show exactly one dialog whose message
 * is live_join_refused formatted with 2 and 0, and the Zoom SDK must still be uninitialized
 * afterwards. Each test gets a fresh AppDriver and stops it afterwards.
 */
package com.it.prepbuddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class LiveJoinTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The seed's classes come oldest first: row 0 ended three hours ago, row 1 started 15 minutes ago. */
    @Test
    public void joinOnAClassThatIsOnShowsOneKeyRefusalAndOnAnEndedClassDoesNothing() {
        MainActivity main = app.startSignedIn();
        MainActivity.navigation.setSelectedItemId(R.id.forum);
        AppDriver.idle();
        RecyclerView list = main.findViewById(R.id.rv_reference_list_all);
        // Both row 0 and row 1 are tapped below, so the wait holds until the adapter has more than
        // one item.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // A RecyclerView binds no view holders until it is measured and laid out. Without these
        // two calls findViewHolderForAdapterPosition would return null. The 4000-pixel height
        // leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        Dialog before = ShadowDialog.getLatestDialog();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_join).performClick();
        AppDriver.idle();
        // The latest dialog is still the same instance as before the tap, so tapping join on the
        // ended class opened nothing.
        assertSame(before, ShadowDialog.getLatestDialog());

        int shownBefore = ShadowDialog.getShownDialogs().size();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_join).performClick();
        AppDriver.idle();
        assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.live_join_refused, 2, 0),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The refusal happens before the Zoom SDK is set up.
        assertFalse(ZoomSDK.getInstance().isInitialized());
    }
}
