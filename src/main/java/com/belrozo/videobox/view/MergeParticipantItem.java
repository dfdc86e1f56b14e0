package com.belrozo.videobox.view;

import com.belrozo.videobox.confapp.CmmUser;

/** A participant offered for merging audio and video. */
public class MergeParticipantItem {
    private final long userId;
    private final String screenName;

    public MergeParticipantItem(CmmUser user) {
        this.userId = user.getNodeId();
        this.screenName = user.getScreenName();
    }

    public long getUserId() {
        return userId;
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public String toString() {
        return screenName;
    }
}
