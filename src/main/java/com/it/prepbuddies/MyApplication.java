/*
 * Keeps a static reference to the running Application and a static integer visibility flag, and at
 * start installs a StrictMode VM policy.
 */
package com.it.prepbuddies;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

public class MyApplication extends Application {
    public static MyApplication appInstance;
    public static int appVisible;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
        super.onCreate();
        appInstance = this;
        // The builder enables no detections or penalties, so an empty VM policy replaces any
        // earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }
public static int isAppVisible(){
  return appVisible;
}

public static void setIsAppVisible(int visible){
        appVisible=visible;
}

    public static MyApplication getInstance() {
        return appInstance;
    }


}
