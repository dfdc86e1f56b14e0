package us.zoom.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belrozo.cmmlib.AppContext;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppAPI4SDKSinkUI;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.VerifyCertEvent;
import com.belrozo.videobox.sdk.ProxyDialogController;
import com.belrozo.videobox.util.PreferenceHelper;

import java.lang.ref.SoftReference;
import java.util.Locale;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.LanguageUtil;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.internal.RTCConference;
import us.zoom.videomeetings.R;

/**
 * @brief This is SDK entry class.
 */
public final class ZoomSDK {

	private static ZoomSDK instance;
	private static final String TAG = "ZoomSDK";
	private static final String KEY_LAST_VERIFIED_APP_SECRET = ".last_verified_app_secret";
	private static final String KEY_LAST_VERIFIED_APP_KEY = ".last_verified_app_key";
	private static final String KEY_LAST_VERIFIED_JWT_TOKEN = ".last_verified_jwt_token";
	private static final String KEY_IS_APP_VERIFIED = ".is_app_verified";
	private static final String ZOOM_BOX_APP_REDIRECT_URL = "http://localhost";
	private Context mContext;
	private Handler mHandler;
	private String mDomain;
	private ListenerList mAuthenticationListener;
	private ListenerList mNetworkConnectionListener;
	private boolean mbVerifying;
	private boolean mbLogining;

	private AccountService mAccountService;
	private PreMeetingService mPreMeetingService;
	private ZoomUIService mZoomUIService;
	private InMeetingService mInMeetingService;
	private MeetingSettingsHelper mMeetingSettingsHelper;
	private MeetingService mMeetingService;
	private SmsService smsService;
	private SoftReference<ZoomSDKInitializeListener> mInitializeListener;
	private BroadcastReceiver mNetworkStateReceiver;
	private String mAppKey;
	private String mAppSecret;
	private String mJwtToken;
	private boolean mbAutoRetryVerifyApp;
	private ZoomSDKVideoSourceHelper videoSourceHelper;
	
	/**
	 * Returns false when no PTApp instance exists, and otherwise defers to it.
	 */
	public boolean hasRawDataLicense() {
		if(PTApp.getInstance() == null){
			return false;
		}
		return PTApp.getInstance().hasRawDataLicense();
	}

	public ZoomSDKVideoSourceHelper getVideoSourceHelper() {
		if (videoSourceHelper == null) {
			videoSourceHelper = new ZoomSDKVideoSourceHelper();
		}
		return videoSourceHelper;
	}
	
	/**
	 * "zoom.us" is the default domain. The deprecated initialize overloads without a domain pass
	 * whatever mDomain holds at that moment.
	 */
	private ZoomSDK() {
		mDomain = "zoom.us";
		mAuthenticationListener = new ListenerList();
		mNetworkConnectionListener = new ListenerList();
		mbVerifying = false;
		mbLogining = false;
		mbAutoRetryVerifyApp = false;
		mHandler = new Handler();
		PTUI.getInstance().addPTUIListener(mPTUIListener);
		PTUI.getInstance().addINotifyZAKListener(mNotifyZAKListener);
		PTUI.getInstance().setNetworkConnectionListener(mPTNetworkConnectionListener);
	}

	/**
	 * The first call builds the instance, and its constructor creates a Handler. That needs a
	 * Looper on the calling thread, so the first call has to come from such a thread.
	 */
	public synchronized static ZoomSDK getInstance() {
		if (instance == null) {
			instance = new ZoomSDK();
		}
		return instance;
	}

