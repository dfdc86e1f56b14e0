/* Plain stand-in for an outside service (not rebuilt here): the address-book phone registration.
 * It only opens and tells what it is. */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;

public class AddrBookSettingActivity extends ZMActivity {
    public static void a(Fragment host) {
        if (host == null || host.getContext() == null) {
            return;
        }
        host.startActivity(new Intent(host.getContext(), AddrBookSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Address book registration (outside service)");
        setContentView(text);
    }
}
