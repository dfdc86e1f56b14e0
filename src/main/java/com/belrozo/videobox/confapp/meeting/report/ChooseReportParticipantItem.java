/*
 * Copies a participant's node id and screen name when built, so later changes to the user are not
 * seen; toString returns the name, which may be null.
 */
package com.belrozo.videobox.confapp.meeting.report;

import com.belrozo.videobox.confapp.CmmUser;

/** A participant that can be reported. */
public class ChooseReportParticipantItem {
    private final long userId;
    private final String screenName;

    /**
     * The user must not be null.
     */
    public ChooseReportParticipantItem(CmmUser user) {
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
