/* Plain stand-in for the native meeting engine (not rebuilt here): room-system calls of a meeting.
 * Records the pairing and call-out it is asked for; it knows no room devices. */
package com.belrozo.videobox.ptapp;

import java.util.List;

public class MeetingHelper {
    private String lastPairing;
    private String calledAddress;

    public boolean sendMeetingParingCode(long meetingNumber, String pairingCode) {
        lastPairing = meetingNumber + ":" + pairingCode;
        return true;
    }

    public boolean callOutRoomSystem(String address, int deviceType, int encrypt) {
        calledAddress = address;
        return address != null && !address.isEmpty();
    }

    public boolean cancelRoomDevice() {
        boolean calling = calledAddress != null;
        calledAddress = null;
        return calling;
    }

    /** Fills in no devices; false only without a list to fill. */
    public boolean getRoomDevices(List<RoomDevice> out) {
        return out != null;
    }

    public String getLastPairing() {
        return lastPairing;
    }

    public String getCalledAddress() {
        return calledAddress;
    }
}
