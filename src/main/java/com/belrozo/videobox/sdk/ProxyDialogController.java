package com.belrozo.videobox.sdk;

/** Decides when the library asks the user for proxy credentials: at once, or when its screens next show. */
public class ProxyDialogController {
    private static final ProxyDialogController instance = new ProxyDialogController();

    private boolean showDialogImmediately;

    public static ProxyDialogController getInstance() {
        return instance;
    }

    public void setShowDialogImmediately(boolean immediately) {
        showDialogImmediately = immediately;
    }
}
