package com.belrozo.videobox.view;

import android.content.Context;

import com.belrozo.videobox.confapp.CmmUser;

/**
 * The participants that can be picked for a merge: with type 1 (select the video) those who joined
 * with video, i.e. not by phone only; with type 2 (select the audio) those who joined by phone only.
 */
public class ChooseMergeAudioOrVideoAdapter extends SelectParticipantsAdapter {
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AUDIO = 2;
    private final int type;

    public ChooseMergeAudioOrVideoAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected Object createItem(CmmUser user) {
        if (type == TYPE_VIDEO && !user.isPureCallInUser()) {
            return new MergeParticipantItem(user);
        }
        if (type == TYPE_AUDIO && user.isPureCallInUser()) {
            return new MergeParticipantItem(user);
        }
        return null;
    }

    @Override
    protected String getScreenName(Object item) {
        return ((MergeParticipantItem) item).getScreenName();
    }
}
