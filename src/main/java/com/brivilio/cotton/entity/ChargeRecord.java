/*
 * One recharge record with its formatted add time, description and status, all kept as strings
 * that default to "".
 */
package com.brivilio.cotton.entity;

/**
 * 充值记录
 *
 */
public class ChargeRecord {

    private String add_time_format = "";
    private String log_desc = "";
    /**
     * status is free text; the class does not limit it to any set of values.
     */
    private String status = "";

    public String getAdd_time_format() {
        return add_time_format;
    }

    public void setAdd_time_format(String add_time_format) {
        this.add_time_format = add_time_format;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public void setLog_desc(String log_desc) {
        this.log_desc = log_desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
