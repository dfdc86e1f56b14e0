package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * A selectable contact; a "fake" one stands for a whole group or for a summary of several
 * contacts ("Ann,Bob & others").
 */
public class MMSelectContactsListItem extends MMBuddyItem {
    private boolean fakeContactsListItem;

    public MMSelectContactsListItem() {
    }

    public MMSelectContactsListItem(IMAddrBookItem item) {
        if (item != null) {
            buddyJid = item.getJid();
            itemId = item.getJid();
            screenName = item.getScreenName();
        }
    }

    public void setBuddyJid(String jid) {
        buddyJid = jid;
    }

    public void setItemId(String id) {
        itemId = id;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void setFakeContactsListItem(boolean fake) {
        fakeContactsListItem = fake;
    }

    public boolean isFakeContactsListItem() {
        return fakeContactsListItem;
    }
}
