/*
 * Checks that ZoomSDK.initialize, called twice with the same listener and parameters, reports the
 * same refusal through the listener each time. It also checks that the SDK stays uninitialised,
 * gives no meeting services and returns a fixed answer from login.
 */
package us.zoom.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZoomSDKTest {

    /** Job 11: no key is verified, so every initialisation ends in the refusal and nothing behind it opens. */
    @Test
    public void initializeEndsInTheRefusalEveryTime() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // Gives the Robolectric ActivityManager a device configuration of OpenGL ES 2.0, with the
        // major version in the upper 16 bits of reqGlEsVersion. Any GL ES check made by initialize
        // therefore reads that version.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        List<String> results = new ArrayList<>();
        ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                results.add(errorCode + "/" + internalErrorCode);
            }

            @Override
            public void onZoomAuthIdentityExpired() {
            }
        };
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = "app-key";
        params.appSecret = "app-secret";

        ZoomSDK sdk = ZoomSDK.getInstance();
        sdk.initialize(app, listener, params);
        // Runs the work queued on the paused main looper, so a result that initialize posted there
        // is recorded before the second call.
        shadowOf(getMainLooper()).idle();
        sdk.initialize(app, listener, params);
        shadowOf(getMainLooper()).idle();

        // Each entry has the form errorCode/internalErrorCode. Both calls must therefore give
        // error 3 with PTApp.RESULT_UNAVAILABLE as the internal code.
        String refused = "3/" + PTApp.RESULT_UNAVAILABLE;
        assertEquals(List.of(refused, refused), results);
        assertFalse(sdk.isInitialized());
        assertNull(sdk.getMeetingService());
        assertNull(sdk.getInMeetingService());
        assertEquals(1, sdk.loginWithZoom("student@example.com", "secret"));
    }
}
