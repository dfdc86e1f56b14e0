package us.zoom.sdk;

import android.content.Context;

/** The SDK's meeting service, handed out by {@link ZoomSDK#getMeetingService()} once initialised. */
public interface MeetingService {
    void notifyVideoConfInstanceDestroyed();

    /** Joins the meeting with that number and password; 0 when the meeting screen was started. */
    int joinMeeting(Context context, String meetingNo, String password);
}
