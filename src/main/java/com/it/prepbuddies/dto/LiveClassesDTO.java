/*
 * Holds one live class session: class, subject and topic names, the faculty member's first and
 * last name, and the date, duration and meeting credentials, all as read-only strings.
 */
package com.it.prepbuddies.dto;

public class LiveClassesDTO {

    private String className;
    private String subjectName;
    private String topic;
    private String facultyFirstName;
    private String facultyLastName;
    /**
     * date and duration are plain strings and are not parsed here, so their format is whatever was
     * filled in.
     */
    private String date;
    private String duration;
    private String meetingId;
    private String meetingPassword;

    public String getClassName() {
        return className;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTopic() {
        return topic;
    }

    public String getFacultyFirstName() {
        return facultyFirstName;
    }

    public String getFacultyLastName() {
        return facultyLastName;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }
}
