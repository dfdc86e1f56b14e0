/*
 * Builds a screen where a meeting participant reports problems: they pick issue categories, write
 * a short description and attach one picture. The choices are kept in the issue controller owned
 * by ZmInMeetingReportMgr, not in the fragment. onCreateView restores the UI from that controller,
 * and each click, text edit or picker result writes back into it. After each change,
 * updateSendButton asks the manager whether the data is complete and enables Send only then. The
 * controller gets the host activity as its context when the view is created and loses it in
 * onDestroyView, so any controller work that needs a context must happen between those two calls.
 */
package com.belrozo.videobox.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.photopicker.builder.PhotoPickerBuilder;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.tracking.ReportIssueTracker;
import com.belrozo.videobox.util.LinkTextUtils;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmLanguageUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Issue categories are stored as one int bitmask: 0x01 other, 0x02 share, 0x04 uninvited, 0x08
 * intellectual, 0x10 video and 0x20 abusive. Each bit matches one item row and one tick view.
 */
public class ReportParticipantIssuesFragment extends ZMDialogFragment implements View.OnClickListener {

    private static final String TAG = "ReportParticipantIssuesFragment";
    /**
     * Used both as the permission request code and as the photo picker's activity request code;
     * handlePermissionResult and onActivityResult both compare against it.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1000;
    /**
     * Caps the brief through an InputFilter and decides when the limit label is shown.
     */
    private static final int MSG_BRIEF_MAX_LENGTH = 500;
    private View mBtnBack;
    private View mBtnSend;
    private View mBtnAttachPhoto;
    private EditText mEditBrief;
    private NestedScrollView mScrollView;
    private View mItemShare, mItemVideo, mItemUninvited, mItemAbusive, mItemIntellectual, mItemOther;
    private View mShareTick, mVideoTick, mUninvitedTick, mAbusiveTick, mIntellectualTick, mOtherTick;
    private View mPreviewContainer;
    private ImageView mPreviewDel, mPreviewImg;
    private static final int ISSUE_OTHER_FLAG = 0x01;
    private TextView mTxvPrivacyDeclaration, mTxvBiefMax;

