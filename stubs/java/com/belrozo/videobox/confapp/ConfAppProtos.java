/* Plain stand-in for the native meeting engine (not rebuilt here): the conference's protobuf messages, as plain values. */
package com.belrozo.videobox.confapp;

public final class ConfAppProtos {
    private ConfAppProtos() {
    }

    /** Video state of a user; the resolution packs the height in bits 16..31 and the width in bits 0..15. */
    public static final class CmmVideoStatus {
        private final boolean isSending;
        private final long resolution;

        public CmmVideoStatus(boolean isSending, int width, int height) {
            this.isSending = isSending;
            this.resolution = ((long) (height & 0xffff) << 16) | (width & 0xffff);
        }

        public boolean getIsSending() {
            return isSending;
        }

        public long getResolution() {
            return resolution;
        }
    }
}
