/*
 * Shows a list of countries and returns the one picked. showAsActivity packs the items and the
 * showNumber flag into arguments and opens this fragment inside SimpleActivity for a result.
 * onCreateView reads both back, using an empty list when they are absent, and fills two-line rows:
 * each item's toString on the first line and, when asked, its dial-in number on the second. A row
 * click sets RESULT_OK with the chosen item on the host activity and closes. CountryCodeItem can
 * also be saved to and read from a preference as a JSON string.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.country.CountryNameHelper;
import com.belrozo.videobox.util.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * List of countries to pick from; the chosen one goes back to the caller as the "countryCode"
 * extra of a RESULT_OK intent.
 */
public class SelectCountryCodeFragment extends ZMDialogFragment {
    private static final String ARG_ITEMS = "countryCodeItems";
    private static final String ARG_SHOW_NUMBER = "showNumber";
    public static final String RESULT_ARG_COUNTRY_CODE = "countryCode";

    /** A country with its calling code (no "+") and, for call-in countries, its dial-in number. */
    public static class CountryCodeItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The calling code without a plus sign; toString adds the "(+" and ")".
         */
        public String countryCode;
        public String isoCountryCode;
        public String countryName;
        public String number;
        public String displayNumber;
        /**
         * 0 from the short constructor, and when the stored JSON has no such key.
         */
        public int callType;

        public CountryCodeItem(String countryCode, String isoCountryCode, String countryName) {
            // Items built this way have no dial-in number, so their second line stays blank even
            // with showNumber.
            this(countryCode, isoCountryCode, countryName, null, null, 0);
        }

        public CountryCodeItem(String countryCode, String isoCountryCode, String countryName,
                               String number, String displayNumber, int callType) {
            this.countryCode = countryCode;
            this.isoCountryCode = isoCountryCode;
            this.countryName = countryName;
            this.number = number;
            this.displayNumber = displayNumber;
            this.callType = callType;
        }

        @Nullable
        public static CountryCodeItem readFromPreference(String key) {
            // No stored value gives null, not an item with empty fields.
            String stored = PreferenceHelper.readStringValue(key, null);
            if (stored == null) {
                return null;
            }
            try {
                JSONObject o = new JSONObject(stored);
                // optString with a null fallback returns null for a missing key, matching
                // savePreference, which leaves null fields out.
                return new CountryCodeItem(o.optString("countryCode", null), o.optString("isoCountryCode", null),
                        o.optString("countryName", null), o.optString("number", null),
                        o.optString("displayNumber", null), o.optInt("callType"));
            } catch (JSONException e) {
                // Stored text that is not valid JSON also gives null.
                return null;
            }
        }

        public void savePreference(String key) {
            JSONObject o = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a null field is not written and
                // reads back as null.
                o.put("countryCode", countryCode);
                o.put("isoCountryCode", isoCountryCode);
                o.put("countryName", countryName);
                o.put("number", number);
                o.put("displayNumber", displayNumber);
                o.put("callType", callType);
            } catch (JSONException e) {
                // On failure nothing is written, and any value saved earlier under the key stays.
                return;
            }
            PreferenceHelper.saveStringValue(key, o.toString());
        }

        @NonNull
        @Override
        public String toString() {
            // Falls back to the localised name of the ISO code: with no country name, ISO "fr" and
            // code "33", the result is France's name in the user's language followed by "(+33)".
            String name = countryName != null && !countryName.isEmpty()
                    ? countryName : CountryNameHelper.getCountryName(isoCountryCode);
            return name + "(+" + countryCode + ")";
        }
    }

    /** Opens the list; with {@code showNumber} each row also shows the country's dial-in number. */
    public static void showAsActivity(Fragment host, ArrayList<CountryCodeItem> items, boolean showNumber,
                                      int requestCode) {
        Bundle args = new Bundle();
        // The list is stored as a Serializable, so every item must be serializable, as
        // CountryCodeItem is.
        args.putSerializable(ARG_ITEMS, items);
        args.putBoolean(ARG_SHOW_NUMBER, showNumber);
        // SimpleActivity builds the fragment from this class name and also uses the name as its
        // tag.
        SimpleActivity.show(host, SelectCountryCodeFragment.class.getName(), args, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_select_country_code, container, false);
        // Back closes without setting a result.
        view.findViewById(R.id.btnBack).setOnClickListener(v -> finishFragment(true));
        Bundle args = getArguments();
        List<CountryCodeItem> items = args == null ? null : (List<CountryCodeItem>) args.getSerializable(ARG_ITEMS);
        // Missing arguments give an empty list rather than a crash.
        final List<CountryCodeItem> countries = items == null ? new ArrayList<>() : items;
        final boolean showNumber = args != null && args.getBoolean(ARG_SHOW_NUMBER);
        ListView list = view.findViewById(R.id.countryList);
        // With text1 named as the field, ArrayAdapter writes each item's toString into the first
        // line.
        list.setAdapter(new ArrayAdapter<CountryCodeItem>(requireContext(),
                android.R.layout.simple_list_item_2, android.R.id.text1, countries) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TextView numberView = row.findViewById(android.R.id.text2);
                CountryCodeItem item = countries.get(position);
                // Recycled rows are reset on every call, so a row never keeps an earlier number; a
                // missing displayNumber shows blank.
                numberView.setText(showNumber && item.displayNumber != null ? item.displayNumber : "");
                numberView.setVisibility(showNumber ? View.VISIBLE : View.GONE);
                return row;
            }
        });
        list.setOnItemClickListener((parent, row, position, id) -> select(countries.get(position)));
        return view;
    }

    private void select(CountryCodeItem item) {
        Activity activity = getActivity();
        // A click after the fragment has detached is dropped.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        // The whole item goes back as a Serializable extra, so the caller gets the calling code,
        // ISO code and dial-in fields together.
        data.putExtra(RESULT_ARG_COUNTRY_CODE, item);
        // The result is set on the host activity, since that is the activity the caller started
        // for a result.
        activity.setResult(Activity.RESULT_OK, data);
        finishFragment(true);
    }
}
