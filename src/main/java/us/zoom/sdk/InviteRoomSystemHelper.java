/*
 * Interface for the three ways of bringing a room system in, plus a listener list for their
 * outcomes; the enums give the pairing results and call-out states that those listeners receive.
 */
package us.zoom.sdk;

import java.util.List;

/** Invites a room system into the meeting: by pairing code, by calling it out, or by its H.323 details. */
public interface InviteRoomSystemHelper {
    enum PairingRoomSystemResult {
        PairingRoomSystem_Unknown,
        PairingRoomSystem_Success,
        PairingRoomSystem_Meeting_Not_Exist,
        PairingRoomSystem_Paringcode_Not_Exist,
        PairingRoomSystem_No_Privilege,
        PairingRoomSystem_Other_Error
    }

    enum CallOutRoomSystemStatus {
        CallOutRoomSystem_Unknown,
        CallOutRoomSystem_Success,
        CallOutRoomSystem_Ring,
        CallOutRoomSystem_Timeout,
        CallOutRoomSystem_Failed,
        CallOutRoomSystem_Busy,
        CallOutRoomSystem_Decline
    }

    void addEventListener(InviteRoomSystemListener listener);

    void removeEventListener(InviteRoomSystemListener listener);

    boolean sendMeetingPairingCode(long meetingNumber, String pairingCode);

    /**
     * The device's getAddress yields its IP when that is non-empty, and otherwise its E.164
     * number.
     */
    boolean callOutRoomSystem(RoomSystemDevice device);

    boolean cancelCallOutRoomSystem();

    String[] getH323Address();

    String getH323Password();

    List<RoomSystemDevice> getRoomDevices();
}
