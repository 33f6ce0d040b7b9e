/*
 * Mutable record for one comment entry: the text, sender and target names with their ids and
 * levels, the comment id, a new flag, two picture strings, an int time and a type code. The single
 * constructor takes all thirteen values in declaration order. Getters and setters pass each field
 * through unchanged, and toString lists every field for logging.
 */
package com.fenromex.april.myapplication.model;

public class CommentObject {
    private String comment;
    private String from;    //评论人
    private int fromId;     //发评论人id
    private int fromLv;     //发评论人等级
    private int id;     //评论id
    /**
     * Stored as an int rather than a boolean; this class gives no meaning to particular values.
     */
    private int isNew;
    private String pic;
    private String pic2;
    /**
     * An int, unlike the long time fields in CardCommentObject and FedCardObject. It holds at most
     * 2,147,483,647, so a caller holding a larger long must narrow it before passing it in.
     */
    private int time; //评论的时间
    private String to;
    private int toId;         //对象id
    private int toLv;         //对象等级
    private int type;    //评论类型
    /**
     * Arguments are positional and several neighbours are ints (fromId, fromLv, id, isNew, and
     * later time, toId, toLv, type), so swapped values still compile; keep call sites in the same
     * order as this list.
     */
    public CommentObject(String comment, String from, int fromId, int fromLv, int id, int isNew, String pic,
                         String pic2, int time, String to, int toId, int toLv, int type) {
        this.comment = comment;
        this.from = from;
        this.fromId = fromId;
        this.fromLv = fromLv;
        this.id = id;
        this.isNew = isNew;
        this.pic = pic;
        this.pic2 = pic2;
        this.time = time;
        this.to = to;
        this.toId = toId;
        this.toLv = toLv;
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public String getFrom() {
        return from;
    }

    public int getFromId() {
        return fromId;
    }

    public int getFromLv() {
        return fromLv;
    }

    public int getId() {
        return id;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getPic() {
        return pic;
    }

    public String getPic2() {
        return pic2;
    }

    public int getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public int getToId() {
        return toId;
    }

    public int getToLv() {
        return toLv;
    }

    public int getType() {
        return type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setFromLv(int fromLv) {
        this.fromLv = fromLv;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setPic(String pic) { this.pic = pic; }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public void setToLv(int toLv) {
        this.toLv = toLv;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Strings are wrapped in single quotes and ints printed bare; a null string shows as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "CommentObject{" +
                "comment='" + comment + '\'' +
                ", from='" + from + '\'' +
                ", fromId=" + fromId +
                ", fromLv=" + fromLv +
                ", id=" + id +
                ", isNew=" + isNew +
                ", pic='" + pic + '\'' +
                ", pic2='" + pic2 + '\'' +
                ", time=" + time +
                ", to='" + to + '\'' +
                ", toId=" + toId +
                ", toLv=" + toLv +
                ", type=" + type +
                '}';
    }
}
