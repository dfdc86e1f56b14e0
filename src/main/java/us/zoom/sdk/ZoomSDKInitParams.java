/*
 * Mutable holder the caller fills before initialising: credentials or a JWT, domain, logging and
 * dump options, raw-data memory modes and the locale.
 */
package us.zoom.sdk;

/** Parameters of {@link ZoomSDK#initialize(android.content.Context, ZoomSDKInitializeListener, ZoomSDKInitParams)}. */
public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String jwtToken;
    public String domain;
    public boolean autoRetryVerifyApp;
    public boolean enableLog;
    public boolean enableGenerateDump;
    /**
     * The only field that starts with a non-default value.
     */
    public int logSize = 5;
    public ZoomSDKRawDataMemoryMode audioRawDataMemoryMode;
    public ZoomSDKRawDataMemoryMode videoRawDataMemoryMode;
    public ZoomSDKRawDataMemoryMode shareRawDataMemoryMode;
    public SDKAppLocale appLocal;
}
