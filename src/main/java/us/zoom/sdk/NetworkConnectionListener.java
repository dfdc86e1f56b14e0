/*
 * Callbacks that deliver proxy-setting and SSL-certificate verification notifications to the app.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface NetworkConnectionListener extends IListener {
    void onProxySettingNotification(ProxySettingNotification notification);

    void onSSLCertVerifyNotification(SSLCertVerifyNotification notification);
}
