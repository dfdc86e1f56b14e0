/* Plain stand-in for the native meeting engine (not rebuilt here): the conference's protobuf messages, as plain values. */
package com.belrozo.videobox.confapp;

public final class ConfAppProtos {
    private ConfAppProtos() {
    }

    /** Video state of a user. The stand-in engine reports none (CmmUser.getVideoStatusObj is null). */
    public static final class CmmVideoStatus {
        private CmmVideoStatus() {
        }

        public boolean getIsSending() {
            return false;
        }

        public long getResolution() {
            return 0;
        }
    }
}
