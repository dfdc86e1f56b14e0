/* Plain stand-in for the native meeting engine (not rebuilt here): the meeting's participant status. */
package com.belrozo.videobox.confapp;

public class CmmConfStatus {
    private final ConfMgr confMgr;

    CmmConfStatus(ConfMgr confMgr) {
        this.confMgr = confMgr;
    }

    public boolean isMyself(long userId) {
        CmmUser myself = confMgr.getMyself();
        return myself != null && myself.getNodeId() == userId;
    }

    public boolean isSameUser(long a, long b) {
        return a == b;
    }
}
