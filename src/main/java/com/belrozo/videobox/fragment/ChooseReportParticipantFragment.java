/*
 * Shows a participant picker for a report and wires it to the user controller of
 * ZmInMeetingReportMgr. onCreateView hands the activity and the new adapter to that controller,
 * each row tap is passed to onClickUser, and the top-right button calls done and then closes the
 * screen. onDestroyView clears both references, so the controller keeps neither after the view is
 * gone. Quick search is always off.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.meeting.report.ChooseReportParticipantItem;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.view.ChooseReportParticipantAdapter;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ChooseReportParticipantFragment extends BaseSelectParticipantsFragment
        implements AdapterView.OnItemClickListener {
    private static final String TAG = "ChooseReportParticipantFragment";

    public static void start(@Nullable Context context) {
        if (!(context instanceof ZMActivity)) {
            return;
        }
        SimpleActivity.show((ZMActivity) context, ChooseReportParticipantFragment.class.getName(),
                null, 0, 3, false,
                2);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The controller gets the activity before the base view is built; onDestroyView sets it
        // back to null.
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setContext(getActivity());
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(R.string.zm_btn_report_147675);
        showTopRightButton(R.string.zm_btn_next);
        // The button is enabled at once instead of waiting for a row tap.
        enableTopRightButton();
        ChooseReportParticipantAdapter mAdapter = new ChooseReportParticipantAdapter(getActivity());
        setParticipantsAdapter(mAdapter);
        setAdapterListener(this);
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setAdapter(mAdapter);
        return view;
    }

    @Override
    protected final void onTopRightClicked() {
        ZMLog.i(TAG, "onClickNext");
        // done runs before postDismiss, so the controller finishes while the fragment still
        // exists.
        ZmInMeetingReportMgr.getInstance().getUserCtrl().done();
        postDismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = getItemAt(position);
        // Rows of any other type are ignored.
        if (!(obj instanceof ChooseReportParticipantItem)) {
            return;
        }
        ChooseReportParticipantItem item = (ChooseReportParticipantItem) obj;
        ZMLog.i(TAG, "onItemClick, name: " + item.getScreenName());
        // A tap does not close the screen; only the top-right button does.
        ZmInMeetingReportMgr.getInstance().getUserCtrl().onClickUser(item);
    }

    @Override
    public void onDestroyView() {
        // Both references are cleared before super.onDestroyView, so the controller never keeps
        // this view's activity or adapter.
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setContext(null);
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setAdapter(null);
        super.onDestroyView();
    }

    @Override
    protected final boolean useQuickSearch() {
        return false;
    }
}
