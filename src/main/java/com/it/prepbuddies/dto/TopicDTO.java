/*
 * Read-only holder of a topic's id and title, exposed only through getters.
 */
package com.it.prepbuddies.dto;

public class TopicDTO {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
