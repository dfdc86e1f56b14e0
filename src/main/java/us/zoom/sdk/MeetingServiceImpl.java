package us.zoom.sdk;

class MeetingServiceImpl implements MeetingService {
    private final ZoomSDK sdk;

    MeetingServiceImpl(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    /** Told by ZoomSDK when the engine's conference instance is gone; this build keeps no meeting state. */
    @Override
    public void notifyVideoConfInstanceDestroyed() {
    }
}
