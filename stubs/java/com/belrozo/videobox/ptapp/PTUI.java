/* Plain stand-in for the native meeting engine (not rebuilt here): the dispatcher of app-engine callbacks.
 * It fires SDK authorisation and room-system pairing and call events only; app events, sign-on token
 * refreshes and network notices never come, so their listeners are not kept. */
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Keeps three listener lists, and each dispatch method walks its list's getAll() and casts every
 * entry to the matching interface. Any caller can raise pairing-code and room-call events through
 * the two public dispatch methods, but only this package can fire SDK authorisation.
 */
public class PTUI {
    private static final PTUI instance = new PTUI();

    private final ListenerList sdkAuthListeners = new ListenerList();
    private final ListenerList paringCodeListeners = new ListenerList();
    private final ListenerList roomCallListeners = new ListenerList();

    public interface IPTUIListener extends IListener {
        void onPTAppEvent(int eventId, long result);

        void onPTAppCustomEvent(int eventId, long wParam);

        void onDataNetworkStatusChanged(boolean connected);
    }

    public interface INotifyZAKListener extends IListener {
        void notifyZAKRefreshFailed(int wpApiError);
    }

    public interface INetworkConnectionListener extends IListener {
        void onProxySettingNotification(String proxyHost, int proxyPort);

        void onSSLCertVerifyNotification(VerifyCertEvent event);
    }

    public interface ISDKAuthListener extends IListener {
        void onSDKAuth(int authReturn);
    }

    public interface IParingCodeListener extends IListener {
        void onParingCodeEvent(long meetingNumber, long errCode, boolean self);
    }

    public interface IRoomCallListener extends IListener {
        void onRoomCallEvent(int eventType, long errorCode, boolean result);
    }

    public static PTUI getInstance() {
        return instance;
    }

    public void addPTUIListener(IPTUIListener listener) {
    }

    public void addINotifyZAKListener(INotifyZAKListener listener) {
    }

    public void setNetworkConnectionListener(INetworkConnectionListener listener) {
    }

    public void addSDKAuthListener(ISDKAuthListener listener) {
        sdkAuthListeners.add(listener);
    }

    public void addParingCodeListener(IParingCodeListener listener) {
        paringCodeListeners.add(listener);
    }

    public void addRoomCallListener(IRoomCallListener listener) {
        roomCallListeners.add(listener);
    }

    /** Only the engine answers an authorisation request (PTApp.sdk_Auth), and it always refuses. */
    void dispatchSDKAuth(int authReturn) {
        for (IListener l : sdkAuthListeners.getAll()) {
            ((ISDKAuthListener) l).onSDKAuth(authReturn);
        }
    }

    public void dispatchParingCodeEvent(long meetingNumber, long errCode, boolean self) {
        for (IListener l : paringCodeListeners.getAll()) {
            ((IParingCodeListener) l).onParingCodeEvent(meetingNumber, errCode, self);
        }
    }

    public void dispatchRoomCallEvent(int eventType, long errorCode, boolean result) {
        for (IListener l : roomCallListeners.getAll()) {
            ((IRoomCallListener) l).onRoomCallEvent(eventType, errorCode, result);
        }
    }
}
