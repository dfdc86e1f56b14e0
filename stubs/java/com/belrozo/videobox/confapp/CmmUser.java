/* Plain stand-in for the native meeting engine (not rebuilt here): a meeting participant. */
package com.belrozo.videobox.confapp;

public class CmmUser {
    private final long nodeId;
    private final String screenName;
    private final boolean pureCallIn;
    private final boolean h323;

    public CmmUser(long nodeId, String screenName, boolean pureCallIn, boolean h323) {
        this.nodeId = nodeId;
        this.screenName = screenName;
        this.pureCallIn = pureCallIn;
        this.h323 = h323;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isPureCallInUser() {
        return pureCallIn;
    }

    public boolean isH323User() {
        return h323;
    }

    /** No participant reports a video status. */
    public ConfAppProtos.CmmVideoStatus getVideoStatusObj() {
        return null;
    }
}
