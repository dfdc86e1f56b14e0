package com.belrozo.videobox.confapp.meeting.report;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.fragment.ReportParticipantIssuesFragment;
import com.belrozo.videobox.view.ChooseReportParticipantAdapter;

import java.util.ArrayList;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

/**
 * The report about a participant being put together in the meeting: the chosen participant
 * ({@link UserCtrl}), the issue bits, the brief text and the images ({@link IssueCtrl}). The
 * report is complete with a participant, at least one issue and, when "other" is among the
 * issues, a brief telling what it is. Sending hands it to the meeting and starts a new one.
 */
public class ZmInMeetingReportMgr {
    private static final String TAG = "ZmInMeetingReportMgr";
    public static final int ISSUE_OTHER = 0x01;

    private static final ZmInMeetingReportMgr instance = new ZmInMeetingReportMgr();

    private final UserCtrl userCtrl = new UserCtrl();
    private final IssueCtrl issueCtrl = new IssueCtrl();

    public static ZmInMeetingReportMgr getInstance() {
        return instance;
    }

    public UserCtrl getUserCtrl() {
        return userCtrl;
    }

    public IssueCtrl getIssueCtrl() {
        return issueCtrl;
    }

    public boolean isDataComplete() {
        if (userCtrl.chosen == null || issueCtrl.issues == 0) {
            return false;
        }
        return (issueCtrl.issues & ISSUE_OTHER) == 0 || issueCtrl.brief.trim().length() > 0;
    }

    /** Tells a screen-reader user that the option was just selected or unselected. */
    public void announceOnClickOption(View view, String name, boolean selected) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null || !am.isEnabled()) {
            return;
        }
        view.announceForAccessibility(context.getString(selected
                ? R.string.zm_accessibility_report_option_selected : R.string.zm_accessibility_report_option_unselected,
                name));
    }

    /** The participant chosen for the report. */
    public class UserCtrl {
        private Context context;
        private ChooseReportParticipantAdapter adapter;
        private ChooseReportParticipantItem chosen;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setAdapter(ChooseReportParticipantAdapter adapter) {
            this.adapter = adapter;
        }

        /** Chooses the participant, or unchooses them when they were chosen. */
        public void onClickUser(ChooseReportParticipantItem item) {
            if (item == null) {
                return;
            }
            chosen = isChosen(item) ? null : item;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        public boolean isChosen(ChooseReportParticipantItem item) {
            return item != null && chosen != null && chosen.getUserId() == item.getUserId();
        }

        public ChooseReportParticipantItem getChosenUser() {
            return chosen;
        }

        /** With a participant chosen, goes on to the issues of the report. */
        public void done() {
            if (chosen == null || context == null) {
                return;
            }
            ReportParticipantIssuesFragment.show(context);
        }
    }

    /** The issues, brief and images of the report. */
    public class IssueCtrl {
        private Context context;
        private int issues;
        private String brief = "";
        private final ArrayList<String> images = new ArrayList<>();

        public void setContext(Context context) {
            this.context = context;
        }

        public int getChosenIssues() {
            return issues;
        }

        public void saveIssues(int issues) {
            this.issues = issues;
        }

        public CharSequence getMsgBrief() {
            return brief;
        }

        public void saveMsgBrief(CharSequence brief) {
            this.brief = brief == null ? "" : brief.toString();
        }

        public ArrayList<String> getChosenImagesList() {
            return images;
        }

        public void saveImages(ArrayList<String> paths) {
            images.clear();
            if (paths != null) {
                images.addAll(paths);
            }
        }

        public void onClickDeleteImage() {
            images.clear();
        }

        /** Sends the complete report to the meeting and starts a new one. */
        public void done() {
            if (!isDataComplete()) {
                return;
            }
            boolean sent = ConfMgr.getInstance().reportParticipant(userCtrl.chosen.getUserId(), issues, brief,
                    new ArrayList<>(images));
            ZMLog.i(TAG, "report sent: " + sent);
            userCtrl.chosen = null;
            issues = 0;
            brief = "";
            images.clear();
        }
    }
}
