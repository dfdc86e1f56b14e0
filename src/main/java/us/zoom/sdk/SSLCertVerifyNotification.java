package us.zoom.sdk;

import com.belrozo.videobox.ptapp.VerifyCertEvent;

/** A certificate the engine asks the app to verify. */
public class SSLCertVerifyNotification {
    private final VerifyCertEvent event;

    public SSLCertVerifyNotification(VerifyCertEvent event) {
        this.event = event;
    }
}
