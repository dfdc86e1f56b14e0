/*
 * Holds one forum post summary for a listing: author name and image, topic and subject names,
 * short description, and rating, comment, view and like counts, all as strings. Only isLike and
 * totalLike have setters, so a caller can change a post's like state and like count after loading
 * while every other field stays as filled.
 */
package com.it.prepbuddies.dto;

public class ForumPostDTO {

    private String postId;
    private String topicId;
    private String topicName;
    private String subjectName;
    private String firstName;
    private String lastName;
    private String profileImage;
    private String shortDescription;
    private String createdAt;
    private String avgRating;
    private String totalUserRate;
    private String totalPost;
    private String totalUserComment;
    private String totalComment;
    private String viewCount;
    /**
     * Kept as a string rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String isLike;
    private String totalLike;

    public String getPostId() {
        return postId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public String getTotalUserRate() {
        return totalUserRate;
    }

    public String getTotalPost() {
        return totalPost;
    }

    public String getTotalUserComment() {
        return totalUserComment;
    }

    public String getTotalComment() {
        return totalComment;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getTotalLike() {
        return totalLike;
    }

    /**
     * Takes the count as text, so a numeric count must be converted first; for example,
     * String.valueOf(5) gives "5".
     */
    public void setTotalLike(String totalLike) {
        this.totalLike = totalLike;
    }
}
