package com.belrozo.videobox.view;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import java.io.Serializable;

/** A contact as the contact screens show and hand it on (travels in result intents). */
public class IMAddrBookItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String jid;
    private final String screenName;

    public IMAddrBookItem(String jid, String screenName) {
        this.jid = jid;
        this.screenName = screenName;
    }

    public static IMAddrBookItem fromZoomBuddy(ZoomBuddy buddy) {
        return buddy == null ? null : new IMAddrBookItem(buddy.getJid(), buddy.getScreenName());
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }
}
