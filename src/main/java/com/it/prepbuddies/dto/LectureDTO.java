/*
 * Holds one lecture entry with its subject, topic, comment and video fields. Only viewTime and
 * favoriteStatus can be changed after filling.
 */
package com.it.prepbuddies.dto;

public class LectureDTO {

    private String id;
    private String title;
    private String subjectName;
    private String topicTitle;
    private String comment;
    /**
     * Boxed, so a missing value stays null, and allowLectureView is nullable too; favoriteStatus
     * is a primitive int and reads 0 when unset.
     */
    private Integer viewTime;
    private Integer allowLectureView;
    private int favoriteStatus;
    private String source_type;
    private String videoUrl;
    private String video;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getComment() {
        return comment;
    }

    public Integer getViewTime() {
        return viewTime;
    }

    public void setViewTime(Integer viewTime) {
        this.viewTime = viewTime;
    }

    public Integer getAllowLectureView() {
        return allowLectureView;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    /**
     * Stores any int as given; nothing here limits the value to 0 or 1.
     */
    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideo() {
        return video;
    }
}
