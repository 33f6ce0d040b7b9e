// Stand-in for the RongCloud IM 2.x SDK (not available here): a message; none is ever delivered here.
package io.rong.imlib.model;

public class Message {

    private String objectName;
    private MessageContent content;
    private SentStatus sentStatus;

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public enum SentStatus {
        FAILED
    }
}
