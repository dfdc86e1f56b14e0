/*
 * Checks the two-step flow for reporting a participant: first choose whom to report, then pick
 * issues, write a brief, attach a photo and send. The report manager singleton holds the chosen
 * user and the issue draft between the two screens. For that reason setUp clears both, along with
 * the conference users, and openIssues can preset the chosen user before the issues screen opens.
 * Sent reports are read back from the conference manager.
 */
package com.belrozo.videobox.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.meeting.report.ChooseReportParticipantItem;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.fragment.ChooseReportParticipantFragment;
import com.belrozo.videobox.fragment.ReportParticipantIssuesFragment;
import com.belrozo.videobox.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ReportParticipantTest {
    /**
     * Kept as a field so that openIssues wraps the same user object that setUp added. Its id 2 is
     * what the sent report carries.
     */
    private final CmmUser bob = new CmmUser(2, "Bob", false, false);

    @Before
    public void setUp() {
        ConfMgr.reset();
        ConfMgr.getInstance().setMyself(new CmmUser(1, "Me", false, false));
        ConfMgr.getInstance().addUser(new CmmUser(3, "Ann", false, false));
        ConfMgr.getInstance().addUser(bob);
        // start every test with an empty report
        ZmInMeetingReportMgr.IssueCtrl issues = ZmInMeetingReportMgr.getInstance().getIssueCtrl();
        // Clicking the currently chosen user again is how the choice is cleared here. Without this
        // step, a choice made in an earlier test would carry over.
        ChooseReportParticipantItem chosen = ZmInMeetingReportMgr.getInstance().getUserCtrl().getChosenUser();
        if (chosen != null) {
            ZmInMeetingReportMgr.getInstance().getUserCtrl().onClickUser(chosen);
        }
        // Zero issue bits, an empty brief and no images complete the empty draft. The draft
        // outlives a single screen, and sendIsOnlyPossibleForACompleteReport relies on that.
        issues.saveIssues(0);
        issues.saveMsgBrief("");
        issues.saveImages(null);
    }

    @Test
    public void choosingTheParticipantLeadsToTheIssues() {
        ZMActivity host = Screens.host();
        ChooseReportParticipantFragment.start(host);
        SimpleActivity screen = Screens.openStarted(host);
        ListView list = ((QuickSearchListView) screen.findViewById(R.id.attendeesListView)).getListView();

        assertEquals("others only, by name", 2, list.getAdapter().getCount());
        // Myself is left out, so the two rows are the other users only.
        assertEquals(-1, Screens.rowIndex(list, "Me"));
        Screens.clickRow(list, "Bob");
        // Only the tapped row shows its tick; the other row's tick is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, Screens.row(list, "Bob").findViewById(R.id.imgSelected).getVisibility());
        assertEquals(View.INVISIBLE, Screens.row(list, "Ann").findViewById(R.id.imgSelected).getVisibility());

        // The top-right button moves on: it starts the shared host activity with the issues
        // fragment's class name as an extra, then finishes this screen.
        screen.findViewById(R.id.btnTopRight).performClick();
        Screens.idle(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportParticipantIssuesFragment.class.getName(),
                next.getStringExtra(SimpleActivity.ARG_FRAGMENT_CLASS));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportIsSentWithItsIssuesTextAndPhoto() {
        SimpleActivity screen = openIssues(true);
        // The abusive issue is the only one tapped, and the sent issues mask below is 0x20, so
        // this issue alone sets that bit.
        screen.findViewById(R.id.ZMReportIssueAbusive).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.abusiveTick).getVisibility());
        ((EditText) screen.findViewById(R.id.ZMReportIssueBrief)).setText("shouted at everyone");

        // Storage permission is granted first so that the attach button starts the photo picker
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btnAttachPhoto).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker in turn asks the system for an image. Returning a content URI finishes the
        // picker. Robolectric does not route results between activities, so the picker's result is
        // passed back to the issues screen by hand.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker.intent).setup().get();
        Intent toSystem = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(toSystem, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/7")));
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        Screens.idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.previewContainer).getVisibility());

        // Send records one report for user 2 with the issue mask, the brief text and the single
        // image URI, then closes the screen.
        screen.findViewById(R.id.btnSend).performClick();
        Screens.idle(0);
        List<ConfMgr.ParticipantReport> sent = ConfMgr.getInstance().getSentReports();
        assertEquals(1, sent.size());
        assertEquals(2, sent.get(0).userId);
        assertEquals(0x20, sent.get(0).issues);
        assertEquals("shouted at everyone", sent.get(0).brief);
        assertEquals(Collections.singletonList("content://media/external/images/7"), sent.get(0).images);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sendIsOnlyPossibleForACompleteReport() {
        SimpleActivity screen = openIssues(false);
        View send = screen.findViewById(R.id.btnSend);
        screen.findViewById(R.id.ZMReportIssueVideo).performClick();
        // With no participant chosen, picking an issue still leaves send disabled.
        assertFalse("no participant chosen", send.isEnabled());
        screen.finish();

        // The video issue tapped on the first screen stays in the draft, so reopening with a
        // participant enables send at once. Tapping video again clears the issue.
        screen = openIssues(true);
        send = screen.findViewById(R.id.btnSend);
        assertTrue("issue kept from before", send.isEnabled());
        screen.findViewById(R.id.ZMReportIssueVideo).performClick();
        assertFalse("no issue", send.isEnabled());
        // Choosing the other issue requires a non-empty brief, and send follows the brief's text
        // as it changes.
        screen.findViewById(R.id.ZMReportIssueOther).performClick();
        assertFalse("other needs a brief", send.isEnabled());
        EditText brief = screen.findViewById(R.id.ZMReportIssueBrief);
        brief.setText("spam links");
        assertTrue(send.isEnabled());
        brief.setText("");
        assertFalse(send.isEnabled());
    }

    /**
     * The participant is optionally selected through the report manager first, so the issues
     * screen opens with it already chosen.
     */
    private SimpleActivity openIssues(boolean withParticipant) {
        if (withParticipant) {
            ZmInMeetingReportMgr.getInstance().getUserCtrl().onClickUser(new ChooseReportParticipantItem(bob));
        }
        ZMActivity host = Screens.host();
        ReportParticipantIssuesFragment.show(host);
        return Screens.openStarted(host);
    }
}
