/*
 * Mutable holder pairing a user's picture and name with a numeric user id and an int like flag.
 * One constructor sets all four fields, getters return them unchanged, and toString prints all
 * four for logging.
 */
package com.fenromex.april.myapplication.model;

public class FirstObject {
    private String userPic;
    private String userName;
    private int userId;
    /**
     * An int rather than a boolean; this class gives no meaning to particular values and checks
     * none.
     */
    private int isLikeFlag;

    public FirstObject(String userPic, String userName, int userId, int isLikeFlag) {
        this.userPic = userPic;
        this.userName = userName;
        this.userId = userId;
        this.isLikeFlag = isLikeFlag;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }

    public int getIsLikeFlag() {
        return isLikeFlag;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setIsLikeFlag(int isLikeFlag) {
        this.isLikeFlag = isLikeFlag;
    }

    @Override
    public String toString() {
        return "FirstObject{" +
                "userPic='" + userPic + '\'' +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", isLikeFlag=" + isLikeFlag +
                '}';
    }
}
