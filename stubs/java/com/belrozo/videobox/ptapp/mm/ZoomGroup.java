/* Plain stand-in for the native meeting engine (not rebuilt here): a messenger group (channel) and its members. */
package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZoomGroup {
    private final String groupId;
    private final String groupName;
    private final List<ZoomBuddy> buddies;

    public ZoomGroup(String groupId, String groupName, ZoomBuddy... buddies) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.buddies = new ArrayList<>(Arrays.asList(buddies));
    }

    public String getGroupID() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    public ZoomBuddy getBuddyAt(int index) {
        return index >= 0 && index < buddies.size() ? buddies.get(index) : null;
    }
}
