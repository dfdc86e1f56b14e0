/*
 * Shows the messenger's recent chats as checkable contact rows and group rows, and keeps which
 * contacts are checked. reloadAllItems reads the recent session ids; refreshList rebuilds all rows
 * from them, adding search results when filter text is set. setFilter starts a local contact
 * search answered through onLocalSearchContactResponse, and the search-more row asks the parent
 * fragment for a directory search answered through onSearchBuddyByKey; each answer is used only
 * while its key equals the current filter. Checked state lives in selected and preselected, keyed
 * by item id, so rebuilding rows never loses it.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * The messenger's recent chats (groups and contacts) to choose from. With search text it shows the
 * recent chats whose name contains it, the contacts the messenger's local search and (after
 * "search more") its directory search found, and a "search more" row. Contacts are checked and
 * unchecked in place (pre-selected ones start checked and, when disabled, stay so); a group row
 * opens the group's member picker (request 100, answered to the parent screen). Members of the
 * group being invited to are not offered. The stand-in contacts carry no E2E, blocked, external or
 * "my notes" marks, so those options filter nothing here.
 */
public class MMSelectRecentSessionAndBuddyListView extends ListView {
    /**
     * Request code used when opening the group member picker from parentFragment, whose result
     * handling receives it.
     */
    public static final int REQUEST_SELECT_GROUP_MEMBERS = 100;

    public interface Listener {
        boolean isGroupOnly();

        void onDataLoaded();

        void onSelectionChanged();

        void onItemChecked(boolean isChecked, MMBuddyItem item);

        boolean isChannelOnly();
    }

    public interface OnInformationBarriesListener {
        void onInformationBarries(boolean isBlock);
    }

    /** A list row: a group, a contact, or the "search more" action. */
    private static final class Row {
        ZoomGroup group;
        MMSelectContactsListItem contact;
    }

    private Fragment parentFragment;
    private Listener listener;
    private OnInformationBarriesListener informationBarriesListener;
    private final List<String> recentSessions = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    /**
     * Ids checked here, in check order; kept apart from preselected so the two sets can follow
     * different unchecking rules.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private final Set<String> preselected = new HashSet<>();
    /**
     * When true, preselected contacts show checked but cannot be toggled or unselected; when false
     * they act like ordinary checks and are removed once unchecked.
     */
    private boolean preselectedDisable = true;
    /**
     * Holds only the local search answer for localResultsKey; refreshList uses it only while that
     * key equals the current filter, so answers for older text are ignored.
     */
    private List<String> localResults = new ArrayList<>();
    private String localResultsKey = "";
    private List<String> webResults = new ArrayList<>();
    private String filter = "";
    private boolean webSearchMode;
    /**
     * Set by reloadAllItems, so onParentStart reads the recent sessions only on the first start.
     */
    private boolean loaded;
    /**
     * The group being invited to: its members are left out of the contact rows and its own row is
     * hidden; empty means none.
     */
    private String groupId = "";
    private boolean addChannel;
    private boolean includeExternal = true;
    private boolean containsE2E;
    private boolean containsBlock;
    private boolean containMyNotes;
    private boolean externalCanAddExternal = true;
    private final RowAdapter adapter = new RowAdapter();

    public MMSelectRecentSessionAndBuddyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> onRowClicked(position));
    }

    public void setParentFragment(Fragment fragment) {
        parentFragment = fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnInformationBarriesListener(OnInformationBarriesListener listener) {
        informationBarriesListener = listener;
    }

    public void setContainsE2E(boolean contains) {
        containsE2E = contains;
    }

    public void setContainsBlock(boolean contains) {
        containsBlock = contains;
    }

    public void setmContainMyNotes(boolean contains) {
        containMyNotes = contains;
    }

    public void setmIncludeExternal(boolean include) {
        includeExternal = include;
    }

    public void setmIsExternalUsersCanAddExternalUsers(boolean can) {
        externalCanAddExternal = can;
    }

    public void setmPreselected(ArrayList<String> jids) {
        preselected.clear();
        if (jids != null) {
            preselected.addAll(jids);
        }
    }

    public void setmPreselectedDisable(boolean disable) {
        preselectedDisable = disable;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId == null ? "" : groupId;
    }

    public void setmAddChannel(boolean addChannel) {
        this.addChannel = addChannel;
    }

    public void setIsWebSearchMode(boolean webSearchMode) {
        this.webSearchMode = webSearchMode;
    }

    public void setFilter(String filter) {
        String f = filter == null ? "" : filter.trim();
        // New filter text ends directory search mode and drops its results, which brings back the
        // search-more row; the same text keeps them.
        if (!f.equals(this.filter)) {
            webSearchMode = false;
            webResults = new ArrayList<>();
        }
        this.filter = f;
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A local search starts only for non-empty text with no answer held for exactly that text;
        // the reply arrives later through onLocalSearchContactResponse.
        if (!f.isEmpty() && messenger != null && !f.equals(localResultsKey)) {
            messenger.localSearchContact(f);
        }
        refreshList();
    }

    public void onParentStart() {
        // Later starts keep the cached session list, and onParentResume rebuilds the rows from it.
        if (!loaded) {
            reloadAllItems();
            refreshList();
        }
    }

    public void onParentResume() {
        refreshList();
    }

    /** Reads the recent chats from the messenger again. */
    public void reloadAllItems() {
        recentSessions.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            recentSessions.addAll(messenger.getRecentSessions());
        }
        loaded = true;
        if (listener != null) {
            listener.onDataLoaded();
        }
        // The stand-in messenger has no information barriers.
        if (informationBarriesListener != null) {
            informationBarriesListener.onInformationBarries(false);
        }
    }

    /** Rebuilds the rows (names, search results) and shows them. */
    public void refreshList() {
        rows.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            // Members of the invited-to group are gathered once per refresh and skipped in every
            // contact source, while shown keeps a contact already listed from recent chats from
            // being repeated by the search results.
            Set<String> excluded = groupMembers(messenger, groupId);
            Set<String> shown = new HashSet<>();
            // With a group-only or channel-only listener only group rows appear: contact rows,
            // search results and the search-more row are all skipped.
            boolean groupOnly = listener != null && (listener.isGroupOnly() || listener.isChannelOnly());
            for (String id : recentSessions) {
                // A session id that resolves to a group becomes a group row if its name matches;
                // any other id is treated as a contact jid.
                ZoomGroup group = messenger.getGroupById(id);
                if (group != null) {
                    if (matches(group.getGroupName()) && !id.equals(groupId)) {
                        Row row = new Row();
                        row.group = group;
                        rows.add(row);
                    }
                } else if (!groupOnly) {
                    // Recent contacts are filtered by name here (filtered is true), while the
                    // search results below are taken as the messenger returned them.
                    addContactRow(messenger.getBuddyWithJID(id), true, excluded, shown);
                }
            }
            if (!filter.isEmpty() && !groupOnly) {
                if (filter.equals(localResultsKey)) {
                    for (String jid : localResults) {
                        addContactRow(messenger.getBuddyWithJID(jid), false, excluded, shown);
                    }
                }
                for (String jid : webResults) {
                    addContactRow(messenger.getBuddyWithJID(jid), false, excluded, shown);
                }
                // The search-more row is added last, and only while webSearchMode is off.
                if (!webSearchMode) {
                    rows.add(new Row());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void addContactRow(ZoomBuddy buddy, boolean filtered, Set<String> excluded, Set<String> shown) {
        // Null buddies from unknown jids, and excluded or already shown jids, add nothing.
        if (buddy == null || excluded.contains(buddy.getJid()) || shown.contains(buddy.getJid())) {
            return;
        }
        if (filtered && !matches(buddy.getScreenName())) {
            return;
        }
        shown.add(buddy.getJid());
        Row row = new Row();
        // The item id is set to the jid, which is the key toggle and isChecked look up.
        row.contact = new MMSelectContactsListItem(IMAddrBookItem.fromZoomBuddy(buddy));
        rows.add(row);
    }

    private boolean matches(String name) {
        // Case-insensitive substring test in the default locale; an empty filter matches
        // everything, null names included, while a null name never matches non-empty text.
        return filter.isEmpty()
                || (name != null && name.toLowerCase(Locale.getDefault()).contains(filter.toLowerCase(Locale.getDefault())));
    }

    private static Set<String> groupMembers(ZoomMessenger messenger, String groupId) {
        Set<String> members = new HashSet<>();
        // An empty groupId gives an empty set, so nothing is excluded.
        ZoomGroup group = ZmStringUtils.isEmptyOrNull(groupId) ? null : messenger.getGroupById(groupId);
        for (int i = 0; group != null && i < group.getBuddyCount(); i++) {
            ZoomBuddy buddy = group.getBuddyAt(i);
            if (buddy != null) {
                members.add(buddy.getJid());
            }
        }
        return members;
    }

    /** Unchecks the contact (or drops the group / summary) whose chip was deleted. */
    public void unselectBuddy(MMSelectContactsListItem item) {
        if (item == null) {
            return;
        }
        // Fake items (group or summary chips) always notify the listener; real ones only when
        // their id was actually checked, or was preselected while preselected entries may be
        // removed. Because of short-circuiting, selected is tried before preselected.
        if (item.isFakeContactsListItem() || selected.remove(item.getItemId())
                || (!preselectedDisable && preselected.remove(item.getItemId()))) {
            if (listener != null) {
                listener.onItemChecked(false, item);
                listener.onSelectionChanged();
            }
            refreshList();
        }
    }

    public void onBuddyInfoUpdate(String jid) {
        refreshList();
    }

    public void onGroupAction(GroupAction action) {
        reloadAllItems();
        refreshList();
    }

    public void onGroupInfoUpdated(String groupId) {
        reloadAllItems();
        refreshList();
    }

    /** The directory search for this text has answered. */
    public void onSearchBuddyByKey(String key) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Answers for a key other than the current filter are dropped, as the text has changed
        // since the search began.
        if (messenger == null || !ZmStringUtils.isSameString(key, filter)) {
            return;
        }
        webResults = messenger.getSearchResultJids(key);
        refreshList();
    }

    /** The messenger's local contact search for this text has answered. */
    public void onLocalSearchContactResponse(String key, List<String> jids) {
        // The reply key is trimmed before comparing, matching how setFilter stores the filter.
        if (key == null || !key.trim().equals(filter)) {
            return;
        }
        // Records which text these results belong to, so setFilter skips a repeated search and
        // refreshList uses them only for that text.
        localResultsKey = filter;
        localResults = jids == null ? new ArrayList<>() : new ArrayList<>(jids);
        refreshList();
    }

    private void onRowClicked(int position) {
        if (position < 0 || position >= rows.size()) {
            return;
        }
        Row row = rows.get(position);
        if (row.group != null) {
            openGroupMembers(row.group);
        } else if (row.contact != null) {
            toggle(row.contact);
        } else if (parentFragment instanceof MMSelectRecentSessionAndBuddyFragment) {
            ((MMSelectRecentSessionAndBuddyFragment) parentFragment).scheduleSearchMore();
        }
    }

    private void toggle(MMSelectContactsListItem contact) {
        String jid = contact.getItemId();
        // A disabled preselected contact cannot be toggled; an enabled one is unchecked by
        // removing it from preselected, and any other contact flips its membership in selected.
        if (preselected.contains(jid) && preselectedDisable) {
            return;
        }
        boolean checked;
        if (preselected.contains(jid)) {
            preselected.remove(jid);
            checked = false;
        } else if (selected.remove(jid)) {
            checked = false;
        } else {
            selected.add(jid);
            checked = true;
        }
        if (listener != null) {
            listener.onItemChecked(checked, contact);
            listener.onSelectionChanged();
        }
        // Only check marks change, so the rows are redrawn without a refreshList rebuild.
        adapter.notifyDataSetChanged();
    }

    private void openGroupMembers(ZoomGroup group) {
        if (parentFragment == null) {
            return;
        }
        MMSelectContactsActivity.SelectContactsParamter param = new MMSelectContactsActivity.SelectContactsParamter();
        param.title = group.getGroupName();
        param.btnOkText = getContext().getString(R.string.zm_btn_done_43757);
        param.groupId = group.getGroupID();
        // The picker opens on this group's members, lets preselected entries be deselected, and
        // asks for same-organization contacts only when external users are not included.
        param.isContainsAllInGroup = true;
        param.mableToDeselectPreSelected = true;
        param.inviteChannel = addChannel;
        param.isOnlySameOrganization = !includeExternal;
        param.mFilterZoomRooms = true;
        MMSelectContactsActivity.show(parentFragment, param, REQUEST_SELECT_GROUP_MEMBERS, null);
    }

    private boolean isChecked(MMSelectContactsListItem contact) {
        // A contact counts as checked when it is in either set, so preselected ones start checked.
        return selected.contains(contact.getItemId()) || preselected.contains(contact.getItemId());
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            Row row = rows.get(position);
            return row.contact != null ? row.contact : row.group;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.zm_mm_select_buddy_item, parent, false);
            TextView name = view.findViewById(R.id.txtName);
            TextView detail = view.findViewById(R.id.txtDetail);
            CheckBox check = view.findViewById(R.id.chkSelect);
            Row row = rows.get(position);
            if (row.group != null) {
                name.setText(row.group.getGroupName());
                detail.setVisibility(View.VISIBLE);
                detail.setText(getContext().getString(R.string.zm_mm_select_group_members, row.group.getBuddyCount()));
                check.setVisibility(View.GONE);
            } else if (row.contact != null) {
                name.setText(row.contact.getScreenName());
                detail.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
                check.setChecked(isChecked(row.contact));
                // The checkbox is disabled exactly when toggle would ignore a click on this row.
                check.setEnabled(!(preselectedDisable && preselected.contains(row.contact.getItemId())));
            } else {
                // The search-more row shows the current filter text in its label.
                name.setText(getContext().getString(R.string.zm_mm_select_search_more, filter));
                detail.setVisibility(View.GONE);
                check.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
