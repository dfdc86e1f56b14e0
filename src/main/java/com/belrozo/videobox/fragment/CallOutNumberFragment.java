/*
 * Collects a phone number and a country calling code in a dialog fragment hosted by
 * SimpleActivity. onCreateView picks the starting country: the saved instance state, else the
 * stored preference, else the device region, then checks it against the user's call-in country
 * list. It also prefills the last saved number. The country button opens
 * SelectCountryCodeFragment, whose choice comes back through onActivityResult. Saving reduces the
 * typed number to dialable characters, stores both values in preferences and returns them to the
 * host activity as result extras. selectedCountryCode is the state shared by the label refresh,
 * state saving and confirmation.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.country.CountryNameHelper;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment.CountryCodeItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos.CountryCodePT;
import com.belrozo.videobox.ptapp.PTAppProtos.CountryCodelistProto;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmCountryRegionUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class CallOutNumberFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Request code passed to the country picker and matched again in onActivityResult, so both
     * sides must use this constant.
     */
    private static final int REQUEST_SELECT_COUNTRY = 100;

    private Button saveButton = null;

    private EditText phoneNumberEdit = null;

    private View countryCodeButton = null;

    private TextView countryCodeText;

    /**
     * Stays null when no preference is stored and the device region is unknown; the label is then
     * left as inflated, and confirmSelection puts a null country extra.
     */
    @Nullable
    private CountryCodeItem selectedCountryCode;

    /**
     * Starts SimpleActivity with this fragment's class name and an empty argument bundle.
     */
    public static void show(@NonNull ZMActivity fragment) {
        Bundle args = new Bundle();
        SimpleActivity.show(fragment, CallOutNumberFragment.class.getName(), args, 1019, true, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_fragment_select_call_out_number, container,
                false);
        saveButton = view.findViewById(R.id.btnSave);
        phoneNumberEdit = view.findViewById(R.id.edtNumber);
        countryCodeButton = view.findViewById(R.id.btnSelectCountryCode);
        countryCodeText = view.findViewById(R.id.txtCountryCode);
        saveButton.setOnClickListener(this);
        countryCodeButton.setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);


        // The label lets the region fallback break out when no ISO code is known, which skips the
        // call-in list check below that reads selectedCountryCode.isoCountryCode.
        initCountry:
        if (savedInstanceState == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {

                //select user's last select country
                selectedCountryCode = CountryCodeItem.readFromPreference("callme.select_country");

                //if it is not setted, use phone's country
                if (selectedCountryCode == null || ZmStringUtils.isEmptyOrNull(selectedCountryCode.isoCountryCode)) {

                    // Fallback to the device region, with the display name taken from a Locale
                    // built from the lower-cased ISO code in the default locale.
                    String isoCountryId = ZmCountryRegionUtils.getIsoCountryCode(activity);
                    if (isoCountryId == null) {
                        break initCountry;
                    }

                    String phoneCountryId = ZmCountryRegionUtils.isoCountryCode2PhoneCountryCode(isoCountryId);
                    String countryName = (new Locale("", isoCountryId.toLowerCase(Locale.US))).getDisplayCountry();
                    selectedCountryCode = new CountryCodeItem(phoneCountryId, isoCountryId, countryName);
                }

                // Matches by case-insensitive ISO id, so a stored "us" matches a list id "US".
                // Without a match, the first list entry replaces the selection, with its leading
                // "+" stripped so "+44" becomes "44", because refreshCountryCodeText adds its own
                // "(+".
                PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
                if (userProfile != null) {
                    CountryCodelistProto localCountryCodeItems = userProfile.getCallinCountryCodes();
                    if (localCountryCodeItems != null) {
                        List<CountryCodePT> countryCodeList = localCountryCodeItems.getCallinCountryCodesList();
                        if (!ZmCollectionsUtils.isListEmpty(countryCodeList)) {
                            //check if the list contains user's country
                            boolean found = false;
                            for (CountryCodePT itemCountry : countryCodeList) {
                                if (selectedCountryCode.isoCountryCode.equalsIgnoreCase(itemCountry.getId())) {
                                    found = true;
                                    break;
                                }
                            }
                            //it the list does not contain user's country, use the first one
                            if (!found) {
                                CountryCodePT itemCountry = countryCodeList.get(0);
                                String phoneccId = itemCountry.getCode();
                                if (phoneccId != null && phoneccId.startsWith("+")) {
                                    phoneccId = phoneccId.substring(1);
                                }
                                selectedCountryCode = new CountryCodeItem(phoneccId, itemCountry.getId(),
                                        itemCountry.getName(), itemCountry.getNumber(), itemCountry.getDisplaynumber(),
                                        itemCountry.getCalltype());
                            }
                        }
                    }
                }
            }

        } else {
            // Reads the key written in onSaveInstanceState, so the two key strings must stay
            // identical.
            selectedCountryCode = (CountryCodeItem) savedInstanceState.get("mSelectedCountryCode");
        }

        // Prefills the number stored by confirmSelection and moves the cursor to the end, so
        // typing appends to it.
        String phoneNumber = PreferenceHelper.readStringValue("callme.phone_number", "");
        if (!ZmStringUtils.isEmptyOrNull(phoneNumber)) {
            phoneNumberEdit.setText(phoneNumber);
            phoneNumberEdit.setSelection(phoneNumberEdit.getText().length());
        }

        // Fills the label before the first layout; onResume repeats the refresh.
        refreshCountryCodeText();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mSelectedCountryCode", selectedCountryCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCountryCodeText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK carrying a non-null countryCode extra replaces the selection, so
        // cancelling the picker keeps the previous country.
        if (requestCode == REQUEST_SELECT_COUNTRY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                CountryCodeItem selectedCountryCode = (CountryCodeItem) data.getSerializableExtra(
                        "countryCode");
                if (selectedCountryCode != null) {
                    this.selectedCountryCode = selectedCountryCode;
                    refreshCountryCodeText();
                }
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            confirmSelection();
        } else if (id == R.id.btnBack) {
            closeDialog();
        } else if (id == R.id.btnSelectCountryCode) {
            showCountryCodeList();
        }
    }

    /**
     * Builds the label from the country name for the ISO id, followed by the calling code; for
     * example, countryCode "44" ends the label with "(+44)".
     */
    private void refreshCountryCodeText() {
        if (selectedCountryCode == null) {
            return;
        }
        countryCodeText.setText(
                CountryNameHelper.getCountryName(selectedCountryCode.isoCountryCode)
                        + "(+" + selectedCountryCode.countryCode + ")");
    }

    /**
     * Follows the same selection order as the fresh-creation branch of onCreateView, written as
     * early returns: stored preference, then device region, then the call-in list check with its
     * first-entry fallback.
     */
    private void initSelectedCountryCode() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        selectedCountryCode = CountryCodeItem.readFromPreference("callme.select_country");

        if (selectedCountryCode == null || ZmStringUtils.isEmptyOrNull(selectedCountryCode.isoCountryCode)) {

            String isoCountryId = ZmCountryRegionUtils.getIsoCountryCode(activity);
            if (isoCountryId == null) {
                return;
            }

            String phoneCountryId = ZmCountryRegionUtils.isoCountryCode2PhoneCountryCode(isoCountryId);
            String countryName = (new Locale("", isoCountryId.toLowerCase(Locale.US))).getDisplayCountry();
            selectedCountryCode = new CountryCodeItem(phoneCountryId, isoCountryId, countryName);
        }


        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }
        CountryCodelistProto localCountryCodeItems = userProfile.getCallinCountryCodes();
        if (localCountryCodeItems == null) {
            return;
        }
        List<CountryCodePT> countryCodeList = localCountryCodeItems.getCallinCountryCodesList();
        if (ZmCollectionsUtils.isListEmpty(countryCodeList)) {
            return;
        }

        //check if the list contains user's country
        boolean found = false;
        for (CountryCodePT itemCountry : countryCodeList) {
            if (selectedCountryCode.isoCountryCode.equalsIgnoreCase(itemCountry.getId())) {
                found = true;
                break;
            }
        }
        //it the list does not contain user's country, use the first one
        if (!found) {
            CountryCodePT itemCountry = countryCodeList.get(0);
            String phoneccId = itemCountry.getCode();
            if (phoneccId != null && phoneccId.startsWith("+")) {
                phoneccId = phoneccId.substring(1);
            }
            selectedCountryCode = new CountryCodeItem(phoneccId, itemCountry.getId(),
                    itemCountry.getName(), itemCountry.getNumber(), itemCountry.getDisplaynumber(),
                    itemCountry.getCalltype());
        }
    }

    /**
     * Opens the picker only when the profile has a non-empty call-in list. Each entry's leading
     * "+" is removed, so the codes match the form used by the other paths.
     */
    private void showCountryCodeList() {

        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return;
        }
        CountryCodelistProto localCountryCodeItems = userProfile.getCallinCountryCodes();
        if (localCountryCodeItems == null) {
            return;
        }
        List<CountryCodePT> countryCodeList = localCountryCodeItems.getCallinCountryCodesList();
        if (ZmCollectionsUtils.isListEmpty(countryCodeList)) {
            return;
        }

        ArrayList<CountryCodeItem> countryCodeItems = new ArrayList<>();
        for (CountryCodePT itemCountry : countryCodeList) {
            String phoneccId = itemCountry.getCode();
            if (phoneccId.startsWith("+")) {
                phoneccId = phoneccId.substring(1);
            }
            CountryCodeItem item = new CountryCodeItem(phoneccId, itemCountry.getId(),
                    itemCountry.getName(), itemCountry.getNumber(), itemCountry.getDisplaynumber(),
                    itemCountry.getCalltype());

            countryCodeItems.add(item);
        }

        SelectCountryCodeFragment.showAsActivity(this, countryCodeItems, false, REQUEST_SELECT_COUNTRY);
    }

    /**
     * The keyboard is closed first, and the country is persisted before the number is read.
     */
    private void confirmSelection() {
        Activity activity = getActivity();
        if (activity != null) {
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        }

        if (this.selectedCountryCode != null) {
            this.selectedCountryCode.savePreference("callme.select_country");
        }

        // Keeps digits, keeps '+' only when nothing has been kept yet, skips every other character
        // and stops at the first ',' or ';'. For example, "+1 (555) 123-4567;99" becomes
        // "+15551234567", and "12+3" becomes "123".
        String phoneNumber = phoneNumberEdit.getText().toString();
        StringBuilder phoneHelper = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); i++) {
            char ch = phoneNumber.charAt(i);
            if (ch >= '0' && ch <= '9') {
                phoneHelper.append(ch);
            } else if (ch == '+' && phoneHelper.length() == 0) {
                phoneHelper.append(ch);
            } else if ((ch == ',' || ch == ';')) {
                break;
            }

        }
        phoneNumber = phoneHelper.toString();

        //save preference
        PreferenceHelper.saveStringValue("callme.phone_number", phoneNumber);

        // Without an activity there is nowhere to set the result, although both preferences are
        // already saved.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        // The extras use the same key strings as the preferences.
        intent.putExtra("callme.select_country", this.selectedCountryCode);
        intent.putExtra("callme.phone_number", phoneNumber);
        activity.setResult(Activity.RESULT_OK, intent);
        dismiss();
    }

    @Nullable
    private String getCountryCode() {
        // Returns the bare calling code without "+", or null when no country is selected.
        return selectedCountryCode == null ? null : selectedCountryCode.countryCode;
    }

    /**
     * Applies the same reduction as confirmSelection, with the same '+' and ',' or ';' rules, but
     * saves nothing.
     */
    private String getPhoneNumberInput() {
        String phoneNumber = phoneNumberEdit.getText().toString();
        StringBuilder phoneHelper = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); i++) {
            char ch = phoneNumber.charAt(i);
            if (ch >= '0' && ch <= '9') {
                phoneHelper.append(ch);
            } else if (ch == '+' && phoneHelper.length() == 0) {
                phoneHelper.append(ch);
            } else if ((ch == ',' || ch == ';')) {
                break;
            }

        }
        phoneNumber = phoneHelper.toString();

        return phoneNumber;
    }

    /**
     * The back button only closes; it neither saves preferences nor sets a result.
     */
    private void closeDialog() {
        dismiss();
    }

    /**
     * Replaces the default dialog dismissal: it hides the keyboard and finishes through
     * finishFragment(0). Both the back and save paths end here.
     */
    @Override
    public void dismiss() {
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        finishFragment(0);
    }
}
