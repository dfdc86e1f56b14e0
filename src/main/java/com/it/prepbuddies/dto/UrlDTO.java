/*
 * Holds a base URL, the profile, logo, question and forum image locations, a reference, a forum
 * link and a lecture timer value. Every field has only a getter and no method here assigns them,
 * so an instance is only ever read.
 */
package com.it.prepbuddies.dto;

public class UrlDTO {

    private String baseUrl;
    private String profileImage;
    private String logoImage;
    private String questionImage;
    private String reference;
    private String forumImage;
    private String forum_link;
    private String lecture_timer;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public String getReference() {
        return reference;
    }

    public String getForumImage() {
        return forumImage;
    }

    public String getForum_link() {
        return forum_link;
    }

    public String getLecture_timer() {
        return lecture_timer;
    }
}
