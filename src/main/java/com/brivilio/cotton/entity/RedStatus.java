package com.brivilio.cotton.entity;

/**
 * 红包状态: the whole reply of the packet-status request. state carries the business
 * code ("100" = can be opened, "210" = all taken); message is the text shown to the user.
 */
public class RedStatus {

    private String state = "";
    private String message = "";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
