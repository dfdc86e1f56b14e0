/*
 * Walks every host button in a fixed order, writes one PNG per screen and prints each file path
 * after SCREENSHOT. Nested screens are reached by clicking inside the opened screen and opening
 * what that click started. The tip and the two dialogs stay on the host, so either the host itself
 * or the latest dialog's window is drawn. The fixed qualifiers give every run a 360 by 640 dp
 * xhdpi window, and native graphics mode makes drawing produce real pixels.
 */
package com.belrozo.videobox.host;

import static com.belrozo.videobox.MeetingScreens.click;
import static com.belrozo.videobox.MeetingScreens.idle;
import static com.belrozo.videobox.MeetingScreens.open;
import static com.belrozo.videobox.MeetingScreens.startHost;

import android.app.Activity;
import android.widget.ListView;

import com.belrozo.videobox.MeetingScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.widget.QuickSearchListView;

import us.zoom.videomeetings.R;

/** Runs the example host and writes a screenshot of it and of each screen it opens (target/screenshots). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeetingHostScreens {
    @Test
    public void openEveryScreen() throws Exception {
        MeetingHostActivity host = startHost();
        shot(host, "host");
        Activity callMe = openFromHost(host, R.id.btnCallOutNumber, "call_out_number");
        click(callMe, R.id.btnSelectCountryCode);
        shot(open(callMe).get(), "select_country_code");
        openFromHost(host, R.id.btnAspectRatio, "video_aspect_ratio");
        openFromHost(host, R.id.btnMessengerSetting, "messenger_setting");
        openFromHost(host, R.id.btnNotificationKeywords, "notification_keywords");
        Activity people = openFromHost(host, R.id.btnNotificationContacts, "notification_contacts");
        click(people, R.id.panelAddContact);
        shot(open(people).get(), "select_contacts");
        openFromHost(host, R.id.btnWebPage, "web_page");
        openFromHost(host, R.id.btnDataCollectionNotice, "data_collection_notice");
        click(host, R.id.btnAnchorTip);
        shot(host, "anchor_tip");

        Activity report = openFromHost(host, R.id.btnReportParticipant, "choose_report_participant");
        // The attendee list sits inside a QuickSearchListView; its first row is clicked with a
        // real row view and the adapter's id before btnTopRight opens the issues screen.
        ListView attendees = ((QuickSearchListView) report.findViewById(R.id.attendeesListView)).getListView();
        attendees.performItemClick(attendees.getAdapter().getView(0, null, attendees), 0, attendees.getAdapter().getItemId(0));
        idle();
        click(report, R.id.btnTopRight);
        shot(open(report).get(), "report_participant_issues");
        openFromHost(host, R.id.btnMergeAudioVideo, "merge_audio_or_video");
        openFromHost(host, R.id.btnSelectContacts, "select_recent_session_and_buddy");
        click(host, R.id.btnStickerPanel);
        // Each dialog must be captured right after the click that opened it, since shotDialog
        // takes only the latest dialog.
        shotDialog("sticker_panel");
        click(host, R.id.btnVideoScenes);
        shotDialog("video_scenes");
    }

    private static void shotDialog(String name) throws Exception {
        System.out.println("SCREENSHOT " + MeetingScreens.screenshot(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), name).getAbsolutePath());
    }

    /**
     * Returns the opened activity so callers can go deeper from it.
     */
    private static Activity openFromHost(MeetingHostActivity host, int button, String name) throws Exception {
        click(host, button);
        Activity screen = open(host).get();
        shot(screen, name);
        return screen;
    }

    private static void shot(Activity activity, String name) throws Exception {
        System.out.println("SCREENSHOT " + MeetingScreens.screenshot(activity, name).getAbsolutePath());
    }
}
