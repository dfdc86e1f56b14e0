/* Plain stand-in for the native meeting engine (not rebuilt here): the sink of SDK-specific engine callbacks.
 * The stand-in engine sends none, so listeners are not kept. */
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;

public class PTAppAPI4SDKSinkUI {
    private static final PTAppAPI4SDKSinkUI instance = new PTAppAPI4SDKSinkUI();

    public interface IPTAppAPI4SDKSinkUIListener extends IListener {
        void Notify_VideoConfInstanceDestroyed();

        void Notify_AuthTokenExpiredNotification();
    }

    public static PTAppAPI4SDKSinkUI getInstance() {
        return instance;
    }

    public void addListener(IPTAppAPI4SDKSinkUIListener listener) {
    }
}
