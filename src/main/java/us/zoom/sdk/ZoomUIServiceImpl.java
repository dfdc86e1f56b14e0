package us.zoom.sdk;

/** Created by {@link ZoomSDK} once the SDK is initialised. */
class ZoomUIServiceImpl implements ZoomUIService {
}
