/*
 * Holds an exam's integer id and name, read through getters only.
 */
package com.it.prepbuddies.dto;

public class ExamDto {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
