package us.zoom.sdk;

/** Result of {@link ZoomSDK#initialize}: 0 ok, 1 the verification call failed, 2 missing credentials or a
 *  rejected app (internal code 3023-3025), 3 other verification failure (internal code = the engine's),
 *  4 internal code 3112, 99 device not supported. */
public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
