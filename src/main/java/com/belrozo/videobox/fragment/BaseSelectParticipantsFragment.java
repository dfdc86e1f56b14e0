/*
 * Shows a dialog with a searchable list of conference participants whose adapter is supplied by a
 * subclass. onCreateView binds the views and sets this fragment as the event policy's callback.
 * onResume registers a ConfUI listener, reloads the list and starts the policy, and onPause
 * removes the listener. Raw user events go into the policy, and its callbacks turn them into a
 * delayed or queued full reload. Typed search text reaches the adapter after a 300 ms pause, and
 * subclasses must call setParticipantsAdapter after onCreateView or nothing is shown.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.meeting.optimize.ZMConfPListUserEventPolicy;
import com.belrozo.videobox.view.SelectParticipantsAdapter;

import java.util.Collection;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.videomeetings.R;

/**
 * a base fragment for select participants
 */
public abstract class BaseSelectParticipantsFragment extends ZMDialogFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, SimpleActivity.OnFocusRequestListener, ZMConfPListUserEventPolicy.CallBack {

    /**
     * Receives the adapter in setParticipantsAdapter, and updateQuickSearch turns its quick search
     * on or off each time the list is refreshed.
     */
    private QuickSearchListView attendeesListView;
    private View clearSearchButton;
    private TextView titleView;
    private View closeButton;
    private Button topRightButton;

    // search panel info
    private View searchPanel;
    private EditText searchEdit;

    /**
     * Visible only when the adapter reports zero items, rechecked after every reload and every
     * filter pass.
     */
    private View noParticipantsTip;

    /**
     * Stays null until setParticipantsAdapter runs, and every method that reads it does nothing,
     * returns 0 or returns null while it is null.
     */
    @Nullable
    private SelectParticipantsAdapter adapter;

    // process multi users update event
    @NonNull
    private ZMConfPListUserEventPolicy eventPolicy = new ZMConfPListUserEventPolicy();

    public BaseSelectParticipantsFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The callback is set here, but the policy is started only in onResume, so it can deliver
        // refresh callbacks only between onResume and onDestroyView.
        eventPolicy.setmCallBack(this);

        View view = inflater.inflate(R.layout.zm_select_participants, container, false);

        closeButton = view.findViewById(R.id.btnClose);
        topRightButton = view.findViewById(R.id.btnTopRight);
        searchEdit = view.findViewById(R.id.edtSearch);
        searchPanel = view.findViewById(R.id.panelSearch);
        attendeesListView = view.findViewById(R.id.attendeesListView);

        clearSearchButton = view.findViewById(R.id.btnClearSearchView);
        titleView = view.findViewById(R.id.txtTitle);
        noParticipantsTip = view.findViewById(R.id.tipNoParticipants);

        // by default, topRightButton is GONE
        topRightButton.setVisibility(View.GONE);

        // init some controls
        searchEdit.addTextChangedListener(searchWatcher);
        // Lets onEditorAction close the keyboard when the search field's action key is pressed.
        searchEdit.setOnEditorActionListener(this);

        closeButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before the reload so that user changes arriving during the
        // reload still reach the event policy.
        ConfUI.getInstance().addListener(confUiListener);

