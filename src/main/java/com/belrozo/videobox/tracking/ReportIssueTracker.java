package com.belrozo.videobox.tracking;

import us.zoom.androidlib.util.ZMLog;

/** Records how the participant-report screen was left (the library keeps no usage statistics: logged only). */
public final class ReportIssueTracker {
    private static final String TAG = "ReportIssueTracker";

    private ReportIssueTracker() {
    }

    public static void onClose() {
        ZMLog.i(TAG, "report closed");
    }

    public static void onSend() {
        ZMLog.i(TAG, "report sent");
    }
}
