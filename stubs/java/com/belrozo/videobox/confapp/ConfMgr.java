/* Plain stand-in for the native meeting engine (not rebuilt here): the conference.
 * Starts with no participants; they are put in with addUser/setMyself. Merges of a phone-audio
 * participant with a video participant are kept as pairs. */
package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfMgr {
    private static ConfMgr instance = new ConfMgr();

    private final Map<Long, CmmUser> users = new LinkedHashMap<>();
    private final List<long[]> boundTelephoneUsers = new ArrayList<>();
    private final CmmConfStatus confStatus = new CmmConfStatus(this);
    private final CmmConfContext confContext = new CmmConfContext();
    private final VideoSessionMgr videoObj = new VideoSessionMgr();
    private long myselfId = -1;

    public static ConfMgr getInstance() {
        return instance;
    }

    /** Replaces the conference with a fresh, empty one. */
    public static void reset() {
        instance = new ConfMgr();
    }

    public void addUser(CmmUser user) {
        users.put(user.getNodeId(), user);
    }

    public void setMyself(CmmUser user) {
        addUser(user);
        myselfId = user.getNodeId();
    }

    public List<CmmUser> getUsers() {
        return new ArrayList<>(users.values());
    }

    public CmmConfStatus getConfStatusObj() {
        return confStatus;
    }

    public CmmConfContext getConfContext() {
        return confContext;
    }

    public VideoSessionMgr getVideoObj() {
        return videoObj;
    }

    public CmmUser getUserById(long userId) {
        return users.get(userId);
    }

    public CmmUser getMyself() {
        return users.get(myselfId);
    }

    public boolean bindTelephoneUser(long audioUserId, long videoUserId) {
        if (!users.containsKey(audioUserId) || !users.containsKey(videoUserId)) {
            return false;
        }
        boundTelephoneUsers.add(new long[] {audioUserId, videoUserId});
        return true;
    }

    public List<long[]> getBoundTelephoneUsers() {
        return new ArrayList<>(boundTelephoneUsers);
    }
}
