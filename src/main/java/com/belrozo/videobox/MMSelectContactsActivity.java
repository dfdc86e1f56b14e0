/*
 * Lets a caller pick contacts and returns the picked ones. show packs the parameter object and an
 * optional result bundle into the intent and starts the activity for a result. onCreate reads both
 * back, loads the rows once from the messenger and applies the pre-selection to the checked set;
 * unless pre-selected rows may be deselected, it also adds them to the locked set. Row clicks
 * change only these two sets, and the adapter redraws every box from them. returnSelection walks
 * the rows in list order to build the result, then finishes.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Contact picker: the messenger's contacts, or the members of one group, with check boxes. The
 * pre-selected ones start checked (and stay checked unless they may be deselected); at most
 * maxSelectCount may be checked (0: no limit). OK returns RESULT_OK with "selectedItems"
 * (the newly checked IMAddrBookItems), "selectedItemsIds" (every checked one), "groupId" and "isallchecked" (every group member
 * checked), plus the caller's result data.
 */
public class MMSelectContactsActivity extends ZMActivity {
    /**
     * Extra keys shared by show, onCreate and returnSelection; the caller's own result bundle is
     * copied into the same result intent, so its keys share one namespace with these.
     */
    public static final String ARG_PARAM = "param";
    public static final String ARG_RESULT_DATA = "resultData";
    public static final String RESULT_SELECTED_ITEMS = "selectedItems";
    public static final String RESULT_SELECTED_ITEMS_IDS = "selectedItemsIds";
    public static final String RESULT_GROUP_ID = "groupId";
    public static final String RESULT_IS_ALL_CHECKED = "isallchecked";

