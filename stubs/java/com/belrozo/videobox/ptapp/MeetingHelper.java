/* Plain stand-in for the native meeting engine (not rebuilt here): room-system calls of a meeting.
 * Records what it is asked to do; room devices are put in with addRoomDevice. */
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class MeetingHelper {
    private final List<RoomDevice> roomDevices = new ArrayList<>();
    private String lastPairing;
    private String calledAddress;

    public void addRoomDevice(RoomDevice device) {
        roomDevices.add(device);
    }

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

    public boolean getRoomDevices(List<RoomDevice> out) {
        if (out == null) {
            return false;
        }
        out.addAll(roomDevices);
        return true;
    }

    public String getLastPairing() {
        return lastPairing;
    }

    public String getCalledAddress() {
        return calledAddress;
    }
}
