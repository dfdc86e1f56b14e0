package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrozo.videobox.ConfActivity;

class MeetingServiceImpl implements MeetingService {
    private final ZoomSDK sdk;

    MeetingServiceImpl(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    /** Told by ZoomSDK when the engine's conference instance is gone; this build keeps no meeting state. */
    @Override
    public void notifyVideoConfInstanceDestroyed() {
    }

    /** Opens the in-meeting screen, ConfActivity, with the meeting number and password. */
    @Override
    public int joinMeeting(Context context, String meetingNo, String password) {
        Intent intent = new Intent(context, ConfActivity.class)
                .putExtra("meetingNo", meetingNo)
                .putExtra("password", password);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }
}
