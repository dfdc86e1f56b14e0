/*
 * Holds the dashboard payload as a tree of read-only values: user profile strings at the top, one
 * institute record, and lists of classes, latest lectures and latest references, whose types are
 * nested here. A class entry lists subjects, and each subject lists its faculty, so a reader walks
 * classes, then subjects, then faculty. No constructor or setter fills the top-level fields, so
 * they stay null unless set reflectively. The only mutator anywhere in the tree is
 * LatestLecture.setViewTime. Each list getter can return null when its field was never filled.
 */
package com.it.prepbuddies.dto;

import java.io.Serializable;
import java.util.List;

public class DashboardDTO {

    private String firstName;
    private String lastName;
    private String mobileNumber;
    private String countryCode;
    private String email;
    private String profileImage;
    private String title;
    private InstituteInfo instituteInfo;
    /**
     * Entries hold SubjectInfoNew, not SubjectInfo. getClasses hands back this list itself, so
     * adding or removing through it changes this DTO.
     */
    private List<ClassesArray> classes;
    private List<LatestLecture> latestLecture;
    private List<LatestReference> latestReference;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getTitle() {
        return title;
    }

    public InstituteInfo getInstituteInfo() {
        return instituteInfo;
    }

    public List<ClassesArray> getClasses() {
        return classes;
    }

    public List<LatestLecture> getLatestLecture() {
        return latestLecture;
    }

    public List<LatestReference> getLatestReference() {
        return latestReference;
    }

    /**
     * Institute record with its own email, phone and country code, kept apart from the user's
     * fields of the same names in the outer class.
     */
    public static class InstituteInfo {
        private String id;
        private String instituteName;
        private String email;
        private String mobileNumber;
        private String countryCode;
        private String logo;

        public String getId() {
            return id;
        }

        public String getInstituteName() {
            return instituteName;
        }

        public String getEmail() {
            return email;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class ClassesArray {
        private String title;
        private List<SubjectInfoNew> subjects;

        public String getTitle() {
            return title;
        }

        public List<SubjectInfoNew> getSubjects() {
            return subjects;
        }
    }

    /**
     * Serializable, as Faculty is, so a subject and the elements of its faculty list can go
     * through Java serialization; ClassesArray and the outer class do not implement Serializable.
     */
    public static class SubjectInfoNew implements Serializable {
        private String name;
        private List<Faculty> faculty;

        public String getName() {
            return name;
        }

        public List<Faculty> getFaculty() {
            return faculty;
        }
    }

    /**
     * Same shape as SubjectInfoNew, but the name sits under subjectName and the class is not
     * Serializable; ClassesArray refers only to SubjectInfoNew.
     */
    public static class SubjectInfo {
        private String subjectName;
        private List<Faculty> faculty;

        public String getSubjectName() {
            return subjectName;
        }

        public List<Faculty> getFaculty() {
            return faculty;
        }
    }

    public static class Faculty implements Serializable {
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

    public static class LatestLecture {
        private String id;
        private String title;
        private String name;
        /**
         * Boxed Integer, as allowLectureView is, so a missing value stays null rather than 0;
         * unboxing a null here into an int throws NullPointerException.
         */
        private Integer viewTime;
        private Integer allowLectureView;
        private String createdAt;
        private String video;
        private String videoUrl;
        /**
         * Kept in snake_case, so its accessor is getSource_type rather than the camelCase form its
         * neighbours use.
         */
        private String source_type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public Integer getViewTime() {
            return viewTime;
        }

        /**
         * Lets a caller overwrite the viewing time after the rest of the entry has been filled.
         */
        public void setViewTime(Integer viewTime) {
            this.viewTime = viewTime;
        }

        public Integer getAllowLectureView() {
            return allowLectureView;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getSource_type() {
            return source_type;
        }
    }

    public static class LatestReference {
        private String title;
        private String name;
        private String createdAt;
        private String document;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getDocument() {
            return document;
        }
    }
}
