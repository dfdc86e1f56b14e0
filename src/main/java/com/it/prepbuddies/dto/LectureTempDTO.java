package com.it.prepbuddies.dto;

// Only stored as a list by AppSession.setLectureList/getLectureList, which nothing calls.
public class LectureTempDTO {
}
