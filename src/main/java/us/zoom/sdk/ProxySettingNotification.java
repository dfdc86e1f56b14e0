package us.zoom.sdk;

/** The proxy the engine asks about; one instance per listener. */
public class ProxySettingNotification {
    private String proxyHost;
    private int proxyPort;

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }
}
