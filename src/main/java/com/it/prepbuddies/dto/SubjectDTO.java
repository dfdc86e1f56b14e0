/*
 * Read-only holder of a subject's id and name, exposed only through getters.
 */
package com.it.prepbuddies.dto;

public class SubjectDTO {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