    /**
     * What the caller asks of the picker. The stand-in contacts carry no room, robot or organisation
     * marks, so mFilterZoomRooms, includeRobot and isOnlySameOrganization filter nothing here;
     * isAnimBottomTop is a transition hint.
     */
    public static class SelectContactsParamter implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String btnOkText;
        public String groupId;
        public boolean isAnimBottomTop;
        public boolean isOnlySameOrganization;
        public boolean isContainsAllInGroup;
        public boolean includeRobot;
        public boolean mFilterZoomRooms;
        /**
         * When false, onCreate copies the pre-selection into locked as well, so clicks on those
         * rows are ignored and their boxes are disabled.
         */
        public boolean mableToDeselectPreSelected;
        public boolean inviteChannel;
        /**
         * Zero or a negative value means no limit, because the click handler checks the limit only
         * when it is above 0.
         */
        public int maxSelectCount;
        /**
         * Jids that start checked and count toward maxSelectCount; returnSelection lists them in
         * selectedItemsIds but leaves them out of selectedItems.
         */
        public List<String> preSelectedItems;
    }

    @SuppressWarnings("deprecation")
    public static void show(Fragment host, SelectContactsParamter param, int requestCode, Bundle resultData) {
        // Without an attached context no intent can be built, so nothing starts and the host gets
        // no result for this request code.
        if (host == null || host.getContext() == null) {
            return;
        }
        Intent intent = new Intent(host.getContext(), MMSelectContactsActivity.class);
        intent.putExtra(ARG_PARAM, param);
        // The bundle is optional; returnSelection copies it into the result only when it is
        // present.
        if (resultData != null) {
            intent.putExtra(ARG_RESULT_DATA, resultData);
        }
        host.startActivityForResult(intent, requestCode);
    }

    private SelectContactsParamter param;
    /**
     * One item per non-null buddy, in messenger or group order; list positions index straight into
     * it.
     */
    private final List<IMAddrBookItem> contacts = new ArrayList<>();
    /**
     * Jids shown as checked, with duplicates collapsed. It may hold pre-selected jids that have no
     * row; they still count toward maxSelectCount but never reach the result, which is built by
     * walking the rows.
     */
    private final Set<String> checked = new LinkedHashSet<>();
    /**
     * Jids whose state clicks cannot change; every entry is also in checked, since both are filled
     * from the same list and clicks never touch locked jids.
     */
    private final Set<String> locked = new LinkedHashSet<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_mm_select_contacts);
        param = (SelectContactsParamter) getIntent().getSerializableExtra(ARG_PARAM);
        // With no parameter, the defaults apply: all contacts, the default title and button text,
        // no limit and nothing pre-selected.
        if (param == null) {
            param = new SelectContactsParamter();
        }
        // The rows are filled once, before the adapter is attached below; nothing reloads them
        // later.
        loadContacts();
        if (param.preSelectedItems != null) {
            checked.addAll(param.preSelectedItems);
            if (!param.mableToDeselectPreSelected) {
                locked.addAll(param.preSelectedItems);
            }
        }

        TextView title = findViewById(R.id.txtTitle);
        title.setText(ZmStringUtils.isEmptyOrNull(param.title) ? getString(R.string.zm_mm_select_contacts_title) : param.title);
        Button ok = findViewById(R.id.btnOK);
        if (!ZmStringUtils.isEmptyOrNull(param.btnOkText)) {
            ok.setText(param.btnOkText);
        }
        ok.setOnClickListener(v -> returnSelection());
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        ListView list = findViewById(R.id.listView);
        final ContactAdapter adapter = new ContactAdapter();
        list.setAdapter(adapter);
        // Example with maxSelectCount 3 and three jids checked: a checked row unchecks, and an
        // unchecked row shows the toast and changes nothing. Locked rows return before either
        // branch.
        list.setOnItemClickListener((parent, view, position, id) -> {
            String jid = contacts.get(position).getJid();
            if (locked.contains(jid)) {
                return;
            }
            if (checked.contains(jid)) {
                checked.remove(jid);
            } else if (param.maxSelectCount > 0 && checked.size() >= param.maxSelectCount) {
                Toast.makeText(this, R.string.zm_alert_select_count_reach_max_59554, Toast.LENGTH_SHORT).show();
                return;
            } else {
                checked.add(jid);
            }
            // getView reads checked and locked, so a redraw is all it takes to update every box.
            adapter.notifyDataSetChanged();
        });
    }

    private void loadContacts() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // With no messenger the list stays empty, and OK then returns empty lists.
        if (messenger == null) {
            return;
        }
        // A group id shows only that group's members; an unknown group leaves the list empty and
        // does not fall back to all contacts.
        if (!ZmStringUtils.isEmptyOrNull(param.groupId)) {
            ZoomGroup group = messenger.getGroupById(param.groupId);
            for (int i = 0; group != null && i < group.getBuddyCount(); i++) {
                addContact(group.getBuddyAt(i));
            }
        } else {
            for (int i = 0; i < messenger.getBuddyCount(); i++) {
                addContact(messenger.getBuddyAt(i));
            }
        }
    }

    private void addContact(ZoomBuddy buddy) {
        // Null buddies are skipped, so a list position can differ from the messenger's index.
        if (buddy != null) {
            contacts.add(IMAddrBookItem.fromZoomBuddy(buddy));
        }
    }

    private void returnSelection() {
        ArrayList<IMAddrBookItem> items = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (IMAddrBookItem item : contacts) {
            if (checked.contains(item.getJid())) {
                // Example: A is pre-selected and B is checked by the user. selectedItems then
                // holds only B, while selectedItemsIds holds A and B in list order.
                if (param.preSelectedItems == null || !param.preSelectedItems.contains(item.getJid())) {
                    items.add(item);
                }
                ids.add(item.getJid());
            }
        }
        Intent data = new Intent();
        Bundle resultData = getIntent().getBundleExtra(ARG_RESULT_DATA);
        if (resultData != null) {
            // The caller's bundle goes in first, so the result keys put afterwards win on any name
            // clash.
            data.putExtras(resultData);
        }
        data.putExtra(RESULT_SELECTED_ITEMS, items);
        data.putStringArrayListExtra(RESULT_SELECTED_ITEMS_IDS, ids);
        data.putExtra(RESULT_GROUP_ID, param.groupId);
        // True only for a group with at least one row, all of them checked. For example, 4 members
        // with 4 ids gives true, and the all-contacts view always gives false.
        data.putExtra(RESULT_IS_ALL_CHECKED,
                !ZmStringUtils.isEmptyOrNull(param.groupId) && !contacts.isEmpty() && ids.size() == contacts.size());
        setResult(RESULT_OK, data);
        finish();
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, as rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; name, detail and both box states are set on every call, so
            // nothing carries over from an earlier row.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.zm_mm_select_buddy_item, parent, false);
            IMAddrBookItem item = contacts.get(position);
            ((TextView) row.findViewById(R.id.txtName)).setText(item.getScreenName());
            row.findViewById(R.id.txtDetail).setVisibility(View.GONE);
            CheckBox check = row.findViewById(R.id.chkSelect);
            check.setVisibility(View.VISIBLE);
            check.setChecked(checked.contains(item.getJid()));
            check.setEnabled(!locked.contains(item.getJid()));
            return row;
        }
    }
}
