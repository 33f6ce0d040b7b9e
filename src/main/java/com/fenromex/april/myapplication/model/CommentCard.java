/*
 * Mutable value holder for one comment card, built through one of two constructors and read back
 * through getters. The longer constructor sets all seven fields. The shorter one leaves fromId and
 * commentId null, and every field can later be replaced through its setter.
 */
package com.fenromex.april.myapplication.model;

/**
 * 存放消息界面 评论板块的卡片
 */
public class CommentCard {
    private String fromId;      //评论人ID
    private String commentId;   //评论ID
    private String commentPic;
    private String commentName;
    /**
     * Kept as a ready-made string; nothing here parses or formats it.
     */
    private String dateStr;
    private String commentStr;
    /**
     * An int with no range check, set by both constructors.
     */
    private int indexNum;

    /**
     * Leaves fromId and commentId null, so getFromId and getCommentId return null until setFromId
     * and setCommentId run; code that needs the ids should use the seven-argument constructor.
     */
    public CommentCard(String commentPic, String commentName, String dateStr, String commentStr,int indexNum) {
        this.commentPic = commentPic;
        this.commentName = commentName;
        this.dateStr = dateStr;
        this.commentStr = commentStr;
        this.indexNum = indexNum;
    }
    public CommentCard(String fromId, String commentId, String commentPic, String commentName,
                       String dateStr, String commentStr, int indexNum) {
        this.fromId = fromId;
        this.commentId = commentId;
        this.commentPic = commentPic;
        this.commentName = commentName;
        this.dateStr = dateStr;
        this.commentStr = commentStr;
        this.indexNum = indexNum;
    }

    public String getFromId() {
        return fromId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getCommentPic() {

        return commentPic;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public int getIndexNum() {return indexNum; }
    public void setCommentPic(String commentPic) {
        this.commentPic = commentPic;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }
}
