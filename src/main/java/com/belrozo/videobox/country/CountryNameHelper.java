package com.belrozo.videobox.country;

import java.util.Locale;

/** Country names in the user's language. */
public final class CountryNameHelper {
    private CountryNameHelper() {
    }

    /** The localised name of an ISO country code; "" for none. */
    public static String getCountryName(String iso) {
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        return new Locale("", iso.toUpperCase(Locale.US)).getDisplayCountry();
    }
}
