/*
 * Shows and edits the people whose mentions trigger notifications. Their jids come from the
 * notification setting manager, each is resolved to a display name through the messenger, and the
 * list is sorted by locale collation. People are added through a contact-picker activity whose
 * result arrives in onActivityResult. They are removed one at a time by a row's delete icon in the
 * adapter, or all at once through a confirmation dialog that finds this fragment by its class-name
 * tag and calls removeAllContacts. Each change is sent to the manager as an add list or a remove
 * list of jids, then the shared list is updated in place and the adapter and panel visibility are
 * refreshed.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Fragment to display/manage the People who mentioned in "receive notification setting"
 */
public class NotificationAddContactFragment extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Select contact code
     */
    private static final int REQUEST_ADD_CONTACTS = 1;

    private Button btnBack; // back button

    private LinearLayout panelAddContact; // add contact button
    private LinearLayout panelRemoveAll; // delete all contact button

    private TextView notificationLabel;
    private ListView listView; // contact list
    /**
     * The adapter holds this same list object, so it is only changed in place (add, remove, clear,
     * sort) and never reassigned; otherwise the adapter would keep showing a stale list.
     */
    @NonNull
    private List<ContactItem> contacts = new ArrayList<>();

    private ContactAdapter adapter;

    /**
     * Registered in onStart and removed in onStop; its only override defers to the base listener.
     */
    @NonNull
    private NotificationSettingUI.SimpleNotificationSettingUIListener settingListener = new NotificationSettingUI.SimpleNotificationSettingUIListener() {
        @Override
        public void OnHLPersonSettingUpdated() {
            super.OnHLPersonSettingUpdated();
        }
    };

    /**
     * Opens this fragment inside SimpleActivity with an empty argument bundle, passing
     * REQUEST_ADD_CONTACTS as the request code.
     */
    public static void show(Fragment parentFragment) {
        Bundle args = new Bundle();
        SimpleActivity.show(parentFragment, NotificationAddContactFragment.class.getName(), args, 0, 3, false, REQUEST_ADD_CONTACTS);
    }

    /**
     * Looks the fragment up by its class-name tag; returns null when no fragment with that tag is
     * attached, and RemoveAllDialogFragment depends on this lookup to reach the list.
     */
    @Nullable
    public static NotificationAddContactFragment find(FragmentManager fragmentManager) {
        return (NotificationAddContactFragment) fragmentManager.findFragmentByTag(NotificationAddContactFragment.class.getName());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the views are captured here; click listeners are attached in onStart, after the
        // view exists.
        View v = inflater.inflate(R.layout.zm_notification_add_contact, container, false);
        btnBack = v.findViewById(R.id.btnBack);
        panelAddContact = v.findViewById(R.id.panelAddContact);
        listView = v.findViewById(R.id.listView);
        panelRemoveAll = v.findViewById(R.id.panelRemoveAll);
        notificationLabel = v.findViewById(R.id.notification_label);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the removal in onStop so the listener is attached only while the fragment is
        // started.
        NotificationSettingUI.getInstance().addListener(settingListener);

        btnBack.setOnClickListener(this);
        panelAddContact.setOnClickListener(this);
        panelRemoveAll.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        NotificationSettingUI.getInstance().removeListener(settingListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Contacts are loaded once here, when the messenger, the setting manager and the stored
        // list are all non-null. The adapter is always created, so contacts added later show.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (settingMgr != null) {
                List<String> personJids = settingMgr.getPersonSetting();
                if (personJids != null) {
                    for (String personJid : personJids) {
                        // A name that resolves empty is skipped, so every item in the list has a
                        // non-empty display name.
                        ContactItem person = new ContactItem(zoomMessenger, personJid);
                        // Some contacts displayName maybe is empty that no need to display these contacts.
                        if (!TextUtils.isEmpty(person.getDisplayName())) {
                            contacts.add(person);
                        }
                    }
                    sortContacts(contacts);
                }
            }
        }
        adapter = new ContactAdapter(getContext(), contacts);
        listView.setAdapter(adapter);

        updateVisibility();
    }

    /**
     * PRIMARY strength ignores case and accents, so "anna" and "Anna" compare equal;
     * Collections.sort is stable, so such items keep their earlier relative order. Lists of zero
     * or one item return unchanged. Callers add only items with non-empty names, so the comparator
     * is never handed a null name.
     */
    private void sortContacts(@Nullable List<ContactItem> contacts) {
        if (contacts == null || contacts.size() < 2) {
            return;
        }
        final Collator collator = Collator.getInstance(ZmLocaleUtils.getLocalDefault());
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(contacts, new Comparator<ContactItem>() {
            @Override
            public int compare(@NonNull ContactItem contact1, @NonNull ContactItem contact2) {
                return collator.compare(contact1.getDisplayName(), contact2.getDisplayName());
            }
        });
    }

    /**
     * Call this after every change to the list: when it is empty, the list, the remove-all panel
     * and the label are hidden together, while the add panel is left visible so a first contact
     * can still be added.
     */
    private void updateVisibility() {
        if (contacts.isEmpty()) {
            listView.setVisibility(View.GONE);
            panelRemoveAll.setVisibility(View.GONE);
            notificationLabel.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            panelRemoveAll.setVisibility(View.VISIBLE);
            notificationLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finishFragment(true);
        } else if (id == R.id.panelAddContact) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }

            MMSelectContactsActivity.SelectContactsParamter parmater = new MMSelectContactsActivity.SelectContactsParamter();
            parmater.title = getString(R.string.zm_lbl_receive_notifications_add_contacts_31156);
            parmater.btnOkText = getString(R.string.zm_btn_ok);
            parmater.isAnimBottomTop = true;
            parmater.isOnlySameOrganization = false;
            parmater.isContainsAllInGroup = false;
            parmater.includeRobot = false;
            parmater.mFilterZoomRooms = true;
            // The picker's selection cap comes from the messenger's group limit.
            parmater.maxSelectCount = zoomMessenger.getGroupLimitCount(false);
            // Current jids are passed as pre-selected items so the picker opens with the existing
            // people already marked.
            if (!contacts.isEmpty()) {
                ArrayList<String> preSelectedItems = new ArrayList<>();
                for (ContactItem contact : contacts) {
                    preSelectedItems.add(contact.getJid());
                }
                parmater.preSelectedItems = preSelectedItems;
            }

            MMSelectContactsActivity.show(this, parmater, REQUEST_ADD_CONTACTS, null);
        } else if (id == R.id.panelRemoveAll) {
            // Nothing is removed here; removal happens only after the dialog's confirm button
            // calls back into removeAllContacts.
            RemoveAllDialogFragment.show(getFragmentManager());
        }
    }

    /**
     * Called by RemoveAllDialogFragment after confirmation. Every current jid is sent to the
     * manager as a removal, then the local list is cleared even when the manager is null. The jids
     * are collected before clear() because clearing would empty the source they are read from.
     */
    public void removeAllContacts() {
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr != null) {
            List<String> prevContactsJids = new ArrayList<>();
            for (ContactItem prevContact : contacts) {
                prevContactsJids.add(prevContact.getJid());
            }
            // A null first argument with a jid list as the second is the removal form of
            // applyPersonSetting; onActivityResult uses the opposite form for additions.
            settingMgr.applyPersonSetting(null, prevContactsJids);
        }
        contacts.clear();
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result with data from this fragment's own picker request is handled;
        // anything else returns without touching the list.
        if (requestCode != REQUEST_ADD_CONTACTS) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        // The picker returns its selection as a serializable list under "selectedItems"; it may be
        // absent, which the null check below handles.
        ArrayList<IMAddrBookItem> newContactItems = (ArrayList<IMAddrBookItem>) data.getSerializableExtra("selectedItems");
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (newContactItems != null) {
            // Every selected jid is sent to the manager, including people whose display name is
            // empty and who are therefore not shown in the list.
            List<String> contactJids = new ArrayList<>();
            for (IMAddrBookItem item : newContactItems) {
                contactJids.add(item.getJid());
                ContactItem person = new ContactItem(zoomMessenger, item.getJid());
                // Some contacts displayName maybe is empty that no need to display these contacts.
                if (!TextUtils.isEmpty(person.getDisplayName())) {
                    contacts.add(person);
                }
            }
            // The whole list is re-sorted, so newly appended people move into their collated
            // positions.
            sortContacts(contacts);
            NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (settingMgr != null) {
                settingMgr.applyPersonSetting(contactJids, null);
            }
            adapter.notifyDataSetChanged();
        }
        // Runs even when nothing was selected, so visibility always matches the list.
        updateVisibility();
    }

    /**
     * Binds the shared contact list to rows that show a name and a delete icon.
     */
    private final class ContactAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<ContactItem> contacts;

        public ContactAdapter(@NonNull Context context,
                              @NonNull List<ContactItem> contacts) {
            inflater = LayoutInflater.from(context);
            this.contacts = contacts;
        }

        @Override
        public final int getCount() {
            return contacts.size();
        }

        @Override
        public final Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row position doubles as the item id, since items carry no numeric key.
            return position;
        }

        @Nullable
        @Override
        public final View getView(int position, @Nullable View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused; only a missing one is inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.zm_notification_contact_list_item, parent, false);
            }
            TextView name = view.findViewById(R.id.zm_notification_contact_list_item_name);
            ImageView delete = view.findViewById(R.id.zm_notification_contact_list_item_delete_btn);

            name.setText(contacts.get(position).getDisplayName());
            // A new listener is bound on each call so it captures this row's position. A click
            // sends that jid to the manager as a removal, deletes the item from the shared list,
            // and refreshes both the adapter and the fragment's visibility.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
                    if (settingMgr != null) {
                        List<String> removedContactsJid = new ArrayList<>();
                        removedContactsJid.add(contacts.get(position).getJid());
                        settingMgr.applyPersonSetting(null, removedContactsJid);
                    }
                    contacts.remove(position);
                    ContactAdapter.this.notifyDataSetChanged();
                    updateVisibility();
                }
            });
            return view;
        }

    }

    /**
     * Holds a jid and the display name resolved once at construction; the name is not refreshed if
     * the buddy's name changes later.
     */
    private final class ContactItem {

        private String jid;
        @Nullable
        private String displayName;

        public ContactItem(@NonNull ZoomMessenger zoomMessenger, @NonNull String jid) {
            setJid(jid);
            // The resolved name may be empty; callers check for this and skip such people when
            // filling the list.
            setDisplayName(BuddyNameUtil.getBuddyDisplayName(zoomMessenger.getBuddyWithJID(jid), null));
        }

        public final String getJid() {
            return jid;
        }

        private void setJid(String jid) {
            this.jid = jid;
        }

        @Nullable
        public final String getDisplayName() {
            return displayName;
        }

        private void setDisplayName(@Nullable String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * Delete all confirm dialog
     */
    public static class RemoveAllDialogFragment extends ZMDialogFragment {
        /**
         * Set in onResume from the created dialog.
         */
        private Button okButton = null;

        /**
         * Tapping outside the dialog or pressing back cancels it without removing anything.
         */
        public RemoveAllDialogFragment() {
            setCancelable(true);
        }

        public static void show(FragmentManager fragmentManager) {
            final String dialogTag = RemoveAllDialogFragment.class.getName();
            RemoveAllDialogFragment dlg = new RemoveAllDialogFragment();
            dlg.show(fragmentManager, dialogTag);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The builder's positive listener is empty; the real confirm action is attached here,
            // once the dialog and its buttons exist.
            okButton = ((ZMAlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            if (okButton != null) {
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllAndDismiss();
                    }
                });
            }
        }

        /**
         * The dialog is dismissed only when the owning fragment is found; if the activity,
         * fragment manager or fragment is missing, it stays open and nothing is removed.
         */
        private void removeAllAndDismiss() {
            ZMActivity activity = (ZMActivity) getActivity();
            if (activity == null) {
                return;
            }

            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm == null) {
                return;
            }
            NotificationAddContactFragment fragment = NotificationAddContactFragment.find(fm);
            if (fragment != null) {
                fragment.removeAllContacts();
                dismissAllowingStateLoss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Cancel just cancels the dialog; confirm is handled through the button rewired in
            // onResume.
            return new ZMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.zm_lbl_receive_notifications_remove_all_31156)
                    .setMessage(R.string.zm_lbl_receive_notification_remove_all_msg_31156)
                    .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.zm_lbl_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Handled in onResume
                        }
                    })
                    .create();
        }
    }
}
