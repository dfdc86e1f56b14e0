/*
 * Holds one reference document entry: its id, title, subject and topic names, comment and document
 * string, all read-only, plus a favoriteStatus int that can be set.
 */
package com.it.prepbuddies.dto;

public class ReferenceDTO {

    private String id;
    private String title;
    private String subjectName;
    private String topicTitle;
    private String comment;
    private String document;
    /**
     * Primitive int, so it reads 0 until it is filled or set.
     */
    private int favoriteStatus;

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

    public String getDocument() {
        return document;
    }

    public int getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(int favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }
}
