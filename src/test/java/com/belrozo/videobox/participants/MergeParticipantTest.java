/*
 * Tests the screen that pairs a phone-only participant's audio with a video participant. setUp
 * rebuilds the conference before each test. The open helper has a host activity start the screen
 * with a mode and a source user, and list reads the rows it shows. The tests check the rows, the
 * effect of taps and searches, and the pairs the conference manager records.
 */
package com.belrozo.videobox.participants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.fragment.ChooseMergeAudioOrVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MergeParticipantTest {
    @Before
    public void setUp() {
        // Resetting the shared conference singleton first keeps users and recorded pairs from an
        // earlier test out of the counts below.
        ConfMgr.reset();
        ConfMgr.getInstance().setMyself(new CmmUser(1, "Me", false, false));
        // Only user 2 has the third constructor flag set, and the tests treat it as the phone
        // participant: it is the one row offered for audio and is left out of the video list.
        ConfMgr.getInstance().addUser(new CmmUser(2, "Phone 555", true, false));
        ConfMgr.getInstance().addUser(new CmmUser(3, "Cara", false, false));
    }

    @Test
    public void phoneAudioIsMergedWithVideoFromEitherSide() {
        // from the video participant: choose the phone audio
        SimpleActivity screen = open(ChooseMergeAudioOrVideoFragment.TYPE_AUDIO, 3);
        ListView list = list(screen);
        // Opened from video user 3 in audio mode, only the phone user qualifies, so there is
        // exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        Screens.clickRow(list, "Phone 555");
        assertTrue(screen.isFinishing());

        // from the phone participant: choose the video
        screen = open(ChooseMergeAudioOrVideoFragment.TYPE_VIDEO, 2);
        list = list(screen);
        // In video mode the source user itself is not offered.
        assertEquals(-1, Screens.rowIndex(list, "Phone 555"));
        Screens.clickRow(list, "Cara");
        assertTrue(screen.isFinishing());

        // Each direction records the same pair, video user id first and phone user id second, so
        // the two taps give two identical {3, 2} entries.
        List<long[]> bound = ConfMgr.getInstance().getBoundTelephoneUsers();
        assertEquals(2, bound.size());
        assertArrayEquals(new long[] {3, 2}, bound.get(0));
        assertArrayEquals(new long[] {3, 2}, bound.get(1));
    }

    @Test
    public void listFollowsSearchTextAndParticipantsJoiningOrLeaving() {
        // Adds users 10 to 16. Myself, user 3 and these seven make the 9 rows of the video list,
        // which is enough to show the search field.
        for (int i = 10; i < 17; i++) {
            ConfMgr.getInstance().addUser(new CmmUser(i, "Guest " + i, false, false));
        }
        SimpleActivity screen = open(ChooseMergeAudioOrVideoFragment.TYPE_VIDEO, 2);
        ListView list = list(screen);
        assertEquals(9, list.getAdapter().getCount());
        EditText search = screen.findViewById(R.id.edtSearch);
        assertEquals("search shown past 8 rows", View.VISIBLE, search.getVisibility());

        // Matching ignores case, so this text hits all seven guests. The 300 ms idle lets the main
        // looper apply the filter before the count is read.
        search.setText("GUEST 1");
        Screens.idle(300);
        assertEquals(7, list.getAdapter().getCount());
        search.setText("car");
        Screens.idle(300);
        assertEquals(1, list.getAdapter().getCount());

        // The list also follows joins and leaves under the current filter. User 20 matches the
        // text, giving 2 rows, and removing user 3 leaves only user 20, at index 0.
        ConfMgr.getInstance().addUser(new CmmUser(20, "Carlos", false, false));
        Screens.idle(1000);
        assertEquals(2, list.getAdapter().getCount());
        ConfMgr.getInstance().removeUser(3);
        Screens.idle(1000);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, Screens.rowIndex(list, "Carlos"));
        search.setText("nobody");
        Screens.idle(300);
        // A filter that matches no one shows the empty-state tip.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipNoParticipants).getVisibility());
    }

    /**
     * The host only asks for the screen to start, so the started activity is then built and
     * resumed for the test to use.
     */
    private static SimpleActivity open(int type, long sourceUserId) {
        ZMActivity host = Screens.host();
        ChooseMergeAudioOrVideoFragment.start(host, type, sourceUserId);
        return Screens.openStarted(host);
    }

    private static ListView list(SimpleActivity screen) {
        // The participant list sits inside a quick-search view, so rows are read from its inner
        // ListView.
        return ((QuickSearchListView) screen.findViewById(R.id.attendeesListView)).getListView();
    }
}
