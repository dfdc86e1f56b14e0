/* Plain stand-in for the native meeting engine (not rebuilt here): the conference process's proxy to
 * the app engine. It knows no web pages. */
package com.belrozo.videobox.ptapp.delegate;

public class PTAppDelegation {
    private static final PTAppDelegation instance = new PTAppDelegation();

    public static PTAppDelegation getInstance() {
        return instance;
    }

    /** The web page of the given type (20 privacy policy for Chinese, 21 otherwise); null when unknown. */
    public String getURLByType(int type) {
        return null;
    }
}