	public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
		mAuthenticationListener.add(listener);
	}

	public void removeAuthenticationListener(
			ZoomSDKAuthenticationListener listener) {
		mAuthenticationListener.remove(listener);
	}

	public void addNetworkConnectionListener(NetworkConnectionListener listener) {
		mNetworkConnectionListener.add(listener);
	}

	public void removeNetworkConnectionListener(NetworkConnectionListener listener) {
		mNetworkConnectionListener.remove(listener);
	}

	/**
	 * @brief initialize the ZoomSDK with the current domain.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param listener ZoomSDKInitializeListener callback
	 * @see ZoomSDKInitializeListener
	 */

	@Deprecated
	public void initialize(Context context,
						   String appKey,
						   String appSecret,
						   ZoomSDKInitializeListener listener) {
		initialize(context, appKey, appSecret,
				mDomain, false, listener, false);
	}

	/**
	 * @brief initialize the ZoomSDK with the current domain.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param autoRetryVerifyApp whether to retry verifying the app automatically.
	 * @param listener ZoomSDKInitializeListener callback
	 * @see ZoomSDKInitializeListener
	 */
	@Deprecated
	public void initialize(Context context,
				   String appKey,
				   String appSecret,
				   boolean autoRetryVerifyApp,
				   ZoomSDKInitializeListener listener) {
		initialize(context, appKey, appSecret,
				mDomain, autoRetryVerifyApp, listener, false);
	}

	/**
	 * @brief initialize the ZoomSDK.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param domain The zoom domain set for this sdk.
	 * @param listener ZoomSDKInitializeListener callback
	 * @see ZoomSDKInitializeListener
	 */
	@Deprecated
	public void initialize(Context context,
						   String appKey,
						   String appSecret, String domain, ZoomSDKInitializeListener listener) {
		initialize(context, appKey, appSecret,
				domain, false, listener, false);
	}

	/**
	 * @brief initialize the ZoomSDK.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param domain The zoom domain set for this sdk.
	 * @param listener ZoomSDKInitializeListener callback
	 * @param enableLog enable zoom sdk log.
	 * @see ZoomSDKInitializeListener
	 */
	@Deprecated
	public void initialize(Context context,
						   String appKey,
						   String appSecret, String domain, ZoomSDKInitializeListener listener,
						   boolean enableLog) {
		initialize(context, appKey, appSecret,
				domain, false, listener, enableLog);
	}

	/**
	 * @brief initialize the ZoomSDK.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param domain The zoom domain set for this sdk.
	 * @param listener ZoomSDKInitializeListener callback
	 * @param enableLog enable zoom sdk log.
	 * @param logSize log file size
	 * @see ZoomSDKInitializeListener
	 */
	@Deprecated
	public void initialize(Context context,
						   String appKey,
						   String appSecret, String domain, ZoomSDKInitializeListener listener,
						   boolean enableLog, int logSize) {
		initialize(context, appKey, appSecret,
				domain, false, listener, enableLog, logSize);
	}

	/**
	 * @brief initialize the ZoomSDK.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param domain The zoom domain set for this sdk.
	 * @param autoRetryVerifyApp whether to retry verifying the app automatically.
	 * @param listener ZoomSDKInitializeListener callback
	 * @see ZoomSDKInitializeListener
	 */
	@Deprecated
	public void initialize(Context context,
						   String appKey,
						   String appSecret, String domain, boolean autoRetryVerifyApp,
						   ZoomSDKInitializeListener listener) {
		initialize(context, appKey, appSecret,
				domain, autoRetryVerifyApp, listener, false);
	}

	/**
	 * @brief initialize the ZoomSDK.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param domain The zoom domain set for this sdk.
	 * @param autoRetryVerifyApp whether to retry verifying the app automatically.
	 * @param listener ZoomSDKInitializeListener callback
	 * @param enableLog enable zoom sdk log.
	 * @see ZoomSDKInitializeListener
	 */
	@Deprecated
	public void initialize(Context context,
			String appKey,
			String appSecret, String domain, boolean autoRetryVerifyApp,
			ZoomSDKInitializeListener listener, boolean enableLog) {
		// Without an explicit log size, 5 is used.
		initialize(context, appKey, appSecret,
				domain, autoRetryVerifyApp, listener, enableLog, 5);
	}


	/**
	 * @brief initialize the ZoomSDK.
	 * @param context any context; its application context is used.
	 * @param appKey app key
	 * @param appSecret app secret
	 * @param domain The zoom domain set for this sdk.
	 * @param autoRetryVerifyApp whether to retry verifying the app automatically.
	 * @param listener ZoomSDKInitializeListener callback
	 * @param enableLog enable zoom sdk log.
	 * @param logSize log file size
	 * @see ZoomSDKInitializeListener
	 */
	@Deprecated
	public void initialize(Context context,
			String appKey,
			String appSecret, String domain, boolean autoRetryVerifyApp,
			ZoomSDKInitializeListener listener, boolean enableLog, int logSize) {
		if (context == null)
			throw new NullPointerException("context cannot be null");

		if (appKey == null)
			throw new NullPointerException("appKey cannot be null");

		if (appSecret == null)
			throw new NullPointerException("appSecret cannot be null");

		if (listener == null)
			throw new NullPointerException("listener cannot be null");

		ZoomSDKInitParams params = new ZoomSDKInitParams();
		params.appKey = appKey;
		params.appSecret = appSecret;
		params.domain = domain;
		params.autoRetryVerifyApp = autoRetryVerifyApp;
		params.enableLog = enableLog;
		params.logSize = logSize;

		initialize(context, listener, params);
	}

	/**
	 * @brief initialize the ZoomSDK.
	 * @param context any context; its application context is used.
	 * @param listener ZoomSDKInitializeListener callback
	 * @param params params of initialization
	 * @see ZoomSDKInitializeListener
	 */

	public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params){
		if (context == null)
			throw new NullPointerException("context cannot be null");

		// A non-empty JWT token makes appKey and appSecret optional. Without one, both must be
		// non-null.
		if(params == null){
			throw new NullPointerException("ZoomSDKInitParams cannot be null");
		}else if(TextUtils.isEmpty(params.jwtToken)){
			if (params.appKey == null)
				throw new NullPointerException("appKey cannot be null");

			if (params.appSecret == null)
				throw new NullPointerException("appSecret cannot be null");
		}

		if (listener == null)
			throw new NullPointerException("listener cannot be null");

		// isInitialized() means the native auth result is 0, not that setup ran. If earlier
		// verification failed, this block runs again on the next call.
		if (!isInitialized()){

			if (!isDeviceSupported(context)) {
				// An unsupported device gets result 99 and returns before mContext is set, so
				// later calls that build preference keys would have no context.
				listener.onZoomSDKInitializeResult(99, 0);
				return;
			}

			// mContext must be set before the preference reads below, because every
			// getPreferenceKey* method dereferences it. On a repeat call after success, the
			// context from the first call stays in use.
			mContext = context.getApplicationContext();
			if (mContext == null)
				throw new NullPointerException("call getApplicationContext() from the input context returns null");

			VideoBoxApplication.setZoomSDKApplicationContext(mContext);

			// These three settings only ever switch a mode to heap. No call here switches one
			// back, so a later initialize with other modes leaves them on heap.
			if(params.audioRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap){
				RTCConference.getInstance().setAudioRawDataMemoryModeHeap(true);
			}

			if(params.videoRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap){
				RTCConference.getInstance().setVideoRawDataMemoryModeHeap(true);
			}

			if(params.shareRawDataMemoryMode == ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap){
				RTCConference.getInstance().setShareRawDataMemoryModeHeap(true);
			}


			AppContext.initialize(mContext);
			// A null appLocal is passed as 0; otherwise its enum ordinal is passed, so reordering
			// that enum changes the value sent.
			VideoBoxApplication.initializeForSDK(mContext, params.enableLog, params.logSize,
					params.appLocal == null ? 0 : params.appLocal.ordinal(), params.enableGenerateDump);
		}

		PTApp.getInstance().setPTAppAPI4SDKSink(PTAppAPI4SDKSinkUI.getInstance());
		PTAppAPI4SDKSinkUI.getInstance().addListener(mIPTAppAPI4SDKSinkUIListener);

		boolean isVerified = PreferenceHelper.readBooleanValue(getPreferenceKeyIsAppVerified(), false);
		String lastVerifiedJwtToken = PreferenceHelper.readStringValue(getPreferenceKeyLastVerifiedJwtToken(), null);
		String lastVerifiedAppKey = PreferenceHelper.readStringValue(getPreferenceKeyLastVerifiedAppKey(), null);

		// A repeat call reports success (0, 0) without verifying again only when the SDK is
		// already authorised, the stored verified flag is set, and either the app key or the JWT
		// token matches the last verified one. In that case the stored listener is not replaced,
		// so the new listener gets only this one callback.
		if(isInitialized() && isVerified &&
				(ZmStringUtils.isSameString(params.appKey, lastVerifiedAppKey)
				|| ZmStringUtils.isSameString(params.jwtToken, lastVerifiedJwtToken))){
			Log.w(TAG, "initialized twice!!!");
			listener.onZoomSDKInitializeResult(0, 0);
		}else {
			// The listener is held only softly and can be cleared, and every report checks get()
			// first. The caller must keep its own reference to be sure of receiving the result.
			mInitializeListener = new SoftReference<ZoomSDKInitializeListener>(listener);
			setDomain(params.domain);
			verifyApp(params.appKey, params.appSecret, params.jwtToken, params.autoRetryVerifyApp);
		}
	}


	/**
	 * @brief switch to another zoom domain
	 * @param domain other zoom domain
	 * @param keepCurrentUserInfo whether keep the current user info
	 * @return ture if switch succeed, else false
	 */
	public boolean switchDomain(String domain, boolean keepCurrentUserInfo) {
		if (TextUtils.isEmpty(domain))
			return false;
		if (!isInitialized())
			return false;
		domain = formatDomain(domain);
		String oldDomain = PTApp.getInstance().getWebDomain();
		// Switching to the domain already in use returns false, not true.
		if (domain.equals(oldDomain))
			return false;
		boolean result = PTApp.getInstance().switchDomain(domain, keepCurrentUserInfo);
		if (result) {
			mDomain = domain.split("://")[1];
		}
		return result;
	}

	/**
	 * @brief Get SDK version
	 * @param context
	 * @return String version string
	 */
	public String getVersion(Context context) {
		if (context == null)
			throw new NullPointerException("argument context is null");

		return context.getString(R.string.zm_version_name);
	}

	public boolean isDeviceSupported(Context context) {
		if (context == null)
			throw new NullPointerException("argument context is null");

		boolean bSupported = true;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo cInfo = am.getDeviceConfigurationInfo();
		int version = cInfo.reqGlEsVersion;
		// reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16.
		// So 0x20000 is 2.0, and 0x30001 would be 3.1.
		if (version < 0x20000) { // 2.0
			bSupported = false;
			Log.w(TAG, "isDeviceSupported, GLES version is too low: "
					+ String.format(java.util.Locale.US, "0x%05x", version));
			return bSupported;
		}

		// Exact "armeabi" and any "armeabi-v6" prefix are rejected. "armeabi-v7a" passes because
		// the first test uses equals, not startsWith.
		if (Build.CPU_ABI.equals("armeabi") || Build.CPU_ABI.startsWith("armeabi-v6")) {
			bSupported = false;
			Log.w(TAG, "isDeviceSupported, CPU ABI is not supported: " + Build.CPU_ABI);
			return bSupported;
		}

		return bSupported;
	}

	private void verifyApp(String appKey, String appSecret, String jwtToken, boolean autoRetryVerifyApp) {
		if ((TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))
				&& TextUtils.isEmpty(jwtToken)) {
			if (mInitializeListener != null
					&& mInitializeListener.get() != null) {
				mInitializeListener.get().onZoomSDKInitializeResult(
						2, 0);
			}
			return;
		}

		// While a verification is pending, further calls do nothing. The flag is reset only when
		// onSDKAuth runs.
		if (mbVerifying)
			return;

		// The auth listener is added before sdk_Auth is called, so a result delivered during or
		// after the call reaches onSDKAuth.
		PTUI.getInstance().addSDKAuthListener(mSDKAuthListener);
		mbAutoRetryVerifyApp = autoRetryVerifyApp;
		mbVerifying = true;
		// When sdk_Auth returns false, the init listener gets result 1.
		if (!PTApp.getInstance().sdk_Auth(appKey, appSecret, jwtToken)) {
			if (mInitializeListener != null
					&& mInitializeListener.get() != null) {
				mInitializeListener.get().onZoomSDKInitializeResult(
						1, 0);
			}
		}
	}

	/**
	 * @brief Whether SDK is initialized!
	 * @return ture if initialized, else if not
	 */
	public boolean isInitialized() {
		return PTApp.getInstance().getSdkAuthResult() == 0;
	}

	public int loginWithZoom(String id, String pwd) {
		if (!isInitialized()) {
			return 1;
		}
		if (isLoggedIn()) {
			return 101;
		}
		if (!PTApp.getInstance().isEmailLoginEnable()) {
			return 9;
		}
		if (id == null || id.length() == 0
				|| pwd == null || pwd.length() == 0) {
			return 6;
		}
		// mbLogining is set before the native login and cleared when event 0 (login returned)
		// arrives or the native call returns non-zero. Return codes: 1 not initialized, 101 already signed in or login in progress, 9
		// email login disabled, 6 empty credentials.
		if (mbLogining) {
			return 101;
		}
		mbLogining = true;

		// Convert the password to UTF-8 bytes, clearing the intermediate char array.
		byte[] pwdBytes = getPasswordByteArrayWithClearance(pwd);

		int nRet = PTApp.getInstance().loginZoom(id, pwdBytes, true);
		if (nRet != 0)
			mbLogining = false;
		return nRet;
	}

	/**
	 * The password is copied into a char array so the converter can clear that copy. The String
	 * itself cannot be cleared.
	 */
	private byte[] getPasswordByteArrayWithClearance(String pwd) {
		char[] chars = new char[pwd.length()];
		pwd.getChars(0, pwd.length(), chars, 0);
		return ZmStringUtils.charArray2UTF8ByteArrayWithClearance(chars);
	}

	public int loginWithSSOToken(String ssoToken) {
		if (!isInitialized()) {
			return 1;
		}
		if (isLoggedIn()) {
			return 101;
		}
		if (ssoToken == null || ssoToken.length() == 0) {
			return 6;
		}

		if (mbLogining) {
			return 101;
		}
		mbLogining = true;
		int nRet = PTApp.getInstance().loginWithSSOToken(ssoToken);
		if (nRet != 0)
			mbLogining = false;
		return nRet;
	}

	public boolean logoutZoom() {
		if (!isInitialized())
			return false;

		PTApp.getInstance().logout(0);
		return true;
	}

	public boolean isLoggedIn() {
		if (!isInitialized()) {
			return false;
		}

		return PTApp.getInstance().isWebSignedOn();
	}

	/**
	 * @brief try auto login with the locally stored token
	 * @return 0 when correct, else when not.
	 */
	public int tryAutoLoginZoom() {
		if (!isInitialized())
			return 1;

		if (mbLogining)
			return 101;

		// 101 is returned when the stored login type is neither 100 nor 101. Any non-zero result
		// clears mbLogining so a later attempt can start.
		int nRet = 101;
		mbLogining = true;
		if (PTApp.getInstance().getPTLoginType() == 100) {
			nRet = PTApp.getInstance().loginZoomWithLocalTokenForType(
					100);
		} else if (PTApp.getInstance().getPTLoginType() == 101) {
			nRet = PTApp.getInstance().loginSSOWithLocalToken();
		}
		if (nRet != 0)
			mbLogining = false;

		return nRet;
	}

	public void setDomain(String domain) {
		if (domain == null || domain.length() <= 0)
			return;

		domain = formatDomain(domain);
		// The config keys get the full URL with its scheme, while mDomain keeps only what follows
		// "://".
		mDomain = domain.split("://")[1];

		AppContext appContext = new AppContext("config");
		appContext.setKeyValue("conf.webserver", domain,
				AppContext.APP_NAME_CHAT);
		appContext.setKeyValue("conf.webserver.before.cn", domain,
				AppContext.APP_NAME_CHAT);
		PTApp.getInstance().configZoomDomain(domain);
	}

	public String getDomain() {
		return mDomain;
	}

	public void setSdkLocale(Context context, Locale sdkLocale) {
		LanguageUtil.setAppLocale(context, sdkLocale);
	}

	public Locale getSdkLocale(Context context) {
		return LanguageUtil.getAppLocale(context);
	}

	public void setShowProxyServerDialogImmediatelyIfNeeded(boolean enable) {
		ProxyDialogController.getInstance().setShowDialogImmediately(enable);
	}

	public boolean isEmailLoginEnable() {
		if (!isInitialized()) {
			return false;
		}
		return PTApp.getInstance().isEmailLoginEnable();
	}

	/**
	 * 
	 * @brief get MeetingService
	 * @return null if SDK is not initialized, else not null
	 */
	public MeetingService getMeetingService() {
		if (!isInitialized()) {
			return null;
		}
		if (mMeetingService == null) {
			// The meeting service is given this instance. It is the only cached service that is
			// told when the video conference instance is destroyed.
			mMeetingService = new MeetingServiceImpl(this);
		}
		return mMeetingService;
	}
	
	
	/**
	 * @brief sms service, get SmsService
	 * @return null if SDK is not initialized, else not null
	 */
	public SmsService getSmsService() {
		if (!isInitialized()) {
			return null;
		}
		if (smsService == null) {
			smsService = new SmsServiceImpl();
		}
		return smsService;
	}

	/**
	 * 
	 * @brief get AccountService
	 * @return null if SDK is not initialized or not login, else not null
	 */
	public AccountService getAccountService() {
		if (!isInitialized()) {
			return null;
		}
		// This service and the pre-meeting service also need web sign-on. The cached instance is
		// returned only while signed on.
		if (!PTApp.getInstance().isWebSignedOn())
			return null;

		if (mAccountService == null) {
			mAccountService = new AccountServiceImpl();
		}
		return mAccountService;
	}

	/**
	 * 
	 * @brief get PreMeetingService
	 * @return null if SDK is not initialized or not login, else not null
	 */
	public PreMeetingService getPreMeetingService() {
		if (!isInitialized()) {
			return null;
		}
		if (!PTApp.getInstance().isWebSignedOn())
			return null;

		if (mPreMeetingService == null) {
			mPreMeetingService = new PreMeetingServiceImpl();
		}
		return mPreMeetingService;
	}

	/**
	 * 
	 * @brief get InMeetingService
	 * @return null if SDK is not initialized, else not null
	 */
	public InMeetingService getInMeetingService() {
		if (!isInitialized()) {
			return null;
		}
		if (mInMeetingService == null) {
			mInMeetingService = new InMeetingServiceImpl();
		}
		return mInMeetingService;
	}

	/**
	 * 
	 * @brief get ZoomUIService
	 * @return null if SDK is not initialized, else not null
	 */
	public ZoomUIService getZoomUIService() {
		if (!isInitialized()) {
			return null;
		}
		if (mZoomUIService == null) {
			mZoomUIService = new ZoomUIServiceImpl();
		}
		return mZoomUIService;
	}

	/**
	 * 
	 * @brief get MeetingSettingsHelper
	 * @return null if SDK is not initialized, else not null
	 */
	public MeetingSettingsHelper getMeetingSettingsHelper() {
		if (!isInitialized()) {
			return null;
		}
		if (mMeetingSettingsHelper == null) {
			mMeetingSettingsHelper = new MeetingSettingsHelperImpl();
		}
		return mMeetingSettingsHelper;
	}

	/**
	 * On success, the verified flag, token and key are persisted and the stored secret is cleared.
	 * Codes 3023 to 3025 wipe all stored verification state and report 2. Code 3112 reports 4 and
	 * leaves stored state and the network receiver alone. Any other code reports 3, with the raw
	 * code as the second argument.
	 */
	private void onSDKAuth(int authReturn) {
		mbVerifying = false;

		if (authReturn == 0) {
			PreferenceHelper.saveBooleanValue(getPreferenceKeyIsAppVerified(), true);
			PreferenceHelper.saveStringValue(getPreferenceKeyLastVerifiedJwtToken(), mJwtToken);
			PreferenceHelper.saveStringValue(getPreferenceKeyLastVerifiedAppKey(), mAppKey);
			PreferenceHelper.saveStringValue(getPreferenceKeyLastVerifiedAppSecret(), null);

			if (mInitializeListener != null
					&& mInitializeListener.get() != null) {
				mInitializeListener.get().onZoomSDKInitializeResult(
						0, 0);
			}
			// The network receiver is dropped only on success and on 3023 to 3025, so other
			// failures keep listening.
			stopListenNetworkState();
			return;
		}
		
		switch (authReturn) {
		case 3023:
		case 3024:
		case 3025:
			PreferenceHelper.saveBooleanValue(getPreferenceKeyIsAppVerified(), false);
			PreferenceHelper.saveStringValue(getPreferenceKeyLastVerifiedJwtToken(), null);
			PreferenceHelper.saveStringValue(getPreferenceKeyLastVerifiedAppKey(), null);
			PreferenceHelper.saveStringValue(getPreferenceKeyLastVerifiedAppSecret(), null);

			if (mInitializeListener != null
					&& mInitializeListener.get() != null) {
				mInitializeListener.get().onZoomSDKInitializeResult(
						mappingError(authReturn), authReturn);
			}

			stopListenNetworkState();
			break;
		case 3112:
			if (mInitializeListener != null
					&& mInitializeListener.get() != null) {
				mInitializeListener.get().onZoomSDKInitializeResult(
						mappingError(authReturn), authReturn);
			}
			break;

		default:
			if (mInitializeListener != null
					&& mInitializeListener.get() != null) {
				mInitializeListener.get().onZoomSDKInitializeResult(
						3, authReturn);

			}
			break;
		}
	}

	private PTUI.ISDKAuthListener mSDKAuthListener = new PTUI.ISDKAuthListener() {
		@Override
		public void onSDKAuth(int authReturn) {
			ZoomSDK.this.onSDKAuth(authReturn);
		}
	};

	private PTUI.IPTUIListener mPTUIListener = new PTUI.IPTUIListener() {
		@Override
		public void onPTAppCustomEvent(int evtId, long wParam) {

		}

		@Override
		public void onDataNetworkStatusChanged(boolean connected) {
			
		}

		@Override
		public void onPTAppEvent(int eventId, long result) {
			switch (eventId) {
			case 0: // login returned
				// Raw results go through mappingLoginResult before reaching listeners.
				onSDKLoginReturn(
						mappingLoginResult((int) result));
				break;
			case 1: // logout returned
				onSDKLogoutReturn(
						mappingLoginResult((int) result));
				break;
			default:
				break;
			}
		}
	};

	private PTUI.INotifyZAKListener mNotifyZAKListener = new PTUI.INotifyZAKListener() {

		@Override
		public void notifyZAKRefreshFailed(int wpApiError) {
			// Only ZAK refresh errors 1001 and 1134 are acted on. The user is logged out if signed
			// in, then listeners hear that the identity expired. Other errors are ignored.
			if(wpApiError == 1001
					|| wpApiError == 1134){
				if(isLoggedIn()){
					logoutZoom();
				}
				onZoomIdentityExpired(wpApiError);
			}
		}
	};

	private PTUI.INetworkConnectionListener mPTNetworkConnectionListener = new PTUI.INetworkConnectionListener() {
		@Override
		public void onProxySettingNotification(String proxyHost, int proxyPort) {
			ZoomSDK.this.onProxySettingNotification(proxyHost, proxyPort);
		}
		@Override
		public void onSSLCertVerifyNotification(VerifyCertEvent event) {
			ZoomSDK.this.onSSLCertVerifyNotification(event);
		}
	};

	private PTAppAPI4SDKSinkUI.IPTAppAPI4SDKSinkUIListener mIPTAppAPI4SDKSinkUIListener = new PTAppAPI4SDKSinkUI.IPTAppAPI4SDKSinkUIListener() {
		@Override
		public void Notify_VideoConfInstanceDestroyed() {
			if(mMeetingService != null){
				mMeetingService.notifyVideoConfInstanceDestroyed();
			}
		}

		@Override
		public void Notify_AuthTokenExpiredNotification() {
			onZoomAuthIdentityExpired();
		}
	};

	private void onSDKLoginReturn(long result) {
		mbLogining = false;

		IListener[] listeners = mAuthenticationListener.getAll();
		if (listeners != null) {
			for (IListener iListener : listeners) {
				ZoomSDKAuthenticationListener listener = (ZoomSDKAuthenticationListener) iListener;
				listener.onZoomSDKLoginResult(result);
			}
		}
	}

	private void onSDKLogoutReturn(long result) {
		IListener[] listeners = mAuthenticationListener.getAll();
		if (listeners != null) {
			for (IListener iListener : listeners) {
				ZoomSDKAuthenticationListener listener = (ZoomSDKAuthenticationListener) iListener;
				listener.onZoomSDKLogoutResult(result);
			}
		}
	}

	private void onZoomIdentityExpired(long errorToLogout) {
		IListener[] listeners = mAuthenticationListener.getAll();
		if (listeners != null) {
			for (IListener iListener : listeners) {
				ZoomSDKAuthenticationListener listener = (ZoomSDKAuthenticationListener) iListener;
				listener.onZoomIdentityExpired();
			}
		}
	}

	private void onZoomAuthIdentityExpired() {
		IListener[] listeners = mAuthenticationListener.getAll();
		if (listeners != null) {
			for (IListener iListener : listeners) {
				ZoomSDKAuthenticationListener listener = (ZoomSDKAuthenticationListener) iListener;
				listener.onZoomAuthIdentityExpired();
			}
		}

		// The init listener is told as well, if it is still reachable.
		if (mInitializeListener != null && mInitializeListener.get() != null){
			mInitializeListener.get().onZoomAuthIdentityExpired();
		}
	}

	private void onProxySettingNotification(String proxyHost, int proxyPort) {
		IListener[] listeners = mNetworkConnectionListener
				.getAll();
		if (listeners != null) {
			for (IListener iListener : listeners) {
				NetworkConnectionListener listener = (NetworkConnectionListener) iListener;
				// Each listener gets its own notification object, so changes one listener makes do
				// not reach the next.
				ProxySettingNotification proxySettingNotification = new ProxySettingNotification();
				proxySettingNotification.setProxyHost(proxyHost);
				proxySettingNotification.setProxyPort(proxyPort);
				listener.onProxySettingNotification(proxySettingNotification);
			}
		}
	}

	private void onSSLCertVerifyNotification(VerifyCertEvent event) {
		// Events without a certificate item are dropped before any listener sees them.
		if (event == null || event.cert_item_ == null)
			return;

		IListener[] listeners = mNetworkConnectionListener
				.getAll();
		if (listeners != null) {
			for (IListener iListener : listeners) {
				NetworkConnectionListener listener = (NetworkConnectionListener) iListener;
				listener.onSSLCertVerifyNotification(new SSLCertVerifyNotification(event));
			}
		}
	}
	
	/**
	 * Preference keys are the package name plus a suffix, for example
	 * "com.example.app.last_verified_app_secret". They need mContext, so these throw before
	 * initialize has set it.
	 */
	public String getPreferenceKeyLastVerifiedAppSecret() {
		return mContext.getPackageName() + KEY_LAST_VERIFIED_APP_SECRET;
	}
	
	public String getPreferenceKeyLastVerifiedAppKey() {
		return mContext.getPackageName() + KEY_LAST_VERIFIED_APP_KEY;
	}

	public String getPreferenceKeyLastVerifiedJwtToken() {
		return mContext.getPackageName() + KEY_LAST_VERIFIED_JWT_TOKEN;
	}
	
	public String getPreferenceKeyIsAppVerified() {
		return mContext.getPackageName() + KEY_IS_APP_VERIFIED;
	}

	/**
	 * The field is nulled after unregistering, so a second call does nothing.
	 */
	private void stopListenNetworkState() {
		if (mNetworkStateReceiver != null) {
			mContext.unregisterReceiver(mNetworkStateReceiver);
			mNetworkStateReceiver = null;
		}
	}

	private String formatDomain(String domain) {
		while (domain != null && domain.length() != 0) {
			if (domain.endsWith("/")) {
				domain = domain.substring(0, domain.length() - 1);
				continue;
			}
			if (domain.startsWith("http://") || domain.startsWith("https://")) {
				break;
			}
			domain = "https://" + domain;
			break;
		}
		return domain;
	}

	private int mappingError(int authReturn) {
		int errorType = 0;
		switch (authReturn) {
		case 3023:
		case 3024:
		case 3025:
			errorType = 2;
			break;
		case 3112:
			errorType = 4;
			break;
		default:
			errorType = 100;
			break;
		}
		return errorType;
	}

	/**
	 * 2104, 1001 and 1002 map to 1, 2 and 3, and every other code passes through unchanged. A raw
	 * 1, 2 or 3 therefore looks the same as a mapped one.
	 */
	private int mappingLoginResult(int loginReturn) {
		int loginResultType = 0;
		switch (loginReturn) {
		case 2104:
			loginResultType = 1;
			break;
		case 1001:
			loginResultType = 2;
			break;
		case 1002:
			loginResultType = 3;
			break;
		default:
			loginResultType = loginReturn;
			break;
		}
		return loginResultType;
	}
}
