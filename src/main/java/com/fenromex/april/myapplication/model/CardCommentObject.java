/*
 * Mutable holder for one card comment: a picture string, a name, an int relation code, the comment
 * text and a long time value. The constructor sets all five fields, and each one can later be
 * replaced through its setter.
 */
package com.fenromex.april.myapplication.model;

public class CardCommentObject {
    private String cardCommentPic;
    private String cardPageName;
    /**
     * A plain int with no range check in either the constructor or the setter.
     */
    private int cardPagerelation;
    private String cardPageComments;
    private long time;
    public CardCommentObject(String cardCommentPic, String cardPageName, int cardPagerelation,
                             String cardPageComments,long timeStr) {
        this.cardCommentPic = cardCommentPic;
        this.cardPageName = cardPageName;
        this.cardPagerelation = cardPagerelation;
        this.cardPageComments = cardPageComments;
        // The parameter is called timeStr but is a long. It is stored unchanged in time, with no
        // unit conversion or formatting here.
        this.time = timeStr;
    }
    public String getCardCommentPic() {
        return cardCommentPic;
    }

    public String getCardPageName() {
        return cardPageName;
    }

    public int getCardPagerelation() {
        return cardPagerelation;
    }

    public String getCardPageComments() {
        return cardPageComments;
    }
    public void setCardCommentPic(String cardCommentPic) {
        this.cardCommentPic = cardCommentPic;
    }

    public void setCardPageName(String cardPageName) {
        this.cardPageName = cardPageName;
    }

    public void setCardPagerelation(int cardPagerelation) {
        this.cardPagerelation = cardPagerelation;
    }

    public void setCardPageComments(String cardPageComments) {
        this.cardPageComments = cardPageComments;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
