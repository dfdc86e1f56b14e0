/* Plain stand-in for the native meeting engine (not rebuilt here): the conference.
 * Starts with no participants; they are put in with addUser/setMyself. Merges of a phone-audio
 * participant with a video participant are kept as pairs, participant reports as sent. Adding or
 * removing a participant fires ConfUI.onUserEvent (0 joined, 1 left). */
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
        ConfUI.getInstance().dispatchUserEvent(0, user.getNodeId(), 0);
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

    public void removeUser(long userId) {
        if (users.remove(userId) != null) {
            ConfUI.getInstance().dispatchUserEvent(1, userId, 0);
        }
    }

    /** A report about a participant as the meeting sends it. */
    public static class ParticipantReport {
        public final long userId;
        public final int issues;
        public final String brief;
        public final List<String> images;

        ParticipantReport(long userId, int issues, String brief, List<String> images) {
            this.userId = userId;
            this.issues = issues;
            this.brief = brief;
            this.images = images;
        }
    }

    private final List<ParticipantReport> sentReports = new ArrayList<>();

    public boolean reportParticipant(long userId, int issues, String brief, List<String> images) {
        if (!users.containsKey(userId)) {
            return false;
        }
        sentReports.add(new ParticipantReport(userId, issues, brief,
                images == null ? new ArrayList<>() : new ArrayList<>(images)));
        return true;
    }

    public List<ParticipantReport> getSentReports() {
        return new ArrayList<>(sentReports);
    }
}
