package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Contact picker: lists the messenger's contacts with check boxes, the pre-selected ones checked.
 * OK returns the newly checked contacts as the "selectedItems" extra (ArrayList of
 * IMAddrBookItem) of a RESULT_OK intent, together with the caller's result data.
 */
public class MMSelectContactsActivity extends ZMActivity {
    private static final String ARG_PARAM = "selectContactsParam";
    private static final String ARG_RESULT_DATA = "resultData";
    public static final String RESULT_ARG_SELECTED_ITEMS = "selectedItems";

    /** What the picker shows and allows. */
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
        public boolean mableToDeselectPreSelected;
        public boolean inviteChannel;
        /** At most this many contacts checked in all (0 or less: no limit). */
        public int maxSelectCount;
        public List<String> preSelectedItems;
    }

    private final List<IMAddrBookItem> contacts = new ArrayList<>();
    private SelectContactsParamter param;
    private ListView listView;

    public static void show(Fragment host, SelectContactsParamter param, int requestCode, Bundle resultData) {
        if (host == null || param == null) {
            return;
        }
        Intent intent = new Intent(host.requireContext(), MMSelectContactsActivity.class);
        intent.putExtra(ARG_PARAM, param);
        if (resultData != null) {
            intent.putExtra(ARG_RESULT_DATA, resultData);
        }
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_mm_select_contacts);
        param = (SelectContactsParamter) getIntent().getSerializableExtra(ARG_PARAM);
        if (param == null) {
            param = new SelectContactsParamter();
        }
        if (param.title != null) {
            ((TextView) findViewById(R.id.txtTitle)).setText(param.title);
        }
        Button ok = findViewById(R.id.btnOK);
        if (param.btnOkText != null) {
            ok.setText(param.btnOkText);
        }
        ok.setOnClickListener(v -> done());
        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        List<String> names = new ArrayList<>();
        if (messenger != null) {
            for (int i = 0; i < messenger.getBuddyCount(); i++) {
                ZoomBuddy buddy = messenger.getBuddyAt(i);
                String name = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                if (buddy != null && name != null) {
                    contacts.add(new IMAddrBookItem(buddy.getJid(), name));
                    names.add(name);
                }
            }
        }
        listView = findViewById(R.id.listContacts);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (savedInstanceState == null) {
            for (int i = 0; i < contacts.size(); i++) {
                listView.setItemChecked(i, isPreSelected(contacts.get(i)));
            }
        }
        listView.setOnItemClickListener((parent, row, position, id) -> onToggle(position));
    }

    private boolean isPreSelected(IMAddrBookItem item) {
        return param.preSelectedItems != null && param.preSelectedItems.contains(item.getJid());
    }

    /** Keeps pre-selected contacts checked unless they may be deselected, and the count within the limit. */
    private void onToggle(int position) {
        boolean checked = listView.isItemChecked(position);
        if (!checked && isPreSelected(contacts.get(position)) && !param.mableToDeselectPreSelected) {
            listView.setItemChecked(position, true);
        } else if (checked && param.maxSelectCount > 0 && listView.getCheckedItemCount() > param.maxSelectCount) {
            listView.setItemChecked(position, false);
        }
    }

    private void done() {
        ArrayList<IMAddrBookItem> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            if (checked.get(i) && !isPreSelected(contacts.get(i))) {
                selected.add(contacts.get(i));
            }
        }
        Intent data = new Intent();
        Bundle resultData = getIntent().getBundleExtra(ARG_RESULT_DATA);
        if (resultData != null) {
            data.putExtras(resultData);
        }
        data.putExtra(RESULT_ARG_SELECTED_ITEMS, selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
