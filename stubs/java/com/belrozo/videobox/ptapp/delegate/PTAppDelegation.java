/* Plain stand-in for the native meeting engine (not rebuilt here): the conference process's proxy to
 * the app engine. It knows only the web pages put in with setURLByType (none at start). */
package com.belrozo.videobox.ptapp.delegate;

import java.util.HashMap;
import java.util.Map;

public class PTAppDelegation {
    private static final PTAppDelegation instance = new PTAppDelegation();
    private final Map<Integer, String> urls = new HashMap<>();

    public static PTAppDelegation getInstance() {
        return instance;
    }

    /** The web page of the given type (20 privacy policy for Chinese, 21 otherwise); null when unknown. */
    public synchronized String getURLByType(int type) {
        return urls.get(type);
    }

    public synchronized void setURLByType(int type, String url) {
        urls.put(type, url);
    }
}
