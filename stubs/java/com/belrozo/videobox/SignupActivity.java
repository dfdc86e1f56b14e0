/* Plain stand-in for an outside service (not rebuilt here): the meeting account sign-up.
 * It only opens, showing the birth value it was started with. */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import us.zoom.androidlib.app.ZMActivity;

public class SignupActivity extends ZMActivity {
    public static final String ARG_BIRTH = "birth";

    public static void a(ZMActivity host, String birth) {
        Intent intent = new Intent(host, SignupActivity.class);
        intent.putExtra(ARG_BIRTH, birth);
        host.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Sign up (outside service) " + getIntent().getStringExtra(ARG_BIRTH));
        setContentView(text);
    }
}
