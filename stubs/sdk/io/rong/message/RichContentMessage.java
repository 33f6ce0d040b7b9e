// Stand-in for the RongCloud IM 2.x SDK (not available here): a rich (text and picture) message content.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }
}
