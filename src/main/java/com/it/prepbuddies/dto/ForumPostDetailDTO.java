/*
 * Holds one forum post in full: its author, description, image, counts and ratings, plus the list
 * of comments made on it. The post-level rating, comment-count, like and isLike fields have
 * setters and can be rewritten after loading, while the identity and body fields are read-only.
 * Comment repeats the author, rating and like fields for each comment and has setters for most of
 * them. All counts and ratings are strings, so arithmetic needs parsing.
 */
package com.it.prepbuddies.dto;

import java.util.List;

public class ForumPostDetailDTO {

    private String postId;
    private String userId;
    private String firstName;
    private String lastName;
    private String profileImage;
    private String shortDescription;
    private String description;
    private String image;
    private String createdAt;
    /**
     * totalPost, userTotalComment and viewCount have no setters, unlike totalComment and totalLike
     * below.
     */
    private String totalPost;
    private String userTotalComment;
    private String viewCount;
    private String avgRating;
    /**
     * Separate from avgRating and totalUserRate; each of the three has its own setter, so changing
     * one never changes the others.
     */
    private String yourRating;
    private String totalUserRate;
    private String totalComment;
    private String totalLike;
    private String isLike;
    /**
     * No setter; getComments returns this list itself, so adding or removing through it changes
     * the post.
     */
    private List<Comment> comments;

    public String getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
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

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTotalPost() {
        return totalPost;
    }

    public String getUserTotalComment() {
        return userTotalComment;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public String getYourRating() {
        return yourRating;
    }

    public void setYourRating(String yourRating) {
        this.yourRating = yourRating;
    }

    public String getTotalUserRate() {
        return totalUserRate;
    }

    public void setTotalUserRate(String totalUserRate) {
        this.totalUserRate = totalUserRate;
    }

    public String getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(String totalComment) {
        this.totalComment = totalComment;
    }

    public String getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(String totalLike) {
        this.totalLike = totalLike;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Not static, so each Comment holds a hidden reference to a ForumPostDetailDTO and can only be
     * created through one, as post.new Comment(); the nested classes in the other DTOs here are
     * static and have no such link.
     */
    public class Comment {
        /**
         * commentId, createdAt and totalPost are the only Comment fields without setters, so a
         * comment's identity and time stay as filled while its text, image and author can be
         * replaced.
         */
        private String commentId;
        private String comment;
        private String image;
        private String userId;
        private String firstName;
        private String lastName;
        private String profileImage;
        private String createdAt;
        private String isLike;
        /**
         * The per-comment rating fields mirror the post's yourRating, avgRating and totalUserRate
         * but are held separately for each comment.
         */
        private String yourRating;
        private String avgRating;
        private String totalUserRate;
        private String totalLike;
        private String totalComment;
        private String totalPost;

        public String getCommentId() {
            return commentId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getYourRating() {
            return yourRating;
        }

        public void setYourRating(String yourRating) {
            this.yourRating = yourRating;
        }

        public String getAvgRating() {
            return avgRating;
        }

        public void setAvgRating(String avgRating) {
            this.avgRating = avgRating;
        }

        public String getTotalUserRate() {
            return totalUserRate;
        }

        public void setTotalUserRate(String totalUserRate) {
            this.totalUserRate = totalUserRate;
        }

        public String getTotalLike() {
            return totalLike;
        }

        public void setTotalLike(String totalLike) {
            this.totalLike = totalLike;
        }

        public String getTotalComment() {
            return totalComment;
        }

        public void setTotalComment(String totalComment) {
            this.totalComment = totalComment;
        }

        public String getTotalPost() {
            return totalPost;
        }
    }
}
