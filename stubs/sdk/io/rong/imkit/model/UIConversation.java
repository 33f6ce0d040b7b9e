// Stand-in for the RongCloud IM 2.x SDK (not available here): a conversation list item, no content.
package io.rong.imkit.model;

public class UIConversation {
}
