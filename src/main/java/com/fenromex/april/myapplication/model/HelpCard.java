/*
 * Mutable holder for a picture URL, a name, a card id and a number, built through one of two
 * constructors.
 */
package com.fenromex.april.myapplication.model;

/**
 * help卡片
 */
public class HelpCard {
    private String picUrl;
    private String name;
    private int cardId;
    private int num;
    /**
     * Leaves cardId and num at 0, so a card built here cannot be told apart from one given id 0 by
     * the four-argument constructor.
     */
    public HelpCard(String picUrl, String name) {
        this.picUrl = picUrl;
        this.name = name;
    }

    public HelpCard(String picUrl, String name, int cardId, int num) {
        this.picUrl = picUrl;
        this.name = name;
        this.cardId = cardId;
        this.num = num;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getName() {
        return name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCardId() {
        return cardId;
    }

    public int getNum() {
        return num;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
