/*
 * Settings screen for chat alerts, contacts and link previews, backed by values kept through
 * PTSettingHelper and the ZoomMessenger from PTApp. onCreateView finds the views and routes taps
 * to onClick. Each handler saves a value and then re-reads it into the check marks, so the marks
 * show what was read back, not the tapped state. refresh repaints everything from storage and runs
 * on each resume. Chat reminder changes first need a messenger with a good connection and a data
 * network, and show a toast otherwise.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.AddrBookSettingActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.videomeetings.R;

public class MessengerSettingFragment extends ZMDialogFragment implements View.OnClickListener {
    private static final int REQUEST_CODE = 100;
    private Button backButton;
    /**
     * Check marks that display stored values. Most are toggled through their surrounding option
     * row; the address book and add-on marks take taps themselves.
     */
    private CheckedTextView alertImMsgCheck;
    private CheckedTextView enableAddrBookCheck;
    private CheckedTextView showOfflineBuddiesCheck;
    private CheckedTextView alertSoundCheck;
    private CheckedTextView alertVibrateCheck;
    private CheckedTextView disableAddonNotificationCheck;

    /**
     * Rows and panels looked up from the layout; those given this fragment as click listener in
     * onCreateView are the tap targets for the settings.
     */
    private View alertImMsgPanel;
    private View alertOptionsPanel;
    private View showOfflineBuddiesOption;
    private View alertImMsgOption;
    private View alertSoundOption;
    private View alertVibrateOption;
    private View alertOptionDescription;
    private View disableAddonNotificationOption;
    private View notificationPanel;
    private View instantNotificationPanel;
    private View instantNotificationImage;
    private View idleNotificationPanel;
    private View idleNotificationImage;
    private View linkPreviewOption;
    private CheckedTextView linkPreviewCheck;

    /**
     * Opens this fragment in SimpleActivity with empty arguments; a null fragment launches
     * nothing.
     */
    private static void showAsActivity(@Nullable Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Bundle args = new Bundle();
        SimpleActivity.show(fragment, MessengerSettingFragment.class.getName(), args, 0);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_setting_messenger, null);
        backButton = (Button) view.findViewById(R.id.btnBack);
        alertImMsgCheck = (CheckedTextView) view.findViewById(R.id.chkAlertImMsg);
        enableAddrBookCheck = (CheckedTextView) view.findViewById(R.id.chkEnableAddrBook);
        showOfflineBuddiesCheck = (CheckedTextView) view.findViewById(R.id.chkShowOfflineBuddies);
        alertSoundCheck = (CheckedTextView) view.findViewById(R.id.chkAlertSound);
        alertVibrateCheck = (CheckedTextView) view.findViewById(R.id.chkAlertVibrate);
        disableAddonNotificationCheck =
                (CheckedTextView) view.findViewById(R.id.chkDisableAddonNotification);

        alertOptionsPanel = view.findViewById(R.id.panelAlertOptions);
        showOfflineBuddiesOption = view.findViewById(R.id.optionShowOfflineBuddies);
        alertImMsgOption = view.findViewById(R.id.optionAlertImMsg);
        alertSoundOption = view.findViewById(R.id.optionAlertSound);
        alertVibrateOption = view.findViewById(R.id.optionAlertVibrate);
        alertImMsgPanel = view.findViewById(R.id.panelAlertImMsg);
        alertOptionDescription = view.findViewById(R.id.txtAlertOptionDes);
        disableAddonNotificationOption = view.findViewById(R.id.optionDisableAddonNotification);
        linkPreviewOption = view.findViewById(R.id.optionShowLinkPreviewDetail);
        linkPreviewCheck = (CheckedTextView) view.findViewById(R.id.chkShowLinkPreviewDetail);
        notificationPanel = view.findViewById(R.id.panelNotification);
        instantNotificationPanel = view.findViewById(R.id.panelNotificationInstant);
        instantNotificationImage = view.findViewById(R.id.imgNotificationInstant);
        idleNotificationPanel = view.findViewById(R.id.panelNotificationIdle);
        idleNotificationImage = view.findViewById(R.id.imgNotificationIdle);

        // Taps on these views reach onClick, which tells them apart by view id; a view left out
        // here cannot change its setting.
        backButton.setOnClickListener(this);
        alertImMsgOption.setOnClickListener(this);
        enableAddrBookCheck.setOnClickListener(this);
        showOfflineBuddiesOption.setOnClickListener(this);
        alertSoundOption.setOnClickListener(this);
        alertVibrateOption.setOnClickListener(this);
        disableAddonNotificationCheck.setOnClickListener(this);
        instantNotificationPanel.setOnClickListener(this);
        idleNotificationPanel.setOnClickListener(this);
        linkPreviewOption.setOnClickListener(this);
        return view;
    }

    /**
     * Without a messenger, the row and the check are left as they were. The row shows only when a
     * messenger exists and imChatGetOption() is not 2. The check shows the stored value, or true
     * when there is no setting helper.
     */
    private void updateLinkPreviewOption() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (PTApp.getInstance().hasMessenger()
                && PTApp.getInstance().getZoomMessenger().imChatGetOption() != 2) {
            linkPreviewOption.setVisibility(View.VISIBLE);
        } else {
            linkPreviewOption.setVisibility(View.GONE);
        }
        linkPreviewCheck.setChecked(isLinkPreviewDetail());
    }

    /**
     * Re-reading on each resume keeps the marks in step with storage after returning from another
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Shows the stored settings. Reminder 2 turns message alerts off; 4 marks "notify me" right
     * away, 5 when idle.
     */
    private void refresh() {
        // Example: reminder 4 checks the alert mark, shows the instant image and hides the idle
        // one; reminder 2 unchecks the mark and hides both images; 5 keeps the mark checked and
        // shows only the idle image.
        enableAddrBookCheck.setChecked(isPhoneRegistered());
        showOfflineBuddiesCheck.setChecked(PTSettingHelper.getShowOfflineBuddies());
        alertSoundCheck.setChecked(isPlayAlertSound());
        alertVibrateCheck.setChecked(isPlayAlertVibrate());
        int reminder = PTSettingHelper.getShowChatMessageReminder();
        alertImMsgCheck.setChecked(reminder != 2);
        instantNotificationImage.setVisibility(reminder == 4 ? View.VISIBLE : View.GONE);
        idleNotificationImage.setVisibility(reminder == 5 ? View.VISIBLE : View.GONE);
        updateLinkPreviewOption();
    }

    private static boolean isPhoneRegistered() {
        return PTApp.getInstance().isPhoneNumberRegistered();
    }

    /**
     * Passes results straight to the base class; nothing here reacts to them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Dispatches by view id; the ids must match the views given listeners in onCreateView.
        int id = v.getId();
        if (id == R.id.btnBack) {
            close();
        } else if (id == R.id.optionAlertImMsg) {
            toggleMessageReminder();
        } else if (id == R.id.chkEnableAddrBook) {
            openAddrBookSetting();
        } else if (id == R.id.optionShowOfflineBuddies) {
            toggleShowOfflineBuddies();
        } else if (id == R.id.optionAlertSound) {
            toggleAlertSound();
        } else if (id == R.id.optionAlertVibrate) {
            toggleAlertVibrate();
        } else if (id == R.id.chkDisableAddonNotification) {
        } else if (id == R.id.panelNotificationInstant) {
            setInstantNotification();
        } else if (id == R.id.panelNotificationIdle) {
            setIdleNotification();
        } else if (id == R.id.optionShowLinkPreviewDetail) {
            toggleLinkPreviewDetail();
        }

    }

    /**
     * Saves the opposite of the shown mark, then re-reads it; with no setting helper nothing is
     * saved and the mark shows true.
     */
    private void toggleLinkPreviewDetail() {
        boolean bChecked = !linkPreviewCheck.isChecked();
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.saveImLlinkPreviewDescription(bChecked);
        }
        linkPreviewCheck.setChecked(isLinkPreviewDetail());
    }

    /**
     * With no messenger, returns silently. With a bad connection or no data network, shows a toast
     * and saves nothing. Only after both checks pass is 4 stored and the screen repainted.
     */
    private void setInstantNotification() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showDisconnectedToast();
            return;
        }
        PTSettingHelper.saveShowChatMessageReminder(4);
        // Shows the stored settings again after the reminder setting changes.
        refresh();
    }

    /**
     * Same checks as setInstantNotification, but stores 5.
     */
    private void setIdleNotification() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showDisconnectedToast();
            return;
        }
        PTSettingHelper.saveShowChatMessageReminder(5);
        refresh();
    }

    /**
     * Shown as a dialog, it dismisses itself; shown in an activity, it finishes that activity if
     * still attached.
     */
    private void close() {
        if (getShowsDialog()) {
            dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void toggleMessageReminder() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showDisconnectedToast();
            return;
        }
        // The new value depends on blockAll_Get(), not on the shown mark. When it returns 2, 5 is
        // saved and the mark ends checked; any other value saves 2 and the mark ends unchecked.
        PTSettingHelper.saveShowChatMessageReminder(
                zoomMessenger.blockAll_Get() == 2 ? 5 : 2);
        refresh();
    }

    /**
     * The address book mark is not changed here; refresh sets it from isPhoneRegistered().
     */
    private void openAddrBookSetting() {
        AddrBookSettingActivity.a(this);
    }

    /**
     * Saves the value, shows what was read back, and asks ZMBuddySyncInstance for a buddy list
     * update.
     */
    private void setShowOfflineBuddies(boolean show) {
        PTSettingHelper.saveShowOfflineBuddies(show);
        showOfflineBuddiesCheck.setChecked(PTSettingHelper.getShowOfflineBuddies());
        ZMBuddySyncInstance.getInsatance().requestBuddyListUpdate();
    }

    /**
     * Same steps as setShowOfflineBuddies, with the value taken as the opposite of the shown mark.
     */
    private void toggleShowOfflineBuddies() {
        PTSettingHelper.saveShowOfflineBuddies(!showOfflineBuddiesCheck.isChecked());
        showOfflineBuddiesCheck.setChecked(PTSettingHelper.getShowOfflineBuddies());
        ZMBuddySyncInstance.getInsatance().requestBuddyListUpdate();
    }

    /**
     * Defaults to true when PTApp has no setting helper; the vibrate and link preview readers
     * below share this default.
     */
    private static boolean isPlayAlertSound() {
        if (PTApp.getInstance().getSettingHelper() != null) {
            return PTSettingHelper.getPlayAlertSound();
        } else {
            return true;
        }
    }

    /**
     * Saves the given value when a setting helper exists, then shows the value read back, or true
     * without a helper.
     */
    private void shouldPlayAlertSound(boolean playAlertSound) {
        boolean bChecked = playAlertSound;
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.savePlayAlertSound(bChecked);
        }
        alertSoundCheck.setChecked(PTApp.getInstance().getSettingHelper() != null
                        ? PTSettingHelper.getPlayAlertSound() : true);
    }

    /**
     * Flips the shown mark and stores it; without a helper nothing is saved and the mark shows
     * true.
     */
    private void toggleAlertSound() {
        boolean bChecked = !alertSoundCheck.isChecked();
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.savePlayAlertSound(bChecked);
        }
        alertSoundCheck.setChecked(PTApp.getInstance().getSettingHelper() != null
                ? PTSettingHelper.getPlayAlertSound() : true);
    }

    private static boolean isPlayAlertVibrate() {
        if (PTApp.getInstance().getSettingHelper() != null) {
            return PTSettingHelper.getPlayAlertVibrate();
        } else {
            return true;
        }
    }

    /**
     * Vibrate counterpart of shouldPlayAlertSound, with the same save-then-re-read steps and the
     * same true default.
     */
    private void shouldPlayAlertVibrate(boolean playAlertVibrate) {
        boolean bChecked = playAlertVibrate;
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.savePlayAlertVibrate(bChecked);
        }
        alertVibrateCheck.setChecked(PTApp.getInstance().getSettingHelper() != null
                ? PTSettingHelper.getPlayAlertVibrate() : true);
    }

    /**
     * Flips and stores the vibrate setting in the same way as toggleAlertSound.
     */
    private void toggleAlertVibrate() {
        boolean bChecked = !alertVibrateCheck.isChecked();
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.savePlayAlertVibrate(bChecked);
        }
        alertVibrateCheck.setChecked(PTApp.getInstance().getSettingHelper() != null
                ? PTSettingHelper.getPlayAlertVibrate() : true);
    }

    /**
     * Read by updateLinkPreviewOption and by both link preview setters to set the mark.
     */
    private static boolean isLinkPreviewDetail() {
        if (PTApp.getInstance().getSettingHelper() != null) {
            return PTSettingHelper.isImLlinkPreviewDescription();
        } else {
            return true;
        }
    }

    /**
     * Saves when a helper exists, then re-reads through isLinkPreviewDetail.
     */
    private void setLinkPreviewDetail(boolean detail) {
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.saveImLlinkPreviewDescription(detail);
        }
        linkPreviewCheck.setChecked(isLinkPreviewDetail());
    }

    /**
     * With no attached activity there is no context for the toast, so nothing is shown.
     */
    private void showDisconnectedToast() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
    }
}
