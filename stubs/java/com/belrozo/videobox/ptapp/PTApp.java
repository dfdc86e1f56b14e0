/* Plain stand-in for the native meeting engine (not rebuilt here): the app engine (sign-in, messenger,
 * settings, user profile, stickers, room systems).
 * It starts empty: a messenger with no contacts, no keywords or people in the notification
 * settings, a profile with no call-in countries, nobody signed in. There is no authorisation or
 * sign-in service behind it, so SDK authorisation and every login are refused. */
package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public class PTApp {
    /** Result codes of the refused calls: nothing is authorised and nobody signs in. */
    public static final int RESULT_UNAVAILABLE = 1;

    private static PTApp instance = new PTApp();

    final PTSettingHelper settingHelper = new PTSettingHelper();
    private final ZoomMessenger zoomMessenger = new ZoomMessenger();
    private final NotificationSettingMgr notificationSettingMgr = new NotificationSettingMgr();
    private final PTUserProfile currentUserProfile = new PTUserProfile();
    private final MMPrivateStickerMgr privateStickerMgr = new MMPrivateStickerMgr();
    private final MMFileContentMgr fileContentMgr = new MMFileContentMgr();
    private final MeetingHelper meetingHelper = new MeetingHelper();
    private boolean fileTransferDisabled;
    private String webDomain = "";
    private boolean webSignedOn;

    public static PTApp getInstance() {
        return instance;
    }

    /** Replaces the engine with a fresh, empty one. */
    public static void reset() {
        instance = new PTApp();
    }

    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    public boolean hasMessenger() {
        return zoomMessenger != null;
    }

    public boolean hasZoomMessenger() {
        return zoomMessenger != null;
    }

    public boolean isPhoneNumberRegistered() {
        return false;
    }

    public PTSettingHelper getSettingHelper() {
        return settingHelper;
    }

    public NotificationSettingMgr getNotificationSettingMgr() {
        return notificationSettingMgr;
    }

    public PTUserProfile getCurrentUserProfile() {
        return currentUserProfile;
    }

    public boolean isFileTransferDisabled() {
        return fileTransferDisabled;
    }

    public void setFileTransferDisabled(boolean disabled) {
        fileTransferDisabled = disabled;
    }

    public MMPrivateStickerMgr getZoomPrivateStickerMgr() {
        return privateStickerMgr;
    }

    public MMFileContentMgr getZoomFileContentMgr() {
        return fileContentMgr;
    }

    public boolean hasRawDataLicense() {
        return false;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public boolean switchDomain(String domain, boolean keepUserInfo) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        webDomain = domain;
        if (!keepUserInfo) {
            webSignedOn = false;
        }
        return true;
    }

    public void configZoomDomain(String domain) {
        webDomain = domain == null ? "" : domain;
    }

    /** The stand-in engine sends the sink nothing. */
    public void setPTAppAPI4SDKSink(PTAppAPI4SDKSinkUI sink) {
    }

    /** There is no verification server behind the stand-in: every request is taken and answered, as
     *  the server's reply would be, later on the main thread with the refusal RESULT_UNAVAILABLE. */
    public boolean sdk_Auth(String appKey, String appSecret, String jwtToken) {
        new Handler(Looper.getMainLooper()).post(() -> PTUI.getInstance().dispatchSDKAuth(RESULT_UNAVAILABLE));
        return true;
    }

    public int getSdkAuthResult() {
        return RESULT_UNAVAILABLE;
    }

    public boolean isEmailLoginEnable() {
        return true;
    }

    public int loginZoom(String id, byte[] pwd, boolean rememberMe) {
        return RESULT_UNAVAILABLE;
    }

    public int loginWithSSOToken(String token) {
        return RESULT_UNAVAILABLE;
    }

    public int getPTLoginType() {
        return -1;
    }

    public int loginZoomWithLocalTokenForType(int type) {
        return RESULT_UNAVAILABLE;
    }

    public int loginSSOWithLocalToken() {
        return RESULT_UNAVAILABLE;
    }

    public void logout(int reason) {
        webSignedOn = false;
    }

    public boolean isWebSignedOn() {
        return webSignedOn;
    }

    public MeetingHelper getMeetingHelper() {
        return meetingHelper;
    }

    public String getH323Gateway() {
        return "";
    }

    public String getH323Password() {
        return "";
    }
}
