/*
 * Holds a finished attempt for review: a title and time taken on the outer object, and in Data the
 * questions, duration, correct count, percentage and total questions. Questions hold Info parts,
 * and those hold Option choices, as in QuestionAnswerDTO. Here, though, nearly everything is
 * read-only; only QuestionInfo.favoriteStatus and Info.qNo can be set.
 */
package com.it.prepbuddies.dto;

import java.util.List;

public class ReviewDTO {

    private String title;
    private String timeTaken;
    /**
     * Data is the only route to the questions and scores; getData can return null when nothing was
     * filled, so chained calls such as getData().getQuestionInfo() need a null check first.
     */
    private Data data;

    public String getTitle() {
        return title;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<QuestionInfo> questionInfo;
        private String duration;
        private String correctCount;
        private String correctPercentage;
        /**
         * The counts and percentage are stored as strings exactly as filled; nothing here derives
         * one from another or checks that they agree.
         */
        private String totalQuestions;

        public List<QuestionInfo> getQuestionInfo() {
            return questionInfo;
        }

        public String getDuration() {
            return duration;
        }

        public String getCorrectCount() {
            return correctCount;
        }

        public String getCorrectPercentage() {
            return correctPercentage;
        }

        public String getTotalQuestions() {
            return totalQuestions;
        }
    }

    public static class QuestionInfo {
        private int id;
        private int favoriteStatus;
        private String questions;
        private String description;
        private String questionTypeFigure;
        private String sourceName;
        private List<Info> info;
        /**
         * A string here, whereas QuestionAnswerDTO.QuestionInfo holds duration as a long.
         */
        private String duration;

        public int getId() {
            return id;
        }

        public int getFavoriteStatus() {
            return favoriteStatus;
        }

        public void setFavoriteStatus(int favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }

        public String getQuestions() {
            return questions;
        }

        public String getDescription() {
            return description;
        }

        public String getQuestionTypeFigure() {
            return questionTypeFigure;
        }

        public String getSourceName() {
            return sourceName;
        }

        public List<Info> getInfo() {
            return info;
        }

        public String getDuration() {
            return duration;
        }
    }

    public static class Info {
        private List<Option> options;
        private String type;
        private String title;
        private String figure;
        private String explanation;
        private String explanationFigure;
        /**
         * The only value in Info with a setter, so a caller can assign qNo after the rest of the
         * part is filled.
         */
        private int qNo;
        private String answerStatus;
        private String correctAnswer;
        private String yourAnswer;

        public List<Option> getOptions() {
            return options;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getFigure() {
            return figure;
        }

        public String getExplanation() {
            return explanation;
        }

        public String getExplanationFigure() {
            return explanationFigure;
        }

        public int getQNo() {
            return qNo;
        }

        public void setQNo(int qNo) {
            this.qNo = qNo;
        }

        public String getAnswerStatus() {
            return answerStatus;
        }

        public String getCorrectAnswer() {
            return correctAnswer;
        }

        public String getYourAnswer() {
            return yourAnswer;
        }
    }

    public static class Option {
        private String title;
        private String figure;
        private boolean isAnswer;
        /**
         * Boxed Boolean, unlike the primitive isAnswer, so it can be null as well as true or
         * false; unboxing a null into a boolean throws NullPointerException.
         */
        private Boolean yourAnswer;

        public String getTitle() {
            return title;
        }

        public String getFigure() {
            return figure;
        }

        public boolean getIsAnswer() {
            return isAnswer;
        }

        public Boolean getYourAnswer() {
            return yourAnswer;
        }
    }
}