    /**
     * Does nothing unless the context is a ZMActivity, because SimpleActivity.show needs one to
     * host this fragment.
     */
    public static void show(@Nullable Context context) {
        if (!(context instanceof ZMActivity))
            return;

        SimpleActivity.show((ZMActivity) context, ReportParticipantIssuesFragment.class.getName(),
                null, 0, 3, false, 2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Hands the activity to the shared issue controller for as long as this view exists;
        // onDestroyView clears it again.
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().setContext(getActivity());

        View view = inflater.inflate(R.layout.zm_meeting_report_issues, container, false);
        if (view == null) {
            return null;
        }
        mBtnBack = view.findViewById(R.id.btnClose);
        mBtnSend = view.findViewById(R.id.btnSend);
        mBtnAttachPhoto = view.findViewById(R.id.btnAttachPhoto);
        mItemShare = view.findViewById(R.id.ZMReportIssueItemShare);
        mItemVideo = view.findViewById(R.id.ZMReportIssueVideo);
        mItemUninvited = view.findViewById(R.id.ZMReportIssueUninvited);
        mItemAbusive = view.findViewById(R.id.ZMReportIssueAbusive);
        mItemIntellectual = view.findViewById(R.id.ZMReportIssueIntellectual);
        mItemOther = view.findViewById(R.id.ZMReportIssueOther);
        mShareTick = view.findViewById(R.id.shareTick);
        mVideoTick = view.findViewById(R.id.videoTick);
        mUninvitedTick = view.findViewById(R.id.uninvitedTick);
        mAbusiveTick = view.findViewById(R.id.abusiveTick);
        mIntellectualTick = view.findViewById(R.id.intellectualTick);
        mOtherTick = view.findViewById(R.id.otherTick);
        mEditBrief = view.findViewById(R.id.ZMReportIssueBrief);
        mTxvPrivacyDeclaration = view.findViewById(R.id.ZMReportPrivacyDeclaration);
        mTxvBiefMax = view.findViewById(R.id.ZMReportBriefMaximum);
        mPreviewContainer = view.findViewById(R.id.previewContainer);
        mPreviewDel = view.findViewById(R.id.previewDelete);
        mPreviewImg = view.findViewById(R.id.previewImage);
        mScrollView = view.findViewById(R.id.scrollView);

        mBtnBack.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnAttachPhoto.setOnClickListener(this);
        mItemShare.setOnClickListener(this);
        mItemVideo.setOnClickListener(this);
        mItemUninvited.setOnClickListener(this);
        mItemAbusive.setOnClickListener(this);
        mItemIntellectual.setOnClickListener(this);
        mItemOther.setOnClickListener(this);
        mPreviewDel.setOnClickListener(this);

        // Earlier choices live in the controller, so picture, ticks and brief are rebuilt from it
        // each time the view is recreated.
        refreshPreview();

        // Each tick is visible only when its bit is set. For example, a saved value of 0x12 shows
        // the share (0x02) and video (0x10) ticks and hides the rest.
        int savedIssues = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenIssues();
        //to restore issues, reset tick UI
        mOtherTick.setVisibility(((savedIssues & ISSUE_OTHER_FLAG) != 0) ? View.VISIBLE : View.GONE);
        mShareTick.setVisibility(((savedIssues & 0x02) != 0) ? View.VISIBLE : View.GONE);
        mUninvitedTick.setVisibility(((savedIssues & 0x04) != 0) ? View.VISIBLE : View.GONE);
        mIntellectualTick.setVisibility(((savedIssues & 0x08) != 0) ? View.VISIBLE : View.GONE);
        mVideoTick.setVisibility(((savedIssues & 0x10) != 0) ? View.VISIBLE : View.GONE);
        mAbusiveTick.setVisibility(((savedIssues & 0x20) != 0) ? View.VISIBLE : View.GONE);

        //to restore brief
        mEditBrief.setText(ZmInMeetingReportMgr.getInstance().getIssueCtrl().getMsgBrief());

        FragmentActivity activity = getActivity();
        if (activity instanceof ZMActivity) {
            // Picks one of two URL types depending on whether the UI language is Chinese.
            // safeString turns a missing URL into a usable string before it goes into the link
            // text.
            String url = ZmStringUtils.safeString(PTAppDelegation.getInstance()
                    .getURLByType(ZmLanguageUtils.isChineseLanguage() ? 20 : 21));
            LinkTextUtils.setLinkText((ZMActivity) activity, mTxvPrivacyDeclaration,
                    R.string.zm_lbl_report_participant_issue_privacy_declaration_150328,
                    getString(R.string.zm_title_privacy_policy), url);
        }

        updateSendButton();
        // Starts the form at its top; onActivityResult later scrolls to the bottom so the attached
        // picture can be seen.
        scrollToEdge(View.FOCUS_UP);
        mTxvBiefMax.setText(getString(R.string.zm_sip_send_log_brief_limit_101987, MSG_BRIEF_MAX_LENGTH));
        mEditBrief.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                CharSequence hint = mEditBrief.getHint();
                if (hint != null) {
                    //drop the "..." from the hint before it is announced
                    info.setText(hint.toString().replaceAll("\\.\\.\\.", ""));
                }
            }
        });

        // The filter stops input at 500 characters, so the check below for length >= 500 is true
        // only when the brief is exactly full.
        mEditBrief.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MSG_BRIEF_MAX_LENGTH)});
        mEditBrief.addTextChangedListener(new TextWatcher() {
            // wasEmpty holds whether the text was empty after the previous edit, so a change
            // between empty and non-empty can be spotted.
            private boolean wasEmpty = true;
            private boolean isEmpty = true;

            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override public void afterTextChanged(Editable editable) {
                int length = mEditBrief.getText().length();
                // The limit label appears only while the brief is at the cap and hides again after
                // any deletion.
                mTxvBiefMax.setVisibility(length >= MSG_BRIEF_MAX_LENGTH ? View.VISIBLE : View.GONE);
                isEmpty = length == 0;
                // Each keystroke is saved to the controller, so the brief survives the view being
                // recreated.
                ZmInMeetingReportMgr.getInstance().getIssueCtrl().saveMsgBrief(mEditBrief.getText());
                //to avoid updating each time when typing
                if ((length > 0 && wasEmpty)
                        || (isEmpty && !wasEmpty)) {
                    updateSendButton();
                }
                wasEmpty = length == 0 ? true : false;
            }
        });

        return view;
    }

    /**
     * Returns early if the views are not bound yet. Only the first chosen path is shown, which
     * fits a picker limited to one photo.
     */
    private void refreshPreview() {
        if (mPreviewContainer == null) {
            return;
        }
        ArrayList<String> imagePaths = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenImagesList();
        if (imagePaths.isEmpty() || imagePaths.get(0) == null) {
            mPreviewContainer.setVisibility(View.GONE);
        } else {
            ZMLog.d(TAG, "initChosenImages, imagePaths.size = " + imagePaths.size()
                    + ", imagePaths[0] = " + imagePaths.get(0));
            mPreviewContainer.setVisibility(View.VISIBLE);
            String path = imagePaths.get(0);
            // A "content:" path is parsed into a Uri so Glide reads it through the content
            // resolver. Any other string is given to Glide as a plain path.
            if (path.startsWith("content:")) {
                Glide.with(this).load(Uri.parse(path)).into(mPreviewImg);
            } else {
                Glide.with(this).load(path).into(mPreviewImg);
            }
        }
    }

    /**
     * Sets tick visibility from the same bitmask layout that onCreateView uses.
     */
    private void refreshIssueTicks() {
        int chosenIssues = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenIssues();
        mOtherTick.setVisibility(((chosenIssues & ISSUE_OTHER_FLAG) != 0) ? View.VISIBLE : View.GONE);
        mShareTick.setVisibility(((chosenIssues & 0x02) != 0) ? View.VISIBLE : View.GONE);
        mUninvitedTick.setVisibility(((chosenIssues & 0x04) != 0) ? View.VISIBLE : View.GONE);
        mIntellectualTick.setVisibility(((chosenIssues & 0x08) != 0) ? View.VISIBLE : View.GONE);
        mVideoTick.setVisibility(((chosenIssues & 0x10) != 0) ? View.VISIBLE : View.GONE);
        mAbusiveTick.setVisibility(((chosenIssues & 0x20) != 0) ? View.VISIBLE : View.GONE);
    }

    private void refreshBrief() {
        mEditBrief.setText(ZmInMeetingReportMgr.getInstance().getIssueCtrl().getMsgBrief());
    }

    private void refreshPrivacyDeclaration() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ZMActivity) {
            String url = ZmStringUtils.safeString(PTAppDelegation.getInstance()
                    .getURLByType(ZmLanguageUtils.isChineseLanguage() ? 20 : 21));
            LinkTextUtils.setLinkText((ZMActivity) activity, mTxvPrivacyDeclaration,
                    R.string.zm_lbl_report_participant_issue_privacy_declaration_150328,
                    getString(R.string.zm_title_privacy_policy), url);
        }
    }

    /**
     * Logs the close, hides the soft keyboard tied to the brief field while an activity is still
     * attached, and then finishes the fragment.
     */
    @Override
    public void dismiss() {
        ReportIssueTracker.onClose();
        FragmentActivity activityContext = getActivity();
        if (activityContext != null) {
            ZmKeyboardUtils.closeSoftKeyboard(activityContext, mEditBrief);
        }
        finishFragment(true);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnBack) {
            dismiss();
        } else if (view == mBtnSend) {
            // Logs the send, lets the controller finish the report with done(), and then closes
            // the screen through postDismiss.
            ReportIssueTracker.onSend();
            ZmInMeetingReportMgr.getInstance().getIssueCtrl().done();
            postDismiss();
        } else if (view == mBtnAttachPhoto) {
            onClickAttachPhoto();
        } else if (view == mPreviewDel) {
            // Clears the picture in the controller first, then resets the preview to a transparent
            // drawable so the old picture is not left on screen. Send is rechecked because the
            // attachment may count toward completeness.
            ZmInMeetingReportMgr.getInstance().getIssueCtrl().onClickDeleteImage();
            mPreviewImg.setImageResource(R.drawable.zm_transparent);
            mPreviewContainer.setVisibility(View.GONE);
            updateSendButton();
        } else {
            ZMLog.i(TAG, "onClickReportItem");
            View savedView = null;
            int issue = 0;
            boolean savedIt = false;
            String issueName = "";
            if (view == mItemShare) {
                savedView = mShareTick;
                issue = 0x02;
                issueName = getString(R.string.zm_lbl_report_participant_issue_share_150328);
            } else if (view == mItemVideo) {
                savedView = mVideoTick;
                issue = 0x10;
                issueName = getString(R.string.zm_lbl_report_participant_issue_video_150328);
            } else if (view == mItemUninvited) {
                savedView = mUninvitedTick;
                issue = 0x04;
                issueName = getString(R.string.zm_lbl_report_participant_issue_uninvited_150328);
            } else if (view == mItemAbusive) {
                savedView = mAbusiveTick;
                issue = 0x20;
                issueName = getString(R.string.zm_lbl_report_participant_issue_abusive_151495);
            } else if (view == mItemIntellectual) {
                savedView = mIntellectualTick;
                issue = 0x08;
                issueName = getString(R.string.zm_lbl_report_participant_issue_intellectual_150328);
            } else if (view == mItemOther) {
                savedView = mOtherTick;
                issue = ISSUE_OTHER_FLAG;
                issueName = getString(R.string.zm_lbl_report_participant_issue_other_150328);
            }
            if (savedView != null) {
                int savedIssues = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenIssues();
                // Tapping a row toggles its bit. Example: saved 0x06 and a tap on video (0x10)
                // gives 0x16, shows the tick and sets savedIt. Tapping share next clears 0x02 and
                // leaves 0x14.
                if ((savedIssues & issue) == 0) {
                    savedView.setVisibility(View.VISIBLE);
                    savedIssues |= issue;
                    savedIt = true;
                } else {
                    savedView.setVisibility(View.GONE);
                    savedIssues &= ~issue;
                }
                // The new mask is stored before the Send check, because isDataComplete reads the
                // manager's state, not the views.
                ZmInMeetingReportMgr.getInstance().getIssueCtrl().saveIssues(savedIssues);
                updateSendButton();
                if (view != null) {
                    // Announces the option name and whether it is now selected, so accessibility
                    // users hear the result of the toggle.
                    ZmInMeetingReportMgr.getInstance().announceOnClickOption(view, issueName, savedIt);
                }
            }
        }
    }

    /**
     * Performs the same steps as the preview delete branch in onClick.
     */
    private void deleteImage() {
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().onClickDeleteImage();
        mPreviewImg.setImageResource(R.drawable.zm_transparent);
        mPreviewContainer.setVisibility(View.GONE);
        updateSendButton();
    }

    /**
     * Performs the same steps as the Send branch in onClick.
     */
    private void submit() {
        ReportIssueTracker.onSend();
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().done();
        postDismiss();
    }

    private void onClickAttachPhoto() {
        ZMLog.i(TAG, "onClickBtnAttachPhoto");

        //to avoid permission issue in android 6.0
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                zm_requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_CHOOSE_PICTURE);
                return;
            }
        }
        openPhotoPicker();
    }

    private void openPhotoPicker() {
        // Limits the picker to one photo and lets the user take a picture with the camera, preview
        // choices and pick GIFs. The result comes back through onActivityResult with the same
        // request code.
        new PhotoPickerBuilder()
                .setPhotoCount(1)
                .showCamera()
                .previewEnabled()
                .showGif()
                .start(this, REQUEST_CODE_CHOOSE_PICTURE);
    }

    /**
     * Performs the same toggle and announcement as the item branch of onClick.
     */
    private void onClickReportItem(View view) {
        ZMLog.i(TAG, "onClickReportItem");
        View savedView = null;
        int issue = 0;
        boolean savedIt = false;
        String issueName = "";
        if (view == mItemShare) {
            savedView = mShareTick;
            issue = 0x02;
            issueName = getString(R.string.zm_lbl_report_participant_issue_share_150328);
        } else if (view == mItemVideo) {
            savedView = mVideoTick;
            issue = 0x10;
            issueName = getString(R.string.zm_lbl_report_participant_issue_video_150328);
        } else if (view == mItemUninvited) {
            savedView = mUninvitedTick;
            issue = 0x04;
            issueName = getString(R.string.zm_lbl_report_participant_issue_uninvited_150328);
        } else if (view == mItemAbusive) {
            savedView = mAbusiveTick;
            issue = 0x20;
            issueName = getString(R.string.zm_lbl_report_participant_issue_abusive_151495);
        } else if (view == mItemIntellectual) {
            savedView = mIntellectualTick;
            issue = 0x08;
            issueName = getString(R.string.zm_lbl_report_participant_issue_intellectual_150328);
        } else if (view == mItemOther) {
            savedView = mOtherTick;
            issue = ISSUE_OTHER_FLAG;
            issueName = getString(R.string.zm_lbl_report_participant_issue_other_150328);
        }
        if (savedView == null) {
            return;
        }

        int savedIssues = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenIssues();
        if ((savedIssues & issue) == 0) {
            savedView.setVisibility(View.VISIBLE);
            savedIssues |= issue;
            savedIt = true;
        } else {
            savedView.setVisibility(View.GONE);
            savedIssues &= ~issue;
        }
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().saveIssues(savedIssues);
        updateSendButton();
        if (view != null) {
            ZmInMeetingReportMgr.getInstance().announceOnClickOption(view, issueName, savedIt);
        }
    }

    private void scrollToEdge(final int edge) {
        if (mScrollView == null)
            return;

        // The scroll is posted so it runs after the view has been laid out; calling fullScroll
        // during onCreateView would measure content that is not yet sized. The null check runs
        // again because the view may be destroyed before the post runs.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (mScrollView != null) {
                    mScrollView.fullScroll(edge);
                }
            }
        });
    }

    private void updateSendButton() {
        // Completeness is decided by the manager from the controller's saved issues, brief and
        // picture, so this only mirrors that result.
        if (ZmInMeetingReportMgr.getInstance().isDataComplete()) {
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the activity given to the controller in onCreateView, so the shared controller
        // does not keep a destroyed view's activity.
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().setContext(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of this screen's picker request with data is saved. The paths
        // come from the "SELECTED_PHOTOS" extra and replace the controller's chosen images before
        // the preview is redrawn.
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            ZmInMeetingReportMgr.getInstance().getIssueCtrl().saveImages(photos);
            refreshPreview();
        } else { //canceled or nothing chosen
            ZMLog.d(TAG, "onActivityResult, requestCode = REQUEST_CODE_CHOOSE_PICTURE, photos empty");
        }
        // Runs on every result, including a cancel, so Send and the scroll position stay in line
        // with the controller.
        updateSendButton();
        scrollToEdge(View.FOCUS_DOWN);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is queued on the event task manager instead of handled at once. It runs later
        // against this fragment as the target, which lets the picker open once the UI can take it.
        getNonNullEventTaskManagerOrThrowException().pushLater(
                "ReportParticipantPermissionResult",
                new EventAction("ReportParticipantPermissionResult") {
                    @Override
                    public void run(IUIElement target) {
                        ((ReportParticipantIssuesFragment) target).handlePermissionResult(requestCode, permissions,
                                grantResults);
                    }
                });
    }

    /**
     * Looks only at the storage permission. When that permission was granted for the picture
     * request, it goes back through onClickAttachPhoto, which checks the permission again and then
     * opens the picker.
     */
    protected final void handlePermissionResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null)
            return;

        // Permission and result arrays are read in parallel by index, as Android delivers them.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
                        onClickAttachPhoto();
                    }
                }
            }
        }
    }
}
