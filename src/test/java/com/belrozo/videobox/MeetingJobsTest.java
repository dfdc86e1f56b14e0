/*
 * Drives each screen through the same buttons and result hand-back that the example host uses.
 * Each test checks both what the screen shows and what lands in the stores behind it:
 * PTSettingHelper, NotificationSettingMgr, AspectRatioPrefs and the conference service. Every test
 * calls startHost first, which resets PTApp and ConfMgr, so stored values from one test never
 * reach the next. Screens started for a result report back only when a test calls returnResult, so
 * host-side text is checked after that call.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingScreens.click;
import static com.belrozo.videobox.MeetingScreens.idle;
import static com.belrozo.videobox.MeetingScreens.open;
import static com.belrozo.videobox.MeetingScreens.startHost;
import static com.belrozo.videobox.MeetingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.fragment.AnchorTipFragment;
import com.belrozo.videobox.host.MeetingHostActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.util.AspectRatioPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

/** Each job of the meeting screens, opened as the example host opens it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    @Test
    public void callMeNumberAndCallInCountryAreSavedAndHandedBack() {
        MeetingHostActivity host = startHost();
        click(host, R.id.btnCallOutNumber);
        MeetingScreens.Started screen = open(host);
        SimpleActivity callMe = screen.get();
        // With nothing stored yet the country starts at United States; the list below has three
        // countries, and position 1 is expected to be the United Kingdom.
        assertEquals("United States(+1)", text(callMe, R.id.txtCountryCode));

        click(callMe, R.id.btnSelectCountryCode);
        MeetingScreens.Started countries = open(callMe);
        ListView list = countries.get().findViewById(R.id.countryList);
        assertEquals(3, list.getCount());
        list.performItemClick(null, 1, 1);
        countries.returnResult();
        assertEquals("United Kingdom(+44)", text(callMe, R.id.txtCountryCode));

        ((EditText) callMe.findViewById(R.id.edtNumber)).setText("+44 (20) 7123-4567,,89");
        // Spaces, brackets and dashes are expected to be stripped and everything from the first
        // comma on dropped, so the typed input is saved as +442071234567 with region GB.
        click(callMe, R.id.btnSave);
        assertTrue(callMe.isFinishing());
        screen.returnResult();
        assertEquals("Call me at +442071234567 (GB)", text(host, R.id.txtHostResult));

        // Reopening shows the saved country and number, which proves they were stored and not only
        // handed back.
        click(host, R.id.btnCallOutNumber);
        SimpleActivity reopened = open(host).get();
        assertEquals("United Kingdom(+44)", text(reopened, R.id.txtCountryCode));
        assertEquals("+442071234567", text(reopened, R.id.edtNumber));
    }

    @Test
    public void aspectRatioIsSavedAndSentToTheConferenceService() {
        MeetingHostActivity host = startHost();
        click(host, R.id.btnAspectRatio);
        MeetingScreens.Started screen = open(host);
        SimpleActivity ratio = screen.get();
        assertEquals(View.VISIBLE, ratio.findViewById(R.id.img_original).getVisibility());

        click(ratio, R.id.panel_scale_to_fit);
        assertEquals(View.VISIBLE, ratio.findViewById(R.id.img_scale_to_fit).getVisibility());
        assertEquals(View.GONE, ratio.findViewById(R.id.img_original).getVisibility());
        // The choice is checked only after the back press that closes the screen, and idle lets
        // posted work run first.
        ratio.onBackPressed();
        idle();

        assertTrue(ratio.isFinishing());
        assertEquals(3, AspectRatioPrefs.readAspectRatio());
        // The same value 3 is expected both as the stored ratio and as the single message type
        // sent to the conference service.
        assertEquals(Collections.singletonList(3),
                VideoBoxApplication.getNonNullInstance().getConfService().getSentMessageTypes());
        screen.returnResult();
        assertEquals("Aspect ratio: Scale to fit", text(host, R.id.txtHostResult));
    }

    @Test
    public void messengerSettingRowsAreSavedAndShownAgain() {
        MeetingHostActivity host = startHost();
        click(host, R.id.btnMessengerSetting);
        SimpleActivity settings = open(host).get();
        assertShowsStoredSettings(settings);

        // Each click should write straight to PTSettingHelper, and assertShowsStoredSettings then
        // confirms that the rows were redrawn from the store.
        click(settings, R.id.optionShowOfflineBuddies);
        assertTrue(PTSettingHelper.getShowOfflineBuddies());
        click(settings, R.id.optionAlertVibrate);
        assertFalse(PTSettingHelper.getPlayAlertVibrate());
        click(settings, R.id.optionAlertImMsg);
        assertEquals(2, PTSettingHelper.getShowChatMessageReminder());
        assertShowsStoredSettings(settings);
        // Turning message alerts back on is expected to choose 5, and tapping the instant panel
        // moves the value to 4.
        click(settings, R.id.optionAlertImMsg);
        assertEquals(5, PTSettingHelper.getShowChatMessageReminder());
        assertShowsStoredSettings(settings);
        click(settings, R.id.panelNotificationInstant);
        assertEquals(4, PTSettingHelper.getShowChatMessageReminder());
        assertShowsStoredSettings(settings);
        CheckedTextView preview = settings.findViewById(R.id.chkShowLinkPreviewDetail);
        assertTrue(preview.isChecked());
        click(settings, R.id.optionShowLinkPreviewDetail);
        assertFalse(preview.isChecked());
        click(settings, R.id.btnBack);
        assertTrue(settings.isFinishing());

        // A new screen still shows the preview option unchecked, so that choice persisted too.
        click(host, R.id.btnMessengerSetting);
        SimpleActivity again = open(host).get();
        assertFalse(((CheckedTextView) again.findViewById(R.id.chkShowLinkPreviewDetail)).isChecked());
        assertShowsStoredSettings(again);
    }

    /** Reminder 2 turns message alerts off; 4 marks "notify me" right away, 5 when idle. */
    private static void assertShowsStoredSettings(SimpleActivity settings) {
        assertEquals(PTSettingHelper.getShowOfflineBuddies(), isChecked(settings, R.id.chkShowOfflineBuddies));
        assertEquals(PTSettingHelper.getPlayAlertSound(), isChecked(settings, R.id.chkAlertSound));
        assertEquals(PTSettingHelper.getPlayAlertVibrate(), isChecked(settings, R.id.chkAlertVibrate));
        int reminder = PTSettingHelper.getShowChatMessageReminder();
        assertEquals(reminder != 2, isChecked(settings, R.id.chkAlertImMsg));
        assertEquals(reminder == 4, settings.findViewById(R.id.imgNotificationInstant).isShown());
        assertEquals(reminder == 5, settings.findViewById(R.id.imgNotificationIdle).isShown());
    }

    private static boolean isChecked(SimpleActivity activity, int id) {
        return ((CheckedTextView) activity.findViewById(id)).isChecked();
    }

    @Test
    public void keywordsAreSplitDeduplicatedAndApplied() {
        MeetingHostActivity host = startHost();
        NotificationSettingMgr settings = PTApp.getInstance().getNotificationSettingMgr();
        settings.applyKeyword(Arrays.asList("alpha", "Beta"), null);
        click(host, R.id.btnNotificationKeywords);
        SimpleActivity keywords = open(host).get();
        EditText input = keywords.findViewById(R.id.zm_notification_keywords_editText);
        // Stored keywords are shown joined by commas with no spaces, in stored order.
        assertEquals("alpha,Beta", input.getText().toString());

        // Expected result: the empty entry is dropped, GAMMA is dropped as a case-insensitive
        // repeat of gamma with the first spelling kept, order is kept, and alpha disappears
        // because the new list replaces the old one.
        input.setText("Beta,gamma,,GAMMA,delta");
        click(keywords, R.id.viewRight);

        assertEquals(Arrays.asList("Beta", "gamma", "delta"), settings.getKeywordSetting());
        assertTrue(keywords.isFinishing());
    }

    @Test
    public void keywordsAreNotSavedWithoutAMessengerConnection() {
        MeetingHostActivity host = startHost();
        // With the messenger connection marked bad, saving must store nothing, leave the screen
        // open and keep the typed text.
        PTApp.getInstance().getZoomMessenger().setConnectionGood(false);
        click(host, R.id.btnNotificationKeywords);
        SimpleActivity keywords = open(host).get();
        EditText input = keywords.findViewById(R.id.zm_notification_keywords_editText);

        input.setText("alpha");
        click(keywords, R.id.viewRight);

        assertTrue(PTApp.getInstance().getNotificationSettingMgr().getKeywordSetting().isEmpty());
        assertFalse(keywords.isFinishing());
        assertEquals("alpha", input.getText().toString());
    }

    @Test
    public void peopleAreAddedThroughThePickerAndRemovedOneByOneAndAllAtOnce() {
        MeetingHostActivity host = startHost();
        NotificationSettingMgr settings = PTApp.getInstance().getNotificationSettingMgr();
        click(host, R.id.btnNotificationContacts);
        SimpleActivity people = open(host).get();
        ListView list = people.findViewById(R.id.listView);
        // The list stays hidden while no person is stored, and is hidden again after remove-all.
        assertEquals(View.GONE, list.getVisibility());

        pickContacts(people, 0, 2);
        assertEquals(Arrays.asList("Bob Stone", "Carol Diaz"), names(list));
        assertEquals(View.VISIBLE, people.findViewById(R.id.panelRemoveAll).getVisibility());

        // Deleting row 0 removes the first picked contact; the store holds contact ids, not
        // display names.
        list.getAdapter().getView(0, null, list)
                .findViewById(R.id.zm_notification_contact_list_item_delete_btn).performClick();
        assertEquals(Collections.singletonList("Carol Diaz"), names(list));
        assertEquals(Collections.singletonList("carol@chat.example"), settings.getPersonSetting());

        // The later pick is shown above the earlier one, so the list is not kept in pick order.
        pickContacts(people, 1);
        assertEquals(Arrays.asList("Ann Lee", "Carol Diaz"), names(list));

        click(people, R.id.panelRemoveAll);
        // Remove-all asks first, and the people are cleared only when the dialog's positive button
        // is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.getPersonSetting().isEmpty());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Clicks the given picker rows (with a null view and the row as id), confirms with OK, then
     * hands the picker's result back to the people screen.
     */
    private static void pickContacts(SimpleActivity people, int... rows) {
        click(people, R.id.panelAddContact);
        MeetingScreens.Started picker = open(people);
        ListView contacts = picker.get().findViewById(R.id.listView);
        for (int row : rows) {
            contacts.performItemClick(null, row, row);
        }
        click(picker.get(), R.id.btnOK);
        picker.returnResult();
    }

    /**
     * Builds each row afresh from the adapter with no convert view and reads its name, so it
     * checks adapter data rather than rows on screen.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.zm_notification_contact_list_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void webPageLoadsTheUrlItWasGiven() {
        MeetingHostActivity host = startHost();
        click(host, R.id.btnWebPage);
        SimpleActivity page = open(host).get();

        assertEquals(MeetingHostActivity.DEFAULT_WEB_URL,
                shadowOf((WebView) page.findViewById(R.id.webviewPage)).getLastLoadedUrl());
        assertEquals("Meeting help", text(page, R.id.txtTitle));
        click(page, R.id.btnBack);
        assertTrue(page.isFinishing());
    }

    @Test
    public void dataCollectionNoticeLoadsAndLeadsToSignUp() {
        MeetingHostActivity host = startHost();
        click(host, R.id.btnDataCollectionNotice);
        SimpleActivity notice = open(host).get();

        // Only the URL ending is checked, including the content-only query flag; the right-hand
        // button then starts sign-up with a birth-date extra.
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.webviewPage)).getLastLoadedUrl()
                .endsWith("/data-collection-notice.html?onlycontent=1"));
        click(notice, R.id.viewRight);
        Intent signUp = shadowOf(notice).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("1990-01-01", signUp.getStringExtra(SignupActivity.ARG_BIRTH));
    }

    @Test
    public void tipShowsAnchoredToItsView() {
        MeetingHostActivity host = startHost();
        click(host, R.id.btnAnchorTip);

        ZMTipFragment fragment = (ZMTipFragment) host.getSupportFragmentManager()
                .findFragmentByTag(AnchorTipFragment.class.getName());
        ZMTip tip = fragment.getTip();
        View anchor = host.findViewById(R.id.btnAnchorTip);
        View content = host.findViewById(android.R.id.content);
        assertSame(anchor, tip.getAnchor());
        // The tip is added to the activity's content view, which ZMTip.onLayout uses as the parent
        // whose coordinates it positions in.
        assertSame(content, tip.getParent());
        assertTrue(tip.findViewById(R.id.txtTipContent).isShown());
        int[] anchorAt = new int[2];
        int[] contentAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        content.getLocationInWindow(contentAt);
        // The expected y is the anchor's bottom edge in content coordinates, which ZMTip computes
        // only for ARROW_UP, so the tip must sit below its anchor; the 1 px tolerance allows for
        // float rounding.
        assertEquals(anchorAt[1] - contentAt[1] + anchor.getHeight(), tip.getY(), 1f);
    }
}
