package us.zoom.sdk;

import android.content.Context;
import android.os.Looper;

import com.belrozo.videobox.VideoBoxApplication;

/** Whether an SDK call may reach the engine now. */
class MeetingStatusChecker {
    private MeetingStatusChecker() {
    }

    /** The SDK is initialised and, if asked, a meeting is on (the conference process is bound). */
    static boolean isReady(boolean needInMeeting) {
        if (!ZoomSDK.getInstance().isInitialized()) {
            return false;
        }
        if (!needInMeeting) {
            return true;
        }
        Context app = VideoBoxApplication.getGlobalContext();
        return app != null && VideoBoxApplication.getNonNullInstance().getConfService() != null;
    }

    /** The engine is driven from the main thread only; calls from any other thread are blocked. */
    static boolean isBlocked() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
