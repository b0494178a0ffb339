package com.brivilio.cotton.entity;

/**
 * 直播间红包 (client only): the packet a live-room chat line points at, built from the
 * view tags in ChatAdapter and handed on through Session.openLivesRedPacket.
 */
public class RpLiveEntity {

    private String packetId = "";
    private String sendId = "";
    private String sender = "";

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
