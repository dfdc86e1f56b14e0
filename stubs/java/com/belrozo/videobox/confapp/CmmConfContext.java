/* Plain stand-in for the native meeting engine (not rebuilt here): the meeting context. */
package com.belrozo.videobox.confapp;

public class CmmConfContext {
    private boolean silentMode;

    public boolean inSilentMode() {
        return silentMode;
    }

    public void setSilentMode(boolean silent) {
        silentMode = silent;
    }
}
