package com.belrozo.videobox.view.mm;

/** A contact (or a group standing in a contact's place) in the messenger lists. */
public class MMBuddyItem {
    protected String buddyJid;
    protected String screenName;
    protected String itemId;

    public String getBuddyJid() {
        return buddyJid;
    }

    public String getScreenName() {
        return screenName;
    }

    /** The key the item is selected under: the contact's jid, or a group / summary id. */
    public String getItemId() {
        return itemId;
    }
}
