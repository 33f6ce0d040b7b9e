// Stand-in for the RongCloud IM 2.x SDK (not available here): a voice message content.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

    private Uri uri;

    public Uri getUri() {
        return uri;
    }
}
