// Stand-in for the RongCloud IM 2.x SDK (not available here): listeners and the user-info provider
// are kept but never called back; connect answers at once; startPrivateChat only logs the chat.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static RongIMClient.OnReceivePushMessageListener receivePushMessageListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static UserInfoProvider userInfoProvider;

    private final RongIMClientWrapper client = new RongIMClientWrapper();
    private OnSendMessageListener sendMessageListener;
    private OnReceiveUnreadCountChangedListener unreadCountChangedListener;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        receivePushMessageListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(Integer.toHexString(token.hashCode()));
        }
        return instance;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadCountChangedListener = listener;
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Log.i("RongIM", "startPrivateChat targetUserId=" + targetUserId + " title=" + title);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }
}
