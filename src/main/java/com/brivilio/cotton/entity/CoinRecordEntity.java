/*
 * Plain holder for one coin record: the other party's thumbnail and nickname, plus gold and silver
 * amounts. All are strings defaulting to "".
 */
package com.brivilio.cotton.entity;

/**
 * 芯币记录 (one item of BaseCoinEntity.result).
 */
public class CoinRecordEntity {

    private String avatar_thumb = "";
    private String nickname = "";
    /**
     * Amounts are kept as text, so a caller doing arithmetic must parse them first.
     */
    private String gold = "";
    private String silver = "";

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getSilver() {
        return silver;
    }

    public void setSilver(String silver) {
        this.silver = silver;
    }
}
