/*
 * Holds one packet record as three text fields starting at ""; gold stays text, so totals need
 * converting first.
 */
package com.brivilio.cotton.entity;

/**
 * 红包流水 (one item of RpFlowEntity.list).
 */
public class RpRecordEntity {

    private String addtime = "";
    private String gold = "";
    private String log_desc = "";

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public void setLog_desc(String log_desc) {
        this.log_desc = log_desc;
    }
}
