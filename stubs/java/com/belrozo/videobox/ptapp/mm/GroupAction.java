/* Plain stand-in for the native meeting engine (not rebuilt here): a change to a messenger group
 * (created, members added or removed, renamed, deleted) as the messenger reports it. */
package com.belrozo.videobox.ptapp.mm;

public class GroupAction {
    private final int actionType;
    private final String groupId;

    public GroupAction(int actionType, String groupId) {
        this.actionType = actionType;
        this.groupId = groupId;
    }

    public int getActionType() {
        return actionType;
    }

    public String getGroupId() {
        return groupId;
    }
}
