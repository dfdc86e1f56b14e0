/*
 * Holds a question paper together with answer state: a title and duration, questions in
 * QuestionInfo, each question's parts in Info, and each part's choices in Option. Unlike most DTOs
 * here, it has setters for results (correct count and percentage, total time, time taken) and for
 * per-question state such as duration, favorite flag, questionCount, answer status and chosen
 * option, so callers fill answers in place. totalTime and totalTimeTaken have setters only, with
 * no getter in this class.
 */
package com.it.prepbuddies.dto;

import java.util.List;

public class QuestionAnswerDTO {

    private String title;
    private String duration;
    /**
     * Can be replaced as a whole through setQuestionInfo; getQuestionInfo returns the list itself,
     * so edits through it change this paper.
     */
    private List<QuestionInfo> questionInfo;
    private String totalTime;
    private String totalTimeTaken;
    private String correctCount;
    private String correctPercentage;

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public List<QuestionInfo> getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(List<QuestionInfo> questionInfo) {
        this.questionInfo = questionInfo;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalTimeTaken(String totalTimeTaken) {
        this.totalTimeTaken = totalTimeTaken;
    }

    public String getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(String correctCount) {
        this.correctCount = correctCount;
    }

    public String getCorrectPercentage() {
        return correctPercentage;
    }

    public void setCorrectPercentage(String correctPercentage) {
        this.correctPercentage = correctPercentage;
    }

    /**
     * Has the same fields as ReviewDTO.QuestionInfo, except that duration here is a long with a
     * setter.
     */
    public static class QuestionInfo {
        private int id;
        private int favoriteStatus;
        private String questions;
        private String description;
        private String questionTypeFigure;
        private String sourceName;
        private List<Info> info;
        /**
         * Primitive long, so it reads 0 until setDuration is called; ReviewDTO keeps the same
         * field as a string.
         */
        private long duration;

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

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * Differs from ReviewDTO.Info in naming its counter questionCount rather than qNo, and in
     * having setters for the answer fields.
     */
    public static class Info {
        private List<Option> options;
        private String type;
        private String title;
        private String figure;
        private String explanation;
        private String explanationFigure;
        /**
         * Settable int that reads 0 until set.
         */
        private int questionCount;
        /**
         * answerStatus, correctAnswer and yourAnswer are strings with setters, so callers record a
         * part's result here.
         */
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

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public String getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(String answerStatus) {
            this.answerStatus = answerStatus;
        }

        public String getCorrectAnswer() {
            return correctAnswer;
        }

        public void setCorrectAnswer(String correctAnswer) {
            this.correctAnswer = correctAnswer;
        }

        public String getYourAnswer() {
            return yourAnswer;
        }

        public void setYourAnswer(String yourAnswer) {
            this.yourAnswer = yourAnswer;
        }
    }

    public static class Option {
        private String title;
        private String figure;
        /**
         * Primitive boolean, false when not filled, and read through getIsAnswer.
         */
        private boolean isAnswer;
        /**
         * myAnswer and myAnswerValue are set independently, so setting the flag does not fill the
         * string value, and setting the value does not change the flag.
         */
        private boolean myAnswer;
        private String myAnswerValue;

        public String getTitle() {
            return title;
        }

        public String getFigure() {
            return figure;
        }

        public boolean getIsAnswer() {
            return isAnswer;
        }

        public boolean isMyAnswer() {
            return myAnswer;
        }

        public void setMyAnswer(boolean myAnswer) {
            this.myAnswer = myAnswer;
        }

        public String getMyAnswerValue() {
            return myAnswerValue;
        }

        public void setMyAnswerValue(String myAnswerValue) {
            this.myAnswerValue = myAnswerValue;
        }
    }
}
