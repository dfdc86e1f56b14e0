/* Plain stand-in for the native meeting engine (not rebuilt here): the app engine's protobuf messages, as plain values. */
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain immutable holders: each CountryCodePT keeps its six constructor values, and the list
 * message copies its list when built and hands out a fresh copy on each read.
 */
public final class PTAppProtos {
    private PTAppProtos() {
    }

    /** A call-in country: ISO id ("GB"), code ("+44"), name, dial-in number, shown number, call type. */
    public static final class CountryCodePT {
        private final String id;
        private final String code;
        private final String name;
        private final String number;
        private final String displaynumber;
        private final int calltype;

        public CountryCodePT(String id, String code, String name, String number, String displaynumber, int calltype) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.number = number;
            this.displaynumber = displaynumber;
            this.calltype = calltype;
        }

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getDisplaynumber() {
            return displaynumber;
        }

        public int getCalltype() {
            return calltype;
        }
    }

    public static final class CountryCodelistProto {
        private final List<CountryCodePT> callinCountryCodes;

        public CountryCodelistProto(List<CountryCodePT> callinCountryCodes) {
            this.callinCountryCodes = new ArrayList<>(callinCountryCodes);
        }

        public List<CountryCodePT> getCallinCountryCodesList() {
            return new ArrayList<>(callinCountryCodes);
        }
    }
}
