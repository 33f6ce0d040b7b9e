/*
 * Mutable record for one message row: a picture, a name, the content, a long time, an int type and
 * an optional message id. Only the six-argument constructor sets messageId; the five-argument one
 * leaves it at 0.
 */
package com.fenromex.april.myapplication.model;

public class MessageObject {
    private String messagePic;
    private String messageName;
    private String messageContent;
    /**
     * A long, so a millisecond-sized value fits unchanged.
     */
    private long messageTime;
    private int type;
    /**
     * Stays 0 when the five-argument constructor is used, so 0 cannot be told apart from an id
     * that was never set.
     */
    private int messageId;

    public MessageObject(String messagePic, String messageName, String messageContent, long messageTime, int type) {
        this.messagePic = messagePic;
        this.messageName = messageName;
        this.messageContent = messageContent;
        this.messageTime = messageTime;
        this.type = type;
    }

    public MessageObject(String messagePic, String messageName, String messageContent, long messageTime, int type, int messageId) {
        this.messagePic = messagePic;
        this.messageName = messageName;
        this.messageContent = messageContent;
        this.messageTime = messageTime;
        this.type = type;
        this.messageId = messageId;
    }

    public int getType() {
        return type;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessagePic() {
        return messagePic;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessagePic(String messagePic) {
        this.messagePic = messagePic;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Prints the picture, name, content and time but leaves out type and messageId, so two
     * messages that differ only in those fields log the same.
     */
    @Override
    public String toString() {
        return "MessageObject{" +
                "messagePic='" + messagePic + '\'' +
                ", messageName='" + messageName + '\'' +
                ", messageContent='" + messageContent + '\'' +
                ", messageTime='" + messageTime + '\'' +
                '}';
    }
}
