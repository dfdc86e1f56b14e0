/*
 * Edits the comma-separated keywords that trigger notifications. onActivityCreated reads the
 * stored keywords into a field and shows them joined by commas in the input. Confirm splits the
 * text, drops empty and case-insensitively duplicated entries, then sends the manager either the
 * whole list as additions, when nothing was stored, or the case-sensitive difference from the
 * stored list as additions and removals. Confirm does nothing while the messenger is missing or
 * its connection is not good. Back closes the screen without saving, and the keyword-updated
 * callback, registered only between onStart and onStop, also closes it.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

/**
 * Fragment to display/manage the Keywords that notify the user
 */
public class NotificationKeywordFragment extends ZMDialogFragment implements View.OnClickListener {

    private Button backButton;
    private TextView confirmButton;
    private TextView titleView;
    private EditText keywordInput;

    /**
     * The keywords stored when the screen opened; stays null if the manager is missing. Confirm
     * compares the edited list against this baseline.
     */
    @Nullable
    private List<String> keywords;

    @NonNull
    private NotificationSettingUI.SimpleNotificationSettingUIListener settingListener = new NotificationSettingUI.SimpleNotificationSettingUIListener() {
        @Override
        public void OnKeyWordSettingUpdated() {
            super.OnKeyWordSettingUpdated();
            dismiss();
        }
    };

    public static void show(@Nullable Fragment parentFragment) {
        Bundle args = new Bundle();
        // Opens this fragment inside SimpleActivity with an empty argument bundle and request code
        // 0.
        SimpleActivity.show(parentFragment, NotificationKeywordFragment.class.getName(), args, 0, 3, false, 0);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_notification_add_keywords, container, false);
        backButton = view.findViewById(R.id.btnBack);
        confirmButton = view.findViewById(R.id.viewRight);
        titleView = view.findViewById(R.id.txtTitle);
        keywordInput = view.findViewById(R.id.zm_notification_keywords_editText);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        NotificationSettingUI.getInstance().addListener(settingListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        NotificationSettingUI.getInstance().removeListener(settingListener);
    }

    @Override
    public void dismiss() {
        // The soft keyboard is closed before finishing, so it does not stay open over the previous
        // screen.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        finishFragment(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr != null) {
            keywords = settingMgr.getKeywordSetting();
        }

        // Joins with commas and no spaces, e.g. ["a","b"] becomes "a,b"; the cursor is then placed
        // at the end of the text.
        if (keywords != null && !keywords.isEmpty()) {
            // Display the keywords in "receive notification setting"
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < keywords.size(); i++) {
                if (i == 0) {
                    result.append(keywords.get(i));
                } else {
                    result.append(",");
                    result.append(keywords.get(i));
                }
            }
            keywordInput.setText(result.toString());
            keywordInput.setSelection(result.length());
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            // Not save the keywords and cancel
        } else if (id == R.id.viewRight) {
            // Save the keywords in "receive notification setting"
            String keywordText = keywordInput.getText().toString();
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }

            if (!zoomMessenger.isConnectionGood()) {
                return;
            }

            // split drops trailing empty strings and trims nothing, so "Foo,,foo, bar," gives
            // ["Foo","","foo"," bar"]. An empty input still gives [""], so the list is never empty
            // here.
            List<String> keywordList = Arrays.asList(keywordText.split(","));
            // Drop empty and case-insensitively duplicated keywords, keeping the first occurrence in order
            if (!keywordList.isEmpty()) {
                // Keys are lowercased and the insertion order is kept, so ["Foo","","foo"," bar"]
                // becomes ["Foo"," bar"]: the first spelling wins and the empty entry is dropped.
                Map<String, String> keywordMap = new LinkedHashMap<>();
                for (String keyword : keywordList) {
                    if (TextUtils.isEmpty(keyword)) {
                        continue;
                    }
                    if (!keywordMap.containsKey(keyword.toLowerCase())) {
                        keywordMap.put(keyword.toLowerCase(), keyword);
                    }
                }
                if (keywordMap.isEmpty()) {
                    keywordList = new ArrayList<>();
                } else {
                    keywordList = new ArrayList<>(keywordMap.values());
                }
            }


            NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (settingMgr != null) {
                // This difference is case-sensitive, unlike the de-duplication above: with "Foo"
                // stored and "foo" entered, "foo" is added and "Foo" is removed.
                if (this.keywords == null || keywords.isEmpty()) {
                    settingMgr.applyKeyword(keywordList, null);
                } else {
                    List<String> newKeywords = new ArrayList<>();
                    List<String> removedKeywords = new ArrayList<>();
                    for (String newKeyword : keywordList) {
                        if (!this.keywords.contains(newKeyword)) {
                            newKeywords.add(newKeyword);
                        }
                    }
                    for (String prevKeyword : this.keywords) {
                        if (!keywordList.contains(prevKeyword)) {
                            removedKeywords.add(prevKeyword);
                        }
                    }
                    settingMgr.applyKeyword(newKeywords, removedKeywords);
                }
            }
        } else {
            // Clicks from any other view return without closing.
            return;
        }
        // Back reaches this line directly. Confirm reaches it only after the connection checks
        // pass, whether or not the manager was present.
        dismiss();
    }
}
