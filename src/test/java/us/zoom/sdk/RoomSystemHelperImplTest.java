/*
 * Checks RoomSystemHelperImpl against the PTApp engine. A pairing code is handed to the meeting
 * helper, and events dispatched through PTUI reach the registered listener as enum values.
 * Call-out and the device list are refused. Each callback is written as a string into one list, so
 * a single assertion checks both the values and their order.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomSystemHelperImplTest {

    /** Job 12: a pairing code goes to the meeting, the engine's answers reach the listener mapped,
     *  and the calls that need an initialised SDK are refused. */
    @Test
    public void pairingAndRoomCallEventsReachListenerButCallOutIsRefused() {
        // The later assertions read the meeting helper through PTApp.getInstance. They rely on
        // PTApp starting from its reset state, not from whatever an earlier test in the same
        // process left behind.
        PTApp.reset();
        RoomSystemHelperImpl helper = new RoomSystemHelperImpl();
        List<String> events = new ArrayList<>();
        helper.addEventListener(new InviteRoomSystemListener() {
            @Override
            public void onParingRoomSystemResult(InviteRoomSystemHelper.PairingRoomSystemResult result, long meetingNumber) {
                events.add(result + "@" + meetingNumber);
            }

            @Override
            public void onCallOutRoomSystemStatusChanged(InviteRoomSystemHelper.CallOutRoomSystemStatus status) {
                events.add(status.toString());
            }
        });

        assertTrue(helper.sendMeetingPairingCode(123456789L, "4711"));
        MeetingHelper meeting = PTApp.getInstance().getMeetingHelper();
        // The meeting helper is expected to hold the meeting number and the code joined by a
        // colon.
        assertEquals("123456789:4711", meeting.getLastPairing());

        PTUI.getInstance().dispatchParingCodeEvent(123456789L, 3021, true);
        PTUI.getInstance().dispatchRoomCallEvent(8, 104, false);
        // Only two events are expected below, so this third dispatch must not reach the listener
        // at all.
        PTUI.getInstance().dispatchRoomCallEvent(7, 0, true);
        assertEquals(List.of("PairingRoomSystem_Paringcode_Not_Exist@123456789", "CallOutRoomSystem_Decline"), events);

        assertFalse(helper.callOutRoomSystem(new RoomSystemDevice("Lab room", null, "+15550100", 1, 0)));
        // Staying null shows the refused call-out never reached the meeting helper.
        assertNull(meeting.getCalledAddress());
        assertNull(helper.getRoomDevices());
    }
}
