/*
 * Opens a participant picker that takes a source user and a merge type from its launch arguments,
 * lets the user tap another participant, binds the two through ConfMgr.bindTelephoneUser and then
 * closes. start packs the type, the source id and whether the source is the local user into a
 * Bundle, and onCreateView reads it back before it sets the title and adapter and fills the list.
 * On a tap the argument order depends on the type: audio passes the source first, video passes the
 * tapped participant first. Quick search is offered only while the participant count stays at or
 * below MAX_USER_COUNT.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.ChooseMergeAudioOrVideoAdapter;
import com.belrozo.videobox.view.MergeParticipantItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ChooseMergeAudioOrVideoFragment extends BaseSelectParticipantsFragment
        implements AdapterView.OnItemClickListener {
    private static final String TAG = "ChooseMergeAudioOrVideoFragment";

    public static final int MAX_USER_COUNT = 500;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final String ARG_SELECT_TYPE = "select_type";
    public static final String ARG_SOURCE_USER_ID = "source_user_id";
    public static final String ARG_SOURCE_USER_IS_MYSELF = "source_user_is_myself";

    /**
     * These defaults stay when no arguments are set; a type of 0 matches neither TYPE_ constant,
     * so no title is set and a tap binds nothing but still dismisses.
     */
    private long sourceUserId = 0;
    private boolean sourceUserIsMyself = false;
    private int type = 0;

    /**
     * A null context fails the instanceof test too, so nothing is shown for null or for a
     * non-ZMActivity context.
     */
    public static void start(@Nullable Activity context, int type, long userId) {
        if (!(context instanceof ZMActivity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SELECT_TYPE, type);
        bundle.putLong(ARG_SOURCE_USER_ID, userId);

        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus status = confMgr.getConfStatusObj();
        // The flag is written only when true; with no status object it is left out, and
        // onCreateView then reads it as false.
        if (status != null && status.isMyself(userId)) {
            bundle.putBoolean(ARG_SOURCE_USER_IS_MYSELF, true);
        }
        SimpleActivity.show((ZMActivity) context, ChooseMergeAudioOrVideoFragment.class.getName(),
                bundle, 0, 3, false,
                2);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(ARG_SELECT_TYPE, 0);
            sourceUserId = args.getLong(ARG_SOURCE_USER_ID, 0);
            sourceUserIsMyself = args.getBoolean(ARG_SOURCE_USER_IS_MYSELF, false);
            ZMLog.i(TAG, "type=" + type + ", sourceUserId=" + sourceUserId + ", sourceIsMyself=" + sourceUserIsMyself);
        }

        if (type == TYPE_AUDIO) {
            setTitle(R.string.zm_mi_merge_audio_title_116180);
        } else if (type == TYPE_VIDEO) {
            setTitle(R.string.zm_mi_merge_video_title_116180);
        }

        ChooseMergeAudioOrVideoAdapter mAdapter = new ChooseMergeAudioOrVideoAdapter(getActivity(), type);
        setParticipantsAdapter(mAdapter);
        setAdapterListener(this);

        // Runs after the adapter and item listener are set, so the list is filled into the new
        // adapter.
        refreshList();
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not MergeParticipantItem are ignored and the screen stays open.
        Object obj = getItemAt(position);
        if (!(obj instanceof MergeParticipantItem)) {
            return;
        }
        MergeParticipantItem item = (MergeParticipantItem) obj;
        ZMLog.i(TAG, "onItemClick, name: " + item.getScreenName());

        // Example: source 10, tapped 20; audio calls bindTelephoneUser(10, 20) while video calls
        // bindTelephoneUser(20, 10).
        if (type == TYPE_AUDIO) {
            ConfMgr.getInstance().bindTelephoneUser(sourceUserId, item.getUserId());
        } else if (type == TYPE_VIDEO) {
            ConfMgr.getInstance().bindTelephoneUser(item.getUserId(), sourceUserId);
        }

        dismiss();
    }

    @Override
    protected final boolean useQuickSearch() {
        // With 500 participants quick search stays on; at 501 it turns off.
        return getParticipantCount() <= MAX_USER_COUNT;
    }
}
