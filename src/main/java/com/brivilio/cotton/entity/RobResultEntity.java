/*
 * Wraps the single packet_id, which starts as "" so an absent key leaves it empty.
 */
package com.brivilio.cotton.entity;

/**
 * 抢红包结果 (RobEntity.result).
 */
public class RobResultEntity {

    private String packet_id = "";

    public String getPacket_id() {
        return packet_id;
    }

    public void setPacket_id(String packet_id) {
        this.packet_id = packet_id;
    }
}