        refreshList();
        updateClearButton();
        attendeesListView.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Started last, after the list is filled, and paired with eventPolicy.end() in
        // onDestroyView.
        eventPolicy.start();
    }

    @Override
    public void onDestroyView() {
        // Drops pending filter and refresh runnables so that they cannot run against views that
        // are being destroyed.
        handler.removeCallbacksAndMessages(null);
        eventPolicy.end();

        super.onDestroyView();
    }

    // refresh the whole list a little later, collapsing repeated requests
    private void scheduleRefresh() {
        // Removing before posting debounces requests: three calls 200 ms apart produce one
        // refresh, 600 ms after the last call.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 600);
    }

    // <------------- eventPolicy callback begin ------------------>
    @Override
    public void onRefreshAll(boolean onlyCurrentPannelist) {
        // true queues a reload at once through the task manager, and false waits for the 600 ms
        // debounce.
        if (onlyCurrentPannelist) {
            requestRefreshAll();
        } else {
            scheduleRefresh();
        }
    }

    @Override
    public void onSmallBatchUsers(int action, @Nullable Collection<String> nodeIds) {
        // Only action 2 causes a refresh, and the ConfUI listener below always forwards events
        // with action 2.
        if (action == 2) {
            scheduleRefresh();
        }
    }

    // extra requestcode, to be implemented by sub classes
    @Override
    public void onPerformExtraActionForUsers(int requestCode,
            @Nullable Collection<String> nodeIds) {
    }

    // <-------------- eventPolicy callback end ------------------>

    @NonNull
    private ConfUI.IConfUIListener confUiListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onUserEvent(int type, long node, int nExtendInfo) {
            // Types 0 and 1 are handed to the policy as action 2 for that node and reported as
            // handled. All other types return false.
            switch (type) {
                case 0:
                case 1:
                    eventPolicy.onReceiveUserEvent(2, node);
                    return true;
            }
            return false;
        }

        @Override
        public boolean onUserStatusChanged(int type, long node, int nExtendInfo) {
            // Status types 1, 44 and 45 are forwarded the same way as user events, and any other
            // status is left unhandled.
            switch (type) {
                case 1:
                case 44:
                case 45:
                    eventPolicy.onReceiveUserEvent(2, node);
                    return true;
            }
            return false;
        }
    };

    // handle filter event
    @NonNull
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit restarts a 300 ms timer, so typing "abc" quickly filters once with "abc"
            // rather than three times.
            handler.removeCallbacks(filterRunnable);
            handler.postDelayed(filterRunnable, 300);

            // Runs at once rather than after the delay, so the clear button follows the text
            // without lag.
            updateClearButton();
        }
    };

    /**
     * Uses the looper of the thread that builds the fragment, and it carries both the filter and
     * refresh runnables.
     */
    @NonNull
    private Handler handler = new Handler();

    @NonNull
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || searchEdit == null
                    || searchEdit.getText() == null) {
                return;
            }

            String filter = searchEdit.getText().toString();
            // The adapter is filtered first so that the tip then reflects the filtered count.
            adapter.setFilter(filter);

            updateNoParticipantsTip();
        }
    };

    @NonNull
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestRefreshAll();
        }
    };

    private void closeDialog() {
        dismiss();
    }

    private void clearSearchText() {
        // Clearing the text fires searchWatcher, which hides the clear button and re-filters with
        // an empty filter after 300 ms.
        searchEdit.setText("");
    }

    private void setTitle(String filter) {
        if (titleView != null) {
            titleView.setText(filter);
        }
    }

    protected final void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * Ignored entirely, with the adapter not stored, if called before onCreateView has bound the
     * list view.
     */
    protected final void setParticipantsAdapter(SelectParticipantsAdapter adapter) {
        if (attendeesListView == null) {
            return;
        }

        this.adapter = adapter;
        // Sets the category title for '*' to null before the adapter is attached.
        attendeesListView.setCategoryTitle('*', null);
        attendeesListView.setAdapter(adapter);
    }

    protected final void showTopRightButton(int resId) {
        if (topRightButton == null) {
            return;
        }

        topRightButton.setVisibility(View.VISIBLE);
        topRightButton.setText(resId);
        // Clicks arrive in onClick, which forwards them to onTopRightClicked.
        topRightButton.setOnClickListener(this);
    }

    /**
     * Only enables the button, and this class never disables it.
     */
    protected final void enableTopRightButton() {
        if (topRightButton == null) {
            return;
        }

        topRightButton.setEnabled(true);
    }

    protected void setAdapterListener(AdapterView.OnItemClickListener listener) {
        if (attendeesListView == null) {
            return;
        }

        attendeesListView.getListView().setOnItemClickListener(listener);
    }

    @Nullable
    protected final Object getItemAt(int position) {
        // Returns null when no adapter is set, and otherwise returns the item the list view
        // reports at that position.
        if (adapter == null || attendeesListView == null) {
            return null;
        }

        return attendeesListView.getItemAtPosition(position);
    }

    private void requestRefreshAll() {
        EventTaskManager manager = getEventTaskManager();
        // With no task manager available, the list is reloaded synchronously instead of being
        // queued.
        if (manager == null) {
            refreshList();
            return;
        }

        String taskId = "refreshAll";
        // Queued under the fixed id "refreshAll", and the action reloads the list when the manager
        // runs it.
        manager.pushLater(taskId, new EventAction(taskId) {
            @Override
            public void run(@NonNull IUIElement listener) {
                refreshList();
            }
        });
    }

    /**
     * Order matters: data is reloaded first, then quick search and search visibility, which
     * depends on the new count, and last the empty tip.
     */
    protected final void refreshList() {
        if (adapter == null) {
            return;
        }

        adapter.reloadAll();
        updateQuickSearch();
        updateSearchVisibility();

        updateNoParticipantsTip();
    }

    protected final int getParticipantCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume so that no ConfUI events are handled while the
        // fragment is paused.
        ConfUI.getInstance().removeListener(confUiListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // handle search
    @Override
    public boolean onEditorAction(@NonNull TextView v, int actionId, KeyEvent event) {
        // Only closes the keyboard and consumes the action, because filtering already happens
        // through the text watcher.
        if (v.getId() == R.id.edtSearch) {
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchEdit);
            return true;
        }
        return false;
    }

    @Override
    public final boolean showKeyboard() {
        // Focus comes first so that the keyboard opens for the search field.
        searchEdit.requestFocus();
        ZmKeyboardUtils.openSoftKeyboard(getActivity(), searchEdit);
        // we don't care keyboard is shown or not, just return true
        return true;
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public void onKeyboardOpen() {
    }

    private void updateNoParticipantsTip() {
        if (noParticipantsTip == null || adapter == null) {
            return;
        }

        noParticipantsTip.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * With an empty search, 8 participants hide the search field and 9 show it. Non-empty text
     * keeps it shown so that a narrowing filter can still be cleared.
     */
    private void updateSearchVisibility() {
        if (adapter == null) {
            return;
        }

        // show search edit when there is search text or more than 8 participants
        if (hasSearchText() || adapter.getCount() > 8) {
            searchEdit.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
        } else {
            searchEdit.setVisibility(View.GONE);
            searchPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the list view only when the mode the subclass asks for differs from the current one.
     */
    private void updateQuickSearch() {
        if (useQuickSearch()) {
            if (!attendeesListView.isQuickSearchEnabled()) {
                attendeesListView.setQuickSearchEnabled(true);
            }
        } else {
            if (attendeesListView.isQuickSearchEnabled()) {
                attendeesListView.setQuickSearchEnabled(false);
            }
        }
    }

    protected abstract boolean useQuickSearch();

    /**
     * Reads searchEdit without a null check, so it relies on onCreateView having bound both views.
     */
    private void updateClearButton() {
        clearSearchButton.setVisibility(
                searchEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean hasSearchText() {
        // A hidden field counts as having no text, so once the field is hidden it stays hidden
        // until the count exceeds 8.
        if (searchEdit == null || searchEdit.getText() == null
                || searchEdit.getVisibility() != View.VISIBLE) {
            return false;
        }

        return searchEdit.getText().length() > 0;
    }

    @Override
    public void dismiss() {
        // The keyboard is closed only while the fragment is attached, then the fragment is
        // finished through finishFragment rather than the base dismiss.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ZmKeyboardUtils.closeSoftKeyboard(activity, searchEdit);
        }

        finishFragment(true);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Views are matched by identity against the stored fields, and clicks from any other view
        // are ignored.
        if (v == closeButton) {
            closeDialog();
            return;
        }

        if (v == clearSearchButton) {
            clearSearchText();
            return;
        }

        if (v == topRightButton) {
            onTopRightClicked();
            return;
        }
    }

    /**
     * Does nothing by default, so subclasses that show the top-right button override this to act
     * on it.
     */
    protected void onTopRightClicked() {
    }

    /**
     * Both this and isInviteAllowed are final and fixed to false, so no subclass can enable
     * select-all or invites.
     */
    @Override
    public final boolean isSelectAllEnabled() {
        return false;
    }

    @Override
    public final boolean isInviteAllowed() {
        return false;
    }
}
