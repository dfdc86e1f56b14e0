/* Plain stand-in for the native meeting engine (not rebuilt here): a room system known to the meeting.
 * The stand-in MeetingHelper knows none, so nothing builds one. */
package com.belrozo.videobox.ptapp;

public class RoomDevice {
    private RoomDevice() {
    }

    public String getName() {
        return null;
    }

    public String getIp() {
        return null;
    }

    public String getE164num() {
        return null;
    }

    public int getDeviceType() {
        return 0;
    }

    public int getEncrypt() {
        return 0;
    }
}
