/*
 * Holds a response envelope: a status code, message and error text, a pagination count,
 * verification code, image string and a ResultDTO carrying the payload. Every field has a setter.
 * countOrders, item_id, responseCode and forgot_token have no getters, so within this class they
 * can be written but not read back.
 */
package com.it.prepbuddies.dto;

public class ResponseDTO {

    /**
     * statusCode and responseCode are separate ints with separate setters; setting one leaves the
     * other at 0.
     */
    private int statusCode;
    private String message;
    private String error;
    private int countOrders;
    private String item_id;
    private int responseCode;
    /**
     * Primitive int, so it reads 0 when it was never set.
     */
    private int paginationCount;
    private int forgot_token;
    private String verificationCode;
    private String profleImage;
    /**
     * Null until setResultDTO is called, so getResultDTO can return null.
     */
    private ResultDTO resultDTO;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setCountOrders(int countOrders) {
        this.countOrders = countOrders;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getPaginationCount() {
        return paginationCount;
    }

    public void setPaginationCount(int paginationCount) {
        this.paginationCount = paginationCount;
    }

    public void setForgot_token(int forgot_token) {
        this.forgot_token = forgot_token;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getProfleImage() {
        return profleImage;
    }

    public void setProfleImage(String profleImage) {
        this.profleImage = profleImage;
    }

    public ResultDTO getResultDTO() {
        return resultDTO;
    }

    public void setResultDTO(ResultDTO resultDTO) {
        this.resultDTO = resultDTO;
    }
}
