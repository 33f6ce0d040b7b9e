// Stand-in for the RongCloud IM 2.x SDK (not available here): a push notification, no content.
package io.rong.notification;

public class PushNotificationMessage {
}
