// Stand-in for the RongCloud IM 2.x SDK (not available here): a text message content.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }
}
