/*
 * Holds one practice paper entry: its subject, topics, duration, question count, and the student's
 * paper id and time taken. Only favoriteStatus can be set; topics come as a list of TopicInfo,
 * each wrapping one topic name.
 */
package com.it.prepbuddies.dto;

import java.util.List;

public class PracticeDTO {

    private String id;
    private String title;
    private String subjectName;
    private List<TopicInfo> topicInfo;
    private String duration;
    /**
     * Stored as text, so comparing or summing needs parsing first, for example "20" to 20.
     */
    private String noOfQuestions;
    private int favoriteStatus;
    private String studentPaperId;
    private String timeTaken;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public List<TopicInfo> getTopicInfo() {
        return topicInfo;
    }

    public String getDuration() {
        return duration;
    }

    public String getNoOfQuestions() {
        return noOfQuestions;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }

    public String getStudentPaperId() {
        return studentPaperId;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public static class TopicInfo {
        private String topicName;

        public String getTopicName() {
            return topicName;
        }
    }
}
