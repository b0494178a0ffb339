package com.brivilio.cotton.entity;

/**
 * 发红包的回复 (whole reply body). result is the packet that was created.
 */
public class SendRpEntity {

    private String message = "";
    /**
     * Null until set, like RobEntity.result.
     */
    private ResultEntity result = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }
}
