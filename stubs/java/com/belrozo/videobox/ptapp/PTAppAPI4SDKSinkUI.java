/* Plain stand-in for the native meeting engine (not rebuilt here): the sink of SDK-specific engine callbacks. */
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class PTAppAPI4SDKSinkUI {
    private static final PTAppAPI4SDKSinkUI instance = new PTAppAPI4SDKSinkUI();
    private final ListenerList listeners = new ListenerList();

    public interface IPTAppAPI4SDKSinkUIListener extends IListener {
        void Notify_VideoConfInstanceDestroyed();

        void Notify_AuthTokenExpiredNotification();
    }

    public static PTAppAPI4SDKSinkUI getInstance() {
        return instance;
    }

    public void addListener(IPTAppAPI4SDKSinkUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IPTAppAPI4SDKSinkUIListener listener) {
        listeners.remove(listener);
    }

    public IListener[] getListeners() {
        return listeners.getAll();
    }
}
