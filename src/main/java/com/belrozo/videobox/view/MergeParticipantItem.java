package com.belrozo.videobox.view;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.report.ChooseReportParticipantItem;

/** A participant offered for merging audio and video; it shows as a report list's participant does. */
public class MergeParticipantItem extends ChooseReportParticipantItem {

    public MergeParticipantItem(CmmUser user) {
        super(user);
    }
}
