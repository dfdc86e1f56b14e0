/*
 * Carries one user's account and profile data: login fields, personal and contact details,
 * institute, class and exam ids, role, token, and a list of subjects each with its faculty. Most
 * fields have a getter and setter pair, but some can only be written or only be read. Code that
 * builds or reads a user must use whichever side each field offers.
 */
package com.it.prepbuddies.dto;

import java.util.List;

public class UserDTO {

    private String email;
    private String password;
    private String device_id;
    private String firstName;
    private String lastName;
    private String gender;
    private String city;
    private String mobileNumber;
    private String countryCode;
    private String className;
    private String instituteName;
    private String instituteId;
    /**
     * classId has only a getter, so code building a user cannot set it here; className is set
     * separately and nothing ties the two together.
     */
    private String classId;
    private String exam_id;
    private String roll_number;
    private String role;
    /**
     * verifyCode is write-only: setVerifyCode stores it, and no method in this class reads it
     * back.
     */
    private String verifyCode;
    /**
     * token, id, assignClass and subjectInfo have getters only; nothing in this class assigns
     * them, so they stay null on an object filled through the setters.
     */
    private String token;
    private String id;
    private String profileImage;
    private String assignClass;
    private List<SubjectInfo> subjectInfo;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public String getClassId() {
        return classId;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getRoll_number() {
        return roll_number;
    }

    public void setRoll_number(String roll_number) {
        this.roll_number = roll_number;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getAssignClass() {
        return assignClass;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are seen
     * by this object; null while unassigned.
     */
    public List<SubjectInfo> getSubjectInfo() {
        return subjectInfo;
    }

    /**
     * One subject linked to the user: its id, its name and a list of Faculty entries, all read
     * through getters only.
     */
    public static class SubjectInfo {
        private String subjectId;
        private String subjectName;
        private List<Faculty> faculty;

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public List<Faculty> getFaculty() {
            return faculty;
        }
    }

    /**
     * Name parts and profile image of one faculty entry listed under a SubjectInfo; read-only like
     * its parent.
     */
    public static class Faculty {
        private String firstName;
        private String lastName;
        private String profileImage;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getProfileImage() {
            return profileImage;
        }
    }
}
