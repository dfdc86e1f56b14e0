package us.zoom.sdk;

/** The SDK's meeting service, handed out by {@link ZoomSDK#getMeetingService()} once initialised. */
public interface MeetingService {
    void notifyVideoConfInstanceDestroyed();
}
