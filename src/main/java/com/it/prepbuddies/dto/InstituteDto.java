/*
 * Holds an institute's integer id and its institute_name, both read-only.
 */
package com.it.prepbuddies.dto;

public class InstituteDto {

    private int id;
    private String institute_name;

    public int getId() {
        return id;
    }

    public String getInstitute_name() {
        return institute_name;
    }
}
