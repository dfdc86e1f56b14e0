package us.zoom.sdk;

/** Created by {@link ZoomSDK} once the SDK is initialised. */
class AccountServiceImpl implements AccountService {
}
