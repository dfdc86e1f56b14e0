/*
 * Shows a list of recent sessions and buddies from which the user picks contacts and whole groups,
 * and returns the picks to the calling activity. Each pick is mirrored as a SelectedContactSpan
 * chip in the search box, and any text typed after the last chip filters the list after a 300 ms
 * debounce. Selection state lives in three collections: individual jids, whole-group ids, and
 * member lists keyed by group id or by a "fake_id_" summary key. Together these drive the OK
 * button against min and the max and 500 checks on confirm. Messenger and IM callbacks registered
 * in onCreateView refresh the title, list and search results, and the nested Builder packs the
 * options into the arguments that onCreateView reads back.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.SelectedContactsSpanUtils;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.SelectedContactSpan;
import com.belrozo.videobox.view.mm.MMBuddyItem;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;
import com.belrozo.videobox.view.mm.MMSelectRecentSessionAndBuddyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmDialogUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMEditText;
import us.zoom.videomeetings.R;

/**
 * IM select contacts page (recent sessions and buddies), handling the selection callbacks.
 */
public class MMSelectRecentSessionAndBuddyFragment extends ZMFragment implements View.OnClickListener, SimpleActivity.OnFocusRequestListener,
        ABContactsCache.IABContactsCacheListener, MMSelectRecentSessionAndBuddyListView.Listener {
    /**
     * Extra keys used by finishWithResult when a single item is returned.
     */
    public static final String KEY_SELECTED_ITEM = "selectedItem";
    public static final String KEY_IS_GROUP = "isgroup";
    public static final String KEY_CONTAIN_E2E = "containE2E";
    /**
     * Argument key of an optional bundle whose extras finishWithResult copies into the result
     * Intent after the item extras.
     */
    public static final String KEY_RESULT_DATA = "resultData";
    public static final String KEY_CONTAIN_BLOCK = "containBlock";
    public static final String KEY_CONTAIN_MY_NOTES = "containMyNotes";
    public static final String KEY_INCLUDE_EXTERNAL = "includeExternal";
    /**
     * onClick and confirmSelection read this argument through the literal "addChannel", so the
     * literal and this value must stay equal.
     */
    public static final String KEY_ADD_CHANNEL = "addChannel";
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_EXTERNAL_CAN_ADD_EXTERNAL = "mIsExternalUsersCanAddExternalUsers";
    public static final String KEY_PRE_SELECTED = "preSelected";
    public static final String KEY_PRE_SELECTED_DISABLE = "preSelectedDisable";
    /**
     * Read with getInt, so a missing max or min becomes 0.
     */
    public static final String KEY_MAX = "max";
    public static final String KEY_MIN = "min";
    public static final String KEY_HINT = "hint";
    /**
     * Equal to the literal 5 that onActivityResult uses to choose between one chip per contact and
     * a single summary chip.
     */
    public static final int PREVIEW_COUNT = 5;

    /**
     * KEY_SELECTED_CONTACTS and KEY_SELECTED_GROUPS name the result extras, each an ArrayList of
     * ids.
     */
    public static final String KEY_SELECTED_ITEMS = "selectedItems";
    public static final String KEY_SELECTED_CONTACTS = "selectedContacts";
    public static final String KEY_SELECTED_GROUPS = "selectedGroups";
    /**
     * Log tag passed to ZMLog.
     */
    private final String tag = "MMSelectRecentSessionAndBuddyFragment";

    // List component
    private MMSelectRecentSessionAndBuddyListView listView;

    // Title bar
    private View titleBar;
    /**
     * Its text is chosen by updateTitle from the messenger connection status.
     */
    private TextView titleView;
    /**
     * Holds the selection chips followed by the free text that getSearchText extracts as the
     * search key.
     */
    private ZMEditText searchEdit;

    // Divider line
    private View searchDivideLine;

    // Buttons
    private Button btnOK;

    // Tips
    private TextView txtIBTipsCenter;

    // Empty view container
    private View emptyLinear;

    // List container
    private FrameLayout listContainer;

    /**
     * Closes the page without setting a result.
     */
    private Button closeButton;

    // Empty view
    private TextView txtEmptyView;

    // Preset tips
    private TextView mHintView;

    // Keyboard open state
    private boolean isKeyboardOpen = false;

    // Search pending flag
    private boolean isSearchPending;

    // Last search key
    private String mLastSearchKey = "";

    private String mLastWebSearchKey = "";

    /**
     * Holds the most recent message dialog from the OK checks; onDestroy dismisses it if it is
     * still showing.
     */
    @Nullable
    private Dialog mAlertDialog;

    /**
     * Non-null while this fragment has a waiting dialog up, which keeps showWaitingDialog from
     * stacking a second one; dismissWaitingDialog and onSearchResult reset it to null.
     */
    @Nullable
    private WaitingDialog mWaitingDialog;

    /**
     * Created on the constructing thread's looper. All deferred work goes through it: span edits,
     * debounced searches and layout requests. closeActivity clears everything still pending on it.
     */
    @NonNull
    private Handler mHandler = new Handler();

    /**
     * Overlay that searchRunnable places on the list container when a search shows nothing; built
     * from a color resource in onCreateView.
     */
    @Nullable
    private Drawable mDimmedForeground = null;

    /**
     * Jids picked one by one. On confirm, members of summary entries in mGroupMembers are merged
     * into this set before it is returned.
     */
    private Set<String> mSelectedContacts = new HashSet<>();
    /**
     * Ids of groups taken as a whole; each of them is also a key in mGroupMembers.
     */
    private Set<String> mSelectedGroups = new HashSet<>();

    /**
     * Maps either a group id (whole group) or "fake_id_" plus a group id (a summary chip for five
     * or more picked members) to member jids; used for the min, max and 500 counts.
     */
    private Map<String, List<String>> mGroupMembers = new HashMap<>();

    /**
     * Applies the current search text as the list filter. It then clears the dim overlay if there
     * is text with matches or the title bar is visible, and dims the list otherwise. The condition
     * groups as (text and matches) or title visible. Example: "ab" with 3 matches leaves the list
     * undimmed, while empty text with a hidden title bar dims it.
     */
    @NonNull
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String currentKey = getSearchText();
            listView.setFilter(currentKey);
            if ((currentKey.length() > 0) && (listView.getCount() > 0)
                    || titleBar.getVisibility() == View.VISIBLE) {
                listContainer.setForeground(null);
            } else {
                listContainer.setForeground(mDimmedForeground);
            }
        }
    };

    /**
     * Asks the messenger for a server-side buddy search on the current key. Only when the request
     * is accepted does it switch the list into web search mode and show the waiting dialog;
     * onSearchResult later dismisses that dialog for a matching key.
     */
    @NonNull
    private Runnable webSearchRunnable = new Runnable() {
        @Override
        public void run() {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            // Without a messenger it logs and gives up, so no dialog is shown.
            if (zoomMessenger == null) {
                ZMLog.e(tag, "doSearchMore, cannot get messenger");
                return;
            }

            if (zoomMessenger.searchBuddyByKey(getSearchText())) {
                listView.setIsWebSearchMode(true);
                showWaitingDialog();
            }
        }
    };

    /**
     * ZoomMessenger UI callback
     */
    @NonNull
    private ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        // No work is done for session list updates.
        @Override
        public void onNotify_ChatSessionListUpdate() {

        }

        // Connecting began; refreshOnNetworkChange retitles only if a data network exists and the
        // fragment is resumed.
        @Override
        public void onBeginConnect() {
            refreshOnNetworkChange();
        }

        // The return code is not inspected; title and list are refreshed if the messenger exists
        // and the fragment is resumed.
        @Override
        public void onConnectReturn(int ret) {
            refreshOnMessengerChange();
        }

        // Per-jid info and presence changes refresh only that buddy's row.
        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
            refreshSession(jid);
        }

        @Override
        public void onIndicateBuddyListUpdated() {
            // A buddy list change triggers a full reload, which refreshItems skips unless the
            // fragment is resumed.
            refreshItems();
        }

        @Override
        public void Indicate_BuddyPresenceChanged(String jid) {
            refreshSession(jid);
        }

        // Only the GroupAction is forwarded; the action type and inviter are ignored, and a null
        // action is dropped by refreshGroupAction.
        @Override
        public void onGroupAction(int actionType, GroupAction gpAction, String inviter) {
            refreshGroupAction(gpAction);
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
            onGroupUpdated(groupId);
        }

        // The job value is ignored; onSearchResult matches the result to the current text by
        // keyword alone.
        @Override
        public void onSearchBuddyByKey(String keyword, int job) {
            onSearchResult(keyword);
        }

    };

    /**
     * Forwards local contact search results to onLocalSearchResult, which also lifts the dim
     * overlay when matches exist.
     */
    @NonNull
    private IMCallbackUI.IIMCallbackUIListener imCallbackListener = new IMCallbackUI.SimpleIMCallbackUIListener() {

        @Override
        public void Indicate_LocalSearchContactResponse(String keyword, List<String> jids) {
            onLocalSearchResult(keyword, jids);
        }
    };

    /**
     * Returns the live set rather than a copy, so callers see later changes and their own changes
     * affect the selection.
     */
    public final Set<String> getSelectedContacts() {
        return mSelectedContacts;
    }

    public final Set<String> getSelectedGroups() {
        return mSelectedGroups;
    }

    /**
     * Binds all views and wires the listeners, then registers the messenger and IM callbacks and
     * applies the arguments to the list. onResume relies on the views set up here, for example
     * btnOK in updateConfirmButton.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zm_mm_recent_session_buddy_list, container, false);

        titleView = (TextView) v.findViewById(R.id.txtTitle);
        listView =
                (MMSelectRecentSessionAndBuddyListView) v.findViewById(R.id.sessionsListView);
        searchDivideLine = v.findViewById(R.id.searchBarDivideLine);

        titleBar = v.findViewById(R.id.panelTitleBar);
        listContainer = (FrameLayout) v.findViewById(R.id.listContainer);

        closeButton = (Button) v.findViewById(R.id.btnClose);
        btnOK = (Button) v.findViewById(R.id.btnOK);
        emptyLinear = v.findViewById(R.id.emptyLinear);
        searchEdit = (ZMEditText) v.findViewById(R.id.edtSelected);
        txtIBTipsCenter = (TextView) v.findViewById(R.id.txtIBTipsCenter);
        txtEmptyView = (TextView) v.findViewById(R.id.txtEmptyView);
        mHintView = (TextView) v.findViewById(R.id.select_contact_hint_tv);

        // Set parent Fragment
        listView.setParentFragment(this);
        // Makes this fragment receive onItemChecked, onSelectionChanged and the other list
        // callbacks.
        listView.setListener(this);

        // The list shows emptyLinear whenever it has no rows.
        listView.setEmptyView(emptyLinear);

        closeButton.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        // When an information barrier blocks results, the barrier tip replaces the normal empty
        // text, and the reverse happens otherwise.
        listView.setOnInformationBarriesListener(new MMSelectRecentSessionAndBuddyListView.OnInformationBarriesListener() {

            @Override
            public void onInformationBarries(boolean isBlock) {
                if (isBlock) {
                    txtEmptyView.setVisibility(View.GONE);
                    txtIBTipsCenter.setVisibility(View.VISIBLE);
                } else {
                    txtEmptyView.setVisibility(View.VISIBLE);
                    txtIBTipsCenter.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.setOnClickListener(this);
        searchEdit.setSelected(true);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A deletion is an edit where after is less than count. The span lookup over the
            // removed range [start+after, start+count) must run now, before the chips vanish from
            // the text. Example: backspace at start 10 with count 1 and after 0 checks range
            // 10..11. The matching list items are unselected later on the handler, and only while
            // the fragment is resumed, so list selection follows the chips.
            @Override
            public void beforeTextChanged(CharSequence s, final int start, final int count,
                    final int after) {
                // Pure insertions never remove chips, so nothing needs deselecting.
                if (after < count) {
                    Editable editable = searchEdit.getText();
                    final SelectedContactSpan[] spans =
                            editable.getSpans(after + start, start + count,
                                    SelectedContactSpan.class);
                    if (spans.length <= 0) {
                        return;
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isResumed()) {
                                return;
                            }

                            // Deselect the items whose spans are being deleted
                            for (SelectedContactSpan span : spans) {
                                MMSelectContactsListItem item = span.getItem();
                                // Spans that carry no item have no list row to unselect.
                                if (item == null) {
                                    continue;
                                }
                                listView.unselectBuddy(item);
                            }
                        }
                    });
                }
            }

            // Each edit first moves stray text behind the chips, then restarts the 300 ms
            // debounce. Because the pending searchRunnable is removed first, typing "abc" quickly
            // runs a single filter with "abc".
            @Override
            public void afterTextChanged(Editable s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResumed()) {
                            return;
                        }

                        reorderSpans();
                        getSearchText();
                        mHandler.removeCallbacks(searchRunnable);
                        mHandler.postDelayed(searchRunnable, 300);
                    }
                });
            }
        });

        // Starts from the keyboard-closed state: no overlay and a deferred relayout of the list.
        onKeyboardClosed();

        // Registered here and removed in onDestroy; these two calls must stay paired.
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        IMCallbackUI.getInstance().addListener(imCallbackListener);

        Resources resources = getResources();
        mDimmedForeground = new ColorDrawable(resources.getColor(R.color.zm_dimmed_forground));

        // Without a messenger there is nothing to search, so the search box and its divider are
        // hidden.
        if (!PTApp.getInstance().hasZoomMessenger()) {
            searchEdit.setVisibility(View.GONE);
            searchDivideLine.setVisibility(View.GONE);
        }

        // Defaults for missing keys: preselected-disable, include-external and
        // external-can-add-external are true; add-channel, E2E, block and my-notes are false; max
        // and min are 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            listView.setContainsE2E(bundle.getBoolean(KEY_CONTAIN_E2E));
            listView.setContainsBlock(bundle.getBoolean(KEY_CONTAIN_BLOCK));
            listView.setmPreselected(bundle.getStringArrayList(KEY_PRE_SELECTED));

            listView.setmPreselectedDisable(bundle.getBoolean(KEY_PRE_SELECTED_DISABLE, true));
            listView.setmIncludeExternal(bundle.getBoolean(KEY_INCLUDE_EXTERNAL, true));
            listView.setmIsExternalUsersCanAddExternalUsers(
                    bundle.getBoolean(KEY_EXTERNAL_CAN_ADD_EXTERNAL, true));
            listView.setGroupId(bundle.getString(KEY_GROUP_ID, ""));
            listView.setmAddChannel(bundle.getBoolean(KEY_ADD_CHANNEL, false));
            listView.setmContainMyNotes(bundle.getBoolean(KEY_CONTAIN_MY_NOTES));

            // With max 0, any non-empty selection fails the max check on OK. Example: one contact
            // gives a total of 1, which is greater than 0, so the alert is shown.
            maxCount = bundle.getInt(KEY_MAX);
            minCount = bundle.getInt(KEY_MIN);
            // A null or empty hint hides the hint view entirely.
            String hintStr = bundle.getString(KEY_HINT, "");
            if (!ZmStringUtils.isEmptyOrNull(hintStr)) {
                mHintView.setText(hintStr);
            } else {
                mHintView.setVisibility(View.GONE);
            }
            // A non-empty preselected list switches the OK button to the add label.
            if (!ZmCollectionsUtils.isListEmpty(bundle.getStringArrayList(KEY_PRE_SELECTED))) {
                btnOK.setText(R.string.zm_btn_add_33300);
            }
        }

        return v;
    }

    /**
     * Returns the text after the end of the last span in the array, or the whole text when there
     * are no chips. Example: chips covering "Ann Bob " end at 8 in a 10-character text, so the key
     * is the trailing two characters. Text that ends right at a chip gives "". reorderSpans keeps
     * typed text behind the chips, so this tail holds all of it.
     */
    @NonNull
    private String getSearchText() {
        String toSearch = "";
        Editable editable = searchEdit.getText();
        SelectedContactSpan[] spans =
                editable.getSpans(0, editable.length(), SelectedContactSpan.class);
        if (spans.length <= 0) {
            toSearch = editable.toString();
        } else {
            int end = editable.getSpanEnd(spans[spans.length - 1]);
            int edLen = editable.length();
            if (end < edLen) {
                CharSequence sub = editable.subSequence(end, edLen);
                toSearch = sub.toString();
            }
        }
        return toSearch;
    }

    /**
     * Moves any text typed between the spans to the end, after the last span.
     */
    private void reorderSpans() {
        // Works on a SpannableStringBuilder copy with spans sorted by position. Text found between
        // two chips is cut out and reinserted after the last chip, shifted by the amount moved so
        // far so the pieces keep their order. Example: chip A at 0-2, "xy" at 2-4, chip B at 4-6.
        // At i=1, "xy" is cut, chip B now ends at 4, so it is inserted at 4, giving A B xy with
        // moved=2.
        Editable editable = searchEdit.getEditableText();
        SelectedContactSpan[] spans = ZmStringUtils.getSortedSpans(editable, SelectedContactSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        boolean replaced = false;
        int moved = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder(editable);
        for (int i = 0; i < spans.length; i++) {
            int start = builder.getSpanStart(spans[i]);
            int spanStart = i == 0 ? 0 : builder.getSpanEnd(spans[i - 1]);
            if (start != spanStart) {
                CharSequence cs = builder.subSequence(spanStart, start);
                builder.replace(spanStart, start, "");
                int start2 = builder.getSpanEnd(spans[spans.length - 1]) + moved;
                builder.replace(start2, start2, cs);
                moved += cs.length();
                replaced = true;
            }
        }

        // setText fires the text watcher again, so the text is only replaced when something moved;
        // otherwise every afterTextChanged would call itself again without end. The cursor is put
        // at the end so typing continues after the chips.
        if (replaced) {
            searchEdit.setText(builder);
            searchEdit.setSelection(builder.length());
        }
    }

    /**
     * Ignored before the view exists; otherwise it only records the open state once.
     */
    @Override
    public void onKeyboardOpen() {
        if (getView() == null) {
            return;
        }

        if (isKeyboardOpen) {
            return;
        }

        isKeyboardOpen = true;
    }

    /**
     * Clears the dim overlay and posts a relayout of the list on the handler.
     */
    @Override
    public void onKeyboardClosed() {
        listContainer.setForeground(null);

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                listView.requestLayout();
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Resumes the list, retitles, and recomputes the OK state from the current selection. The
     * address-book cache listener is attached only while resumed and detached in onPause. The
     * cache is reloaded when it reports that it needs to be.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (listView != null) {
            listView.onParentResume();
        }
        updateTitle();
        updateConfirmButton();
        ABContactsCache.getInstance().addListener(this);

        if (ABContactsCache.getInstance().needReloadAll()) {
            ABContactsCache.getInstance().reloadAllContacts();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listView != null) {
            listView.onParentStart();
        }
    }

    /**
     * Updates the title according to the messenger connection status.
     */
    private void updateTitle() {
        // Status values -1, 0 and 1 set one title and 2 sets another; any other value leaves the
        // text as it is, though relayout is still requested.
        int connectState = ZoomMessengerUI.getInstance().getConnectionStatus();

        switch (connectState) {
            case -1:
            case 0:
            case 1:
                if (titleView != null) {
                    titleView.setText(R.string.zm_mm_title_invite_member_146753);
                }
                break;
            case 2:
                if (titleView != null) {
                    titleView.setText(R.string.zm_mm_title_chats_connecting);
                }
                break;
        }
        if (titleView != null) {
            titleView.getParent().requestLayout();
        }
    }

    /**
     * Any cache change rebuilds all rows and redraws the list.
     */
    @Override
    public void onContactsCacheUpdated() {
        if (listView != null) {
            listView.reloadAllItems();
            listView.refreshList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ABContactsCache.getInstance().removeListener(this);
    }

    /**
     * Dismisses a showing alert and unregisters the callbacks added in onCreateView; the waiting
     * dialog is not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        IMCallbackUI.getInstance().removeListener(imCallbackListener);
    }

    /**
     * Clearing the handler after finish drops pending searches and posted span work, so they do
     * not run against a closing page.
     */
    private void closeActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Focuses the search box and opens the soft keyboard; always reports true.
     */
    @Override
    public final boolean showKeyboard() {
        searchEdit.requestFocus();
        ZmKeyboardUtils.openSoftKeyboard(getActivity(), searchEdit);
        return true;
    }

    /**
     * Returns one id and a group flag. Extras from the KEY_RESULT_DATA bundle are added
     * afterwards, so any same-named keys in that bundle replace these two.
     */
    private void finishWithResult(String result, boolean isGroup) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_ITEM, result);
        intent.putExtra(KEY_IS_GROUP, isGroup);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Bundle data = bundle.getBundle(KEY_RESULT_DATA);
            if (data != null) {
                intent.putExtras(data);
            }
        }

        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }

        closeActivity();
    }

    /**
     * Enables OK once the distinct jids from single picks plus all member lists reach minCount,
     * stopping as soon as that is true. Whole-group ids themselves are not counted, only their
     * members. Example: min 3, contacts {a} and a group [a,b] give 2, so OK is disabled; adding a
     * list [c] gives 3 and enables it. With min 0 OK is always enabled.
     */
    private void updateConfirmButton() {
        int total = mSelectedContacts.size();
        if (total >= minCount) {
            btnOK.setEnabled(true);
        } else {
            Set<String> allJids = new HashSet<>(mSelectedContacts);
            for (Map.Entry<String, List<String>> entry : mGroupMembers.entrySet()) {
                List<String> jids = entry.getValue();
                allJids.addAll(jids);
                if (allJids.size() >= minCount) {
                    btnOK.setEnabled(true);
                    return;
                }
            }
            btnOK.setEnabled(false);
        }
    }


    /**
     * Needs a fragment manager; mWaitingDialog being set means one is already up.
     */
    private void showWaitingDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm == null || mWaitingDialog != null) {
            return;
        }
        mWaitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        mWaitingDialog.setCancelable(true);
        mWaitingDialog.show(fm, "WaitingDialog");
    }

    /**
     * Prefers the dialog found by its tag, which covers an instance the fragment manager
     * recreated, and falls back to the field. Errors from that fallback are swallowed. The field
     * is reset whenever a manager exists.
     */
    private void dismissWaitingDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        ZMDialogFragment dlg = (ZMDialogFragment) fm.findFragmentByTag("WaitingDialog");
        if (dlg != null) {
            dlg.dismissAllowingStateLoss();
        } else if (mWaitingDialog != null) {
            try {
                mWaitingDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                // ignore
            }
        }

        mWaitingDialog = null;
    }

    /**
     * search more people with the search key.
     */
    public final void scheduleSearchMore() {
        // Debounces the server search by 300 ms: repeated calls collapse into one search using the
        // text present when it fires.
        mHandler.removeCallbacks(webSearchRunnable);
        mHandler.postDelayed(webSearchRunnable, 300);
    }

    /**
     * Handles request code 100, which is the code the summary chip passes when it opens
     * MMSelectContactsActivity. The picked jids are applied in one of three ways: the whole group,
     * individual chips for fewer than 5, or one summary chip for 5 or more. The list is refreshed
     * for every result, including other request codes and canceled ones.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<IMAddrBookItem> imItems = new ArrayList<>();
            // These extras are read under literal keys that the picker activity must use.
            ArrayList<String> items = data.getStringArrayListExtra("selectedItemsIds");
            String groupId = data.getStringExtra("groupId");
            boolean isGroupSelected = data.getBooleanExtra("isallchecked", false);

            // An empty pick leaves existing chips and member lists as they are and returns before
            // the list refresh.
            if (ZmCollectionsUtils.isListEmpty(items)) {
                return;
            }
            for (String jid : items) {
                imItems.add(ZMBuddySyncInstance.getInsatance().getBuddyByJid(jid));
            }

            // Key for this group's summary chip in both the chips and mGroupMembers.
            String fakeItemId = "fake_id_" + groupId;

            // All members checked: the group becomes one whole-group chip keyed by its id with the
            // member list stored under that id, and any earlier summary chip and entry for the
            // group are removed.
            if (isGroupSelected) {
                mSelectedGroups.add(groupId);
                String groupName = getGroupName(groupId);
                MMSelectContactsListItem groupItem = createFakeItem(groupId, groupId, groupName);
                SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, true,
                        groupItem);
                mGroupMembers.put(groupId, items);

                MMSelectContactsListItem fakeItem = createFakeItem(fakeItemId, fakeItemId, "");
                SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, false,
                        fakeItem);
                mGroupMembers.remove(fakeItemId);
            } else if (imItems.size() < 5) {
                MMSelectContactsListItem fakeItem = createFakeItem(fakeItemId, fakeItemId, "");
                SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, false,
                        fakeItem);
                mGroupMembers.remove(fakeItemId);
                mSelectedContacts.addAll(items);
                for (IMAddrBookItem item : imItems) {
                    MMSelectContactsListItem newItem = new MMSelectContactsListItem(item);
                    SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, true,
                            newItem);
                }
            } else {
                // Five or more picks are stored under the summary key. buildSummary reads the
                // first two names, which exist because this branch has at least five. Example:
                // Ann, Bob and three more give "Ann,Bob & others".
                mGroupMembers.put(fakeItemId, items);
                String summary = buildSummary(imItems);
                MMSelectContactsListItem fakeItem = createFakeItem(fakeItemId, fakeItemId, summary);
                // Tapping the summary chip reopens the picker for this group, preselecting the
                // members stored under the summary key at click time, so the result comes back to
                // this method with request code 100.
                SelectedContactsSpanUtils.addClickableItem(getActivity(), searchEdit, fakeItem, new ClickableSpan() {
                    String mGroupId = groupId;
                    // The group name is looked up once, when the span is created, not on each
                    // click.
                    String groupName = MMSelectRecentSessionAndBuddyFragment.getGroupName(mGroupId);

                    @Override
                    public void onClick(@NonNull View widget) {
                        Bundle bundle = getArguments();
                        // Without arguments, include-external is treated as false, so the picker
                        // is limited to the same organization.
                        boolean isIncludeExt = bundle != null ? bundle.getBoolean(MMSelectRecentSessionAndBuddyFragment.KEY_INCLUDE_EXTERNAL, true) : false;

                        MMSelectContactsActivity.SelectContactsParamter paramter = new MMSelectContactsActivity.SelectContactsParamter();
                        paramter.title = groupName;
                        paramter.btnOkText = getString(R.string.zm_btn_done_43757);
                        paramter.mFilterZoomRooms = true;
                        paramter.includeRobot = false;
                        paramter.mableToDeselectPreSelected = true;
                        paramter.isContainsAllInGroup = false;
                        paramter.preSelectedItems = mGroupMembers.get(fakeItemId);
                        paramter.groupId = mGroupId;
                        paramter.inviteChannel = true;
                        paramter.isOnlySameOrganization = !isIncludeExt;
                        MMSelectContactsActivity.show(
                                MMSelectRecentSessionAndBuddyFragment.this, paramter, 100, null);
                    }
                });
            }
            // The OK state is recomputed only on the path that changed the selection.
            updateConfirmButton();
        }
        listView.refreshList();
    }

    /**
     * Selects a whole group straight from the messenger: its member jids (null buddies skipped)
     * become the group entry, and any summary chip for it is removed, just like the all-checked
     * branch of onActivityResult.
     */
    private void addGroupMembers(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }

        List<String> selectedItems = new ArrayList<>();
        int cnt = group.getBuddyCount();
        for (int i = 0; i < cnt; i++) {
            ZoomBuddy buddy = group.getBuddyAt(i);
            if (buddy != null) {
                selectedItems.add(buddy.getJid());
            }
        }

        String fakeItemId = "fake_id_" + groupId;

        mSelectedGroups.add(groupId);
        String groupName = getGroupName(groupId);
        MMSelectContactsListItem groupItem = createFakeItem(groupId, groupId, groupName);
        SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, true, groupItem);
        mGroupMembers.put(groupId, selectedItems);

        MMSelectContactsListItem fakeItem = createFakeItem(fakeItemId, fakeItemId, "");
        SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, false, fakeItem);
        mGroupMembers.remove(fakeItemId);

        listView.refreshList();
    }

    /**
     * Expects at least two items; its only caller passes five or more.
     */
    @NonNull
    private static String buildSummary(ArrayList<IMAddrBookItem> items) {
        return items.get(0).getScreenName() + "," + items.get(1).getScreenName() + " & others";
    }

    /**
     * Close finishes without setting a result. OK first checks distinct jids against maxCount. It
     * then counts each whole group as 1 and each summary entry by its member count, and stops at
     * 500. Example: two whole groups of 300 plus a summary of 10 give 610 distinct jids for the
     * max check but a count of 12 here. Only when both checks pass are the summary members merged
     * into the contacts and both id lists returned.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchEdit);
            closeActivity();
        } else if (v == btnOK) {
            Set<String> allJids = new HashSet<>(mSelectedContacts);
            for (Map.Entry<String, List<String>> entry : mGroupMembers.entrySet()) {
                List<String> jids = entry.getValue();
                allJids.addAll(jids);
            }
            int total = allJids.size();
            String title;
            if (total > maxCount) {
                title = getString(R.string.zm_alert_select_count_reach_max_59554);
                mAlertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, title);
            } else {
                ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
                int count = mSelectedGroups.size();
                for (Map.Entry<String, List<String>> entry : mGroupMembers.entrySet()) {
                    String key = entry.getKey();
                    if (!mSelectedGroups.contains(key)) {
                        List<String> jids = entry.getValue();
                        count += jids.size();
                    }
                }

                // The alert text depends on the add-channel argument, which is read through the
                // literal key.
                if (count >= 500) {
                    boolean addChannel = false;
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        addChannel = bundle.getBoolean("addChannel", false);
                    }
                    if (addChannel) {
                        title = getString(R.string.zm_msg_announcements_add_exceed_500_178459);
                    } else {
                        title = getString(R.string.zm_msg_announcements_create_exceed_500_178459);
                    }
                    mAlertDialog =
                            ZmDialogUtils.showSimpleMessageDialog(getActivity(),
                                    null,
                                    title);
                } else {
                    // This merge changes mSelectedContacts itself, so it stays merged even if
                    // there is no activity to return to.
                    for (Map.Entry<String, List<String>> entry : mGroupMembers.entrySet()) {
                        List<String> jids = entry.getValue();
                        String key = entry.getKey();
                        if (!mSelectedGroups.contains(key)) {
                            mSelectedContacts.addAll(jids);
                        }
                    }
                    ArrayList<String> contacts = new ArrayList<>(mSelectedContacts);
                    ArrayList<String> groups = new ArrayList<>(mSelectedGroups);
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_SELECTED_CONTACTS, contacts);
                        intent.putExtra(KEY_SELECTED_GROUPS, groups);

                        getActivity().setResult(Activity.RESULT_OK, intent);

                        closeActivity();
                    }
                }
            }
        }
    }

    /**
     * Returns "" when the messenger or the group cannot be found.
     */
    @NonNull
    private static String getGroupName(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) return "";

        ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
        if (zoomGroup == null) return "";

        return zoomGroup.getGroupName();
    }

    /**
     * confirm the selection.
     */
    private void confirmSelection() {
        // Runs the same max check, 500 check and result packing as the OK branch of onClick.
        Set<String> allJids = new HashSet<>(mSelectedContacts);
        for (Map.Entry<String, List<String>> entry : mGroupMembers.entrySet()) {
            List<String> jids = entry.getValue();
            allJids.addAll(jids);
        }
        int total = allJids.size();
        String title;
        if (total > maxCount) {
            title = getString(R.string.zm_alert_select_count_reach_max_59554);
            mAlertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, title);
        } else {
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
            int count = mSelectedGroups.size();
            for (Map.Entry<String, List<String>> entry : mGroupMembers.entrySet()) {
                String key = entry.getKey();
                if (!mSelectedGroups.contains(key)) {
                    List<String> jids = entry.getValue();
                    count += jids.size();
                }
            }

            if (count >= 500) {
                boolean addChannel = false;
                Bundle bundle = getArguments();
                if (bundle != null) {
                    addChannel = bundle.getBoolean("addChannel", false);
                }
                if (addChannel) {
                    title = getString(R.string.zm_msg_announcements_add_exceed_500_178459);
                } else {
                    title = getString(R.string.zm_msg_announcements_create_exceed_500_178459);
                }
                mAlertDialog =
                        ZmDialogUtils.showSimpleMessageDialog(getActivity(),
                                null,
                                title);
            } else {
                for (Map.Entry<String, List<String>> entry : mGroupMembers.entrySet()) {
                    List<String> jids = entry.getValue();
                    String key = entry.getKey();
                    if (!mSelectedGroups.contains(key)) {
                        mSelectedContacts.addAll(jids);
                    }
                }
                ArrayList<String> contacts = new ArrayList<>(mSelectedContacts);
                ArrayList<String> groups = new ArrayList<>(mSelectedGroups);
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_SELECTED_CONTACTS, contacts);
                    intent.putExtra(KEY_SELECTED_GROUPS, groups);

                    getActivity().setResult(Activity.RESULT_OK, intent);

                    closeActivity();
                }
            }
        }
    }

    /**
     * Returns the selection result.
     *
     * @param contacts Selected contact ID array
     * @param groups   Selected group ID array
     */
    private void finishWithSelection(ArrayList<String> contacts, ArrayList<String> groups) {
        // Returns the given lists as they are, with no count checks; without an activity nothing
        // happens, not even closing.
        if (getActivity() == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_SELECTED_CONTACTS, contacts);
        data.putExtra(KEY_SELECTED_GROUPS, groups);
        getActivity().setResult(Activity.RESULT_OK, data);

        closeActivity();
    }

    /**
     * Cancel the selection.
     */
    private void cancelSelection() {
        // Hides the keyboard and closes without setting a result.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchEdit);
        closeActivity();
    }

    /**
     * Connecting began; refresh the title if the network is available.
     */
    private void refreshOnNetworkChange() {
        // Retitles only with a data network and while resumed.
        if (!ZmNetworkUtils.hasDataNetwork(getActivity())
                || !isResumed()) {
            return;
        }

        updateTitle();
    }

    /**
     * Connection status change, offline or re-link.
     */
    private void refreshOnMessengerChange() {
        // Skipped without a messenger or when not resumed.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null || !isResumed()) {
            return;
        }

        updateTitle();
        if (listView != null) {
            listView.refreshList();
        }
    }

    /**
     * Refreshes the item of the given jid.
     */
    private void refreshSession(String sessionId) {
        // Updates just the row for this jid.
        if (listView != null) {
            listView.onBuddyInfoUpdate(sessionId);
        }
    }

    /**
     * Forwards a group action to the list.
     */
    private void refreshGroupAction(@Nullable GroupAction action) {
        // A null action is dropped before it reaches the list.
        if (action == null) {
            return;
        }

        listView.onGroupAction(action);
    }

    /**
     * refreshItems and reloadItems do the same thing: a full rebuild while resumed.
     */
    private void refreshItems() {
        if (listView == null || !isResumed()) {
            return;
        }

        listView.reloadAllItems();
        listView.refreshList();
    }

    private void reloadItems() {
        if (listView == null || !isResumed()) {
            return;
        }

        listView.reloadAllItems();

        listView.refreshList();
    }

    private void onGroupUpdated(String jid) {
        if (listView != null) {
            listView.onGroupInfoUpdated(jid);
        }
    }

    /**
     * The waiting dialog closes only when the result's key equals the current search text, so a
     * late answer for an older key leaves it up. The list receives every result regardless, and
     * the dismiss steps match dismissWaitingDialog.
     */
    private void onSearchResult(String key) {
        if (ZmStringUtils.isSameString(getSearchText(), key)) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                ZMDialogFragment dlg = (ZMDialogFragment) fm.findFragmentByTag("WaitingDialog");
                if (dlg != null) {
                    dlg.dismissAllowingStateLoss();
                } else if (mWaitingDialog != null) {
                    try {
                        mWaitingDialog.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        // ignore
                    }
                }

                mWaitingDialog = null;
            }
        }
        if (listView != null) {
            listView.onSearchBuddyByKey(key);
        }
    }

    /**
     * A local result only ever removes the dim overlay, when rows exist; it never adds it.
     */
    private void onLocalSearchResult(String key, List<String> jids) {
        if (listView != null) {
            listView.onLocalSearchContactResponse(key, jids);
            if (listView.getCount() > 0) {
                listContainer.setForeground(null);
            }
        }
    }

    /**
     * Tells the list to offer individual buddies as well as groups.
     */
    @Override
    public final boolean isGroupOnly() {
        return false;
    }

    @Override
    public final void onDataLoaded() {
        // ignore
    }

    /**
     * Keeps the OK button in step with every list selection change.
     */
    @Override
    public final void onSelectionChanged() {
        updateConfirmButton();
    }

    /**
     * Filled from the KEY_MAX and KEY_MIN arguments in onCreateView; both are 0 when missing.
     */
    private int maxCount;
    private int minCount;

    /**
     * Ordinary contact rows add or remove their chip and their jid. Fake rows (group or summary
     * chips) and rows of other MMBuddyItem types are handled only on uncheck: a matching fake item
     * is rebuilt to remove the chip, and the group id and member list under the item id are
     * dropped. Checking a fake row changes nothing here. The OK state is recomputed in every case.
     */
    @Override
    public final void onItemChecked(boolean isChecked, MMBuddyItem item) {
        if (item instanceof MMSelectContactsListItem) {
            MMSelectContactsListItem mmItem = (MMSelectContactsListItem) item;
            if (mmItem.isFakeContactsListItem()) {
                if (!isChecked) {
                    MMSelectContactsListItem fakeItem = createFakeItem(item.getBuddyJid(), item.getBuddyJid(), item.getScreenName());
                    SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, isChecked,
                            fakeItem);
                    mSelectedGroups.remove(item.getItemId());
                    mGroupMembers.remove(item.getItemId());
                }
            } else {
                SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit,
                        isChecked, mmItem);
                if (isChecked) {
                    mSelectedContacts.add(item.getItemId());
                } else {
                    mSelectedContacts.remove(item.getItemId());
                }
            }
        } else if (!isChecked) {
            MMSelectContactsListItem fake = createFakeItem(item.getBuddyJid(),
                    item.getBuddyJid(), item.getScreenName());
            SelectedContactsSpanUtils.updateSelection(getActivity(), searchEdit, isChecked,
                    fake);
            mSelectedGroups.remove(item.getItemId());
            mGroupMembers.remove(item.getItemId());
        }
        updateConfirmButton();
    }

    /**
     * The fake flag is what onItemChecked uses to tell group and summary chips apart from real
     * contacts.
     */
    @NonNull
    private static MMSelectContactsListItem createFakeItem(String jid, String fakeItemId, String summary) {
        MMSelectContactsListItem fakeItem = new MMSelectContactsListItem();
        fakeItem.setBuddyJid(jid);
        fakeItem.setItemId(fakeItemId);
        fakeItem.setScreenName(summary);
        fakeItem.setFakeContactsListItem(true);
        return fakeItem;
    }

    @Override
    public final boolean isChannelOnly() {
        return false;
    }

    /**
     * Launch Builder for creating and displaying a zm_mm_recent_session_buddy_list Fragment
     */
    public static final class Builder {
        /**
         * Passed to SimpleActivity.show as the fragment that launches the page.
         */
        @NonNull
        private Fragment fragment;
        /**
         * Unset fields keep Java defaults: booleans false, ints 0, lists and strings null.
         */
        private boolean containE2E;
        private boolean containBlock;
        private boolean includeExternal;
        private boolean containMyNotes;
        private String groupId;
        private boolean externalCanAddExternal;
        private String hint;
        private ArrayList<String> preSelected;
        private boolean preSelectedDisable;
        private boolean addChannel;
        private int max;
        private int min;

        // Container Activity
        private int pageType = 3;
        // Title
        private int contentTitleRes;

        public Builder(@NonNull Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Do not contain E2E chat
         */
        @NonNull
        public final Builder withoutE2E() {
            containE2E = false;
            return this;
        }

        /**
         * Do not contain Block contacts
         */
        @NonNull
        public final Builder withoutBlock() {
            containBlock = false;
            return this;
        }

        /**
         * Minimum selected count. confirm button is enabled only when the selected count >= min.
         *
         * @param min min
         */
        @NonNull
        public final Builder setMin(int min) {
            this.min = min;
            return this;
        }

        @NonNull
        public final Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * A null group id reaches the fragment as "", because onCreateView reads it with a
         * default.
         */
        public final Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * Disable the pre-selected items.
         */
        @NonNull
        public final Builder setPreSelectedDisable() {
            // Written only when a preselected list exists; otherwise the fragment uses its default
            // of true.
            preSelectedDisable = true;
            return this;
        }

        /**
         * Add channel
         */
        @NonNull
        public final Builder setAddChannel() {
            addChannel = true;
            return this;
        }

        /**
         * Set pre-selected items
         */
        @NonNull
        public final Builder setPreSelected(ArrayList<String> list) {
            this.preSelected = list;
            return this;
        }

        /**
         * Do not contain My Notes
         */
        @NonNull
        public final Builder withoutMyNotes() {
            containMyNotes = false;
            return this;
        }

        /**
         * Set the page type of the container Activity
         *
         * @param pageType Page type
         */
        private Builder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        /**
         * Leaving max at 0 makes every non-empty selection fail the max check on OK.
         */
        @NonNull
        public final Builder setMax(int max) {
            this.max = max;
            return this;
        }

        /**
         * Set the title of the container Activity
         *
         * @param contentTitleRes Title resource id
         */
        @NonNull
        public final Builder setContentTitleRes(int contentTitleRes) {
            this.contentTitleRes = contentTitleRes;
            return this;
        }

        private boolean isIncludeExternal() {
            return includeExternal;
        }

        /**
         * Include external contacts or not
         */
        @NonNull
        public final Builder setIncludeExternal(boolean includeExternal) {
            // Stored under KEY_INCLUDE_EXTERNAL, which also decides the same-organization limit
            // when the summary chip reopens the picker.
            this.includeExternal = includeExternal;
            return this;
        }


        private ArrayList<String> getPreSelected() {
            return preSelected;
        }

        @NonNull
        // external users can add external users
        private Builder setExternalCanAddExternal(boolean externalCanAddExternal) {
            this.externalCanAddExternal = externalCanAddExternal;
            return this;
        }

        private boolean isPreSelectedDisable() {
            return preSelectedDisable;
        }

        /**
         * Show a ZMActivity containing a MMSelectRecentSessionAndBuddyFragment
         */
        public final void show() {
            // Packs every option under the keys that onCreateView reads. A null hint is read back
            // as "" and hides the hint view.
            Bundle args = new Bundle();
            args.putBoolean(KEY_CONTAIN_E2E, containE2E);
            args.putBoolean(KEY_CONTAIN_BLOCK, containBlock);
            args.putBoolean(KEY_CONTAIN_MY_NOTES, containMyNotes);
            args.putBoolean(KEY_INCLUDE_EXTERNAL, includeExternal);
            args.putBoolean(KEY_EXTERNAL_CAN_ADD_EXTERNAL, externalCanAddExternal);
            args.putString(KEY_GROUP_ID, groupId);
            args.putString(KEY_HINT, hint);
            args.putBoolean(KEY_ADD_CHANNEL, addChannel);
            args.putInt(KEY_MAX, max);
            // The preselected list and its disable flag are written only together, and only when a
            // list was given.
            if (preSelected != null) {
                args.putStringArrayList(KEY_PRE_SELECTED, preSelected);
                args.putBoolean(KEY_PRE_SELECTED_DISABLE, preSelectedDisable);
            }
            args.putInt(KEY_MIN, min);
            SimpleActivity.show(fragment, MMSelectRecentSessionAndBuddyFragment.class.getName(), args, contentTitleRes, pageType, false, 1);
        }
    }
}
