package us.zoom.androidlib.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.util.IUIElement;

/**
 * Base activity of the meeting library. The library runs inside another app, so its first
 * activity hands the application context to {@link VideoBoxApplication}.
 */
public class ZMActivity extends AppCompatActivity implements IUIElement {
    private boolean active;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        VideoBoxApplication.setZoomSDKApplicationContext(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    /** True while the activity is resumed. */
    public boolean isActive() {
        return active;
    }
}
