package us.zoom.sdk;

/** Handed out by {@link ZoomSDK#getVideoSourceHelper()}; its operations are not part of this library build. */
public class ZoomSDKVideoSourceHelper {
}
