/*
 * Mutable record for one feed card. It holds the comment details, the viewer's own interaction
 * flags (commentByMe, kaopuByMe, likeByMe, yaoedByMe), the poster's age, gender and xingzuo, and a
 * long time. The constructor fills twenty-two of the twenty-three fields, leaving kaopuInt at 0
 * until setKaopuInt is called. Getters and setters pass values through unchanged, with no checks
 * or conversions.
 */
package com.fenromex.april.myapplication.model;

//fedcard对象
public class FedCardObject {

    /**
     * Not a constructor argument, so it starts at 0 and changes only through setKaopuInt. It is
     * separate from the kaopu field that the constructor sets.
     */
    private int kaopuInt;
    private int age;
    private String comment;
    /**
     * This and the other ByMe fields are ints rather than booleans; the class stores whatever the
     * caller passes and checks no range.
     */
    private int commentByMe;
    private String from;
    private int fromId;
    private int fromLv;
    private int gender;
    /**
     * An int passed through unchanged; this class gives it no meaning.
     */
    private int hint;
    private int id;
    private int isNew;
    private int kaopu;
    private int kaopuByMe;
    private int likeByMe;
    private String pic;
    private String pic2;
    /**
     * A long, so millisecond-sized values fit without narrowing, unlike the int time in
     * CommentObject.
     */
    private long time;
    private String to;
    private int toId;
    private int toLv;
    private int type;
    private String xingzuo;//星座
    private int yaoedByMe;

    /**
     * Twenty-two positional parameters, mostly ints, so a swapped pair such as kaopu and kaopuByMe
     * or toId and toLv still compiles; keep every call site in exactly this order. kaopuInt is not
     * among them and must be set separately.
     */
    public FedCardObject(int age, String comment, int commentByMe, String from, int fromId, int fromLv, int gender, int hint, int id, int isNew, int kaopu, int kaopuByMe, int likeByMe, String pic, String pic2, long time, String to, int toId, int toLv, int type, String xingzuo, int yaoedByMe) {
        this.age = age;
        this.comment = comment;
        this.commentByMe = commentByMe;
        this.from = from;
        this.fromId = fromId;
        this.fromLv = fromLv;
        this.gender = gender;
        this.hint = hint;
        this.id = id;
        this.isNew = isNew;
        this.kaopu = kaopu;
        this.kaopuByMe = kaopuByMe;
        this.likeByMe = likeByMe;
        this.pic = pic;
        this.pic2 = pic2;
        this.time = time;
        this.to = to;
        this.toId = toId;
        this.toLv = toLv;
        this.type = type;
        this.xingzuo = xingzuo;
        this.yaoedByMe = yaoedByMe;
    }

    public int getKaopuInt() {
        return kaopuInt;
    }

    public void setKaopuInt(int kaopuInt) {
        this.kaopuInt = kaopuInt;
    }

    public int getAge() {
        return age;
    }

    public String getComment() {
        return comment;
    }

    public int getCommentByMe() {
        return commentByMe;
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

    public int getGender() {
        return gender;
    }

    public int getHint() {
        return hint;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the int flag as stored, with no conversion to a boolean.
     */
    public int getIsNew() { return isNew; }

    public int getKaopu() {
        return kaopu;
    }

    public int getKaopuByMe() {
        return kaopuByMe;
    }

    public int getLikeByMe() {
        return likeByMe;
    }

    public String getPic() {
        return pic;
    }

    public String getPic2() {
        return pic2;
    }

    public long getTime() {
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

    public String getXingzuo() {
        return xingzuo;
    }

    public int getYaoedByMe() {
        return yaoedByMe;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentByMe(int commentByMe) {
        this.commentByMe = commentByMe;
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

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public void setId(int id) {this.id = id; }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
    public void setKaopu(int kaopu) {
        this.kaopu = kaopu;
    }

    public void setKaopuByMe(int kaopuByMe) {
        this.kaopuByMe = kaopuByMe;
    }

    public void setLikeByMe(int likeByMe) {
        this.likeByMe = likeByMe;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }
    public void setTime(long time) {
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

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public void setYaoedByMe(int yaoedByMe) {
        this.yaoedByMe = yaoedByMe;
    }

    @Override
    public String toString() {
        return "FedCardObject{" +
                "age=" + age +
                ", comment='" + comment + '\'' +
                ", commentByMe=" + commentByMe +
                ", from='" + from + '\'';
    }
}
