/*
 * Exercises the contact picker, opened with a minimum and a maximum selection count. The messenger
 * holds two single contacts and a seven-member group, and all three are recent sessions. Tapping
 * rows adds or removes chips in the selected-text field. Confirming either returns the chosen
 * contact and group ids to the caller or, past the maximum, shows an alert. Tapping the group
 * opens a member picker whose result is handed back by hand; open and chips wrap the setup and the
 * chip lookup.
 */
package com.belrozo.videobox.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.SelectedContactSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {
    private static final String[] MEMBERS = {"Gia", "Hal", "Ivy", "Jon", "Kim", "Lou", "Max"};

    @Before
    public void setUp() {
        PTApp.reset();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        messenger.addBuddy(new ZoomBuddy("ann@x", "Ann"));
        messenger.addBuddy(new ZoomBuddy("bob@x", "Bob"));
        ZoomBuddy[] members = new ZoomBuddy[MEMBERS.length];
        for (int i = 0; i < MEMBERS.length; i++) {
            members[i] = new ZoomBuddy(MEMBERS[i].toLowerCase() + "@x", MEMBERS[i]);
            messenger.addBuddy(members[i]);
        }
        messenger.addGroup(new ZoomGroup("g1", "Team", members));
        // The group and both contacts are recent sessions, so each appears as a row in the
        // sessions list.
        messenger.addRecentSession("g1");
        messenger.addRecentSession("bob@x");
        messenger.addRecentSession("ann@x");
    }

    @Test
    public void contactsChosenWithChipsAreHandedBack() {
        // Minimum 1 and maximum 5: OK starts disabled with nothing chosen, and two chips enable
        // it.
        SimpleActivity screen = open(1, 5);
        ListView list = screen.findViewById(R.id.sessionsListView);
        assertFalse("below the minimum", screen.findViewById(R.id.btnOK).isEnabled());

        Screens.clickRow(list, "Ann");
        Screens.clickRow(list, "Bob");
        assertEquals(2, chips(screen).length);
        assertTrue(screen.findViewById(R.id.btnOK).isEnabled());
        // Tapping a chosen row again unchecks it and drops its chip. The result then lists only
        // the first contact and no groups.
        Screens.clickRow(list, "Bob");
        assertEquals("unchecking drops the chip", 1, chips(screen).length);

        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Arrays.asList("ann@x"),
                result.getStringArrayListExtra(MMSelectRecentSessionAndBuddyFragment.KEY_SELECTED_CONTACTS));
        assertTrue(result.getStringArrayListExtra(MMSelectRecentSessionAndBuddyFragment.KEY_SELECTED_GROUPS).isEmpty());
    }

    @Test
    public void choosingMoreThanTheMaximumIsRefused() {
        // Maximum 1 with two contacts chosen: pressing OK shows the max-count alert instead of
        // returning, and the screen stays open.
        SimpleActivity screen = open(0, 1);
        ListView list = screen.findViewById(R.id.sessionsListView);
        Screens.clickRow(list, "Ann");
        Screens.clickRow(list, "Bob");
        screen.findViewById(R.id.btnOK).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.zm_alert_select_count_reach_max_59554),
                shadowOf(alert).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fiveOrMoreGroupMembersShowAsOneSummaryChip() {
        SimpleActivity screen = open(0, 50);
        // Tapping the group starts a member picker for a result instead of selecting the group.
        // The test builds that activity and delivers its result back itself.
        Screens.clickRow(screen.findViewById(R.id.sessionsListView), "Team");
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        MMSelectContactsActivity picker =
                Robolectric.buildActivity(MMSelectContactsActivity.class, toPicker.intent).setup().get();
        ListView members = picker.findViewById(R.id.listView);
        // Ticks the first five of the seven members.
        for (int i = 0; i < 5; i++) {
            Screens.clickRow(members, MEMBERS[i]);
        }
        picker.findViewById(R.id.btnOK).performClick();
        shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        Screens.idle(0);

        // Five chosen members collapse into one chip named after the first two members plus " &
        // others". The result still lists all five member ids; they are compared as sets because
        // order is not asserted.
        SelectedContactSpan[] chips = chips(screen);
        assertEquals(1, chips.length);
        assertEquals("Gia,Hal & others", chips[0].getItem().getScreenName());

        screen.findViewById(R.id.btnOK).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(new HashSet<>(Arrays.asList("gia@x", "hal@x", "ivy@x", "jon@x", "kim@x")),
                new HashSet<>(result.getStringArrayListExtra(MMSelectRecentSessionAndBuddyFragment.KEY_SELECTED_CONTACTS)));
    }

    private static SimpleActivity open(int min, int max) {
        ZMActivity host = Screens.host();
        // The builder starts from a fragment, so an empty one is attached to the host first.
        // commitNow makes sure it is attached before show runs.
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        new MMSelectRecentSessionAndBuddyFragment.Builder(caller).setMin(min).setMax(max).show();
        SimpleActivity screen = Screens.openStarted(host);
        // Draining the looper lets the list fill before the test reads rows.
        Screens.idle(0);
        return screen;
    }

    private static SelectedContactSpan[] chips(SimpleActivity screen) {
        // Chips are SelectedContactSpan spans over the editable text. Pending updates are applied
        // by draining the looper before the spans are read.
        Screens.idle(0);
        Editable text = ((android.widget.EditText) screen.findViewById(R.id.edtSelected)).getText();
        return text.getSpans(0, text.length(), SelectedContactSpan.class);
    }
}
