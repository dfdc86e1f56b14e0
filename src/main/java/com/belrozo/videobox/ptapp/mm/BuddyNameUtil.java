package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.view.IMAddrBookItem;

/** The name a contact is shown under. */
public final class BuddyNameUtil {
    private BuddyNameUtil() {
    }

    /** The buddy's screen name, else the list item's; null when neither has one. */
    public static String getBuddyDisplayName(ZoomBuddy buddy, IMAddrBookItem item) {
        if (buddy != null && buddy.getScreenName() != null && !buddy.getScreenName().isEmpty()) {
            return buddy.getScreenName();
        }
        if (item != null && item.getScreenName() != null && !item.getScreenName().isEmpty()) {
            return item.getScreenName();
        }
        return null;
    }
}
