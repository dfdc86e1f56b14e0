/*
 * Lists meeting participants for choosing whom to report: the base adapter calls createItem for
 * each user, this subclass leaves out oneself, and the report manager's user control decides which
 * row shows as chosen.
 */
package com.belrozo.videobox.view;

import android.content.Context;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.meeting.report.ChooseReportParticipantItem;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;

/** The other participants of the meeting (not oneself); the chosen one is marked. */
public class ChooseReportParticipantAdapter extends SelectParticipantsAdapter {
    public ChooseReportParticipantAdapter(Context context) {
        super(context);
    }

    @Override
    protected Object createItem(CmmUser user) {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        // When the conference status object is unavailable, nobody counts as oneself, so every
        // user gets a row.
        if (status != null && status.isMyself(user.getNodeId())) {
            return null;
        }
        return new ChooseReportParticipantItem(user);
    }

    @Override
    protected String getScreenName(Object item) {
        return ((ChooseReportParticipantItem) item).getScreenName();
    }

    @Override
    protected boolean isItemSelected(Object item) {
        return ZmInMeetingReportMgr.getInstance().getUserCtrl().isChosen((ChooseReportParticipantItem) item);
    }
}
