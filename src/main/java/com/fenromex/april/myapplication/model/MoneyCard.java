/*
 * Mutable record for one money entry: two picture names, the card, from, to and entry ids, a type
 * code, a date string, an int amount and a status. The six-argument constructor sets the pictures,
 * type, date, amount and status and leaves the four ids at 0. The ten-argument one sets every
 * field, and toString prints all ten for logging.
 */
package com.fenromex.april.myapplication.model;

/**
 * moneycard
 */
public class MoneyCard {
    private String moneyPic;//图像名
    private String toPic;
    private int cardId;
    private int fromId;
    private int toId;
    private int id;
    private int moneyType;  //类型
    /**
     * Stored as the given text, with no parsing or validation here.
     */
    private String moneyDate;   //日期
    /**
     * An int amount whose unit is set by the caller. It holds at most 2,147,483,647, and nothing
     * here rejects negative values.
     */
    private int moneyNum;   // 金额
    /**
     * An int status with no range check; the class does not interpret it.
     */
    private int status;

    /**
     * Leaves cardId, fromId, toId and id at 0, so an entry built here carries no usable ids until
     * their setters run.
     */
    public MoneyCard(String moneyPic, String toPic, int moneyType, String moneyDate, int moneyNum,int status) {
        this.moneyPic = moneyPic;
        this.toPic = toPic;
        this.moneyType = moneyType;
        this.moneyDate = moneyDate;
        this.moneyNum = moneyNum;
        this.status = status;
    }

    public MoneyCard(String moneyPic, String toPic, int cardId, int fromId, int toId, int id,
                     int moneyType, String moneyDate, int moneyNum, int status) {
        this.moneyPic = moneyPic;
        this.toPic = toPic;
        this.cardId = cardId;
        this.fromId = fromId;
        this.toId = toId;
        this.id = id;
        this.moneyType = moneyType;
        this.moneyDate = moneyDate;
        this.moneyNum = moneyNum;
        this.status = status;
    }

    public String getMoneyPic() {
        return moneyPic;
    }

    public String getToPic() {
        return toPic;
    }

    public int getCardId() {
        return cardId;
    }

    public int getFromId() {
        return fromId;
    }

    public int getToId() {
        return toId;
    }

    public int getId() {
        return id;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public String getMoneyDate() {
        return moneyDate;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public int getStatus() {
        return status;
    }

    public void setMoneyPic(String moneyPic) {
        this.moneyPic = moneyPic;
    }

    public void setToPic(String toPic) {
        this.toPic = toPic;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public void setMoneyDate(String moneyDate) {
        this.moneyDate = moneyDate;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MoneyCard{" +
                "moneyPic='" + moneyPic + '\'' +
                ", toPic='" + toPic + '\'' +
                ", cardId=" + cardId +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", id=" + id +
                ", moneyType=" + moneyType +
                ", moneyDate='" + moneyDate + '\'' +
                ", moneyNum=" + moneyNum +
                ", status=" + status +
                '}';
    }
}
