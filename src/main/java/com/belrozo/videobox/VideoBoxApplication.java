package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

import us.zoom.androidlib.util.ZMLog;

/**
 * The meeting library's process-wide object. The library is carried inside another app, whose own
 * Application is the process's; this object wraps that application context and holds the
 * connection to the conference service (null while no conference process is bound).
 */
public class VideoBoxApplication extends Application {
    private static VideoBoxApplication instance;

    private ConfService confService;

    public static VideoBoxApplication getNonNullInstance() {
        VideoBoxApplication app = instance;
        if (app == null) {
            throw new IllegalStateException("VideoBoxApplication has no application context yet");
        }
        return app;
    }

    public static Context getGlobalContext() {
        return instance;
    }

    /** Binds the library to the application context of the app that carries it. */
    public static synchronized void setZoomSDKApplicationContext(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.getBaseContext() != appContext) {
            VideoBoxApplication app = new VideoBoxApplication();
            app.attachBaseContext(appContext);
            instance = app;
        }
    }

    public static void initializeForSDK(Context context, boolean enableLog, int logSize, int appLocale,
                                        boolean enableGenerateDump) {
        setZoomSDKApplicationContext(context);
        ZMLog.setEnabled(enableLog);
    }

    public ConfService getConfService() {
        return confService;
    }

    /** Called when the conference service is bound (or lost: null). */
    public void setConfService(ConfService service) {
        this.confService = service;
    }
}
