/* Plain stand-in for the native meeting engine (not rebuilt here): the signed-in user's profile.
 * Starts with no call-in countries; they are put in with addCallinCountryCode. */
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class PTUserProfile {
    private final List<PTAppProtos.CountryCodePT> callinCountryCodes = new ArrayList<>();

    public void addCallinCountryCode(PTAppProtos.CountryCodePT country) {
        callinCountryCodes.add(country);
    }

    public PTAppProtos.CountryCodelistProto getCallinCountryCodes() {
        return new PTAppProtos.CountryCodelistProto(callinCountryCodes);
    }
}
