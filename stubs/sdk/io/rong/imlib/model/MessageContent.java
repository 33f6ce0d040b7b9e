// Stand-in for the RongCloud IM 2.x SDK (not available here): base type of message contents.
package io.rong.imlib.model;

public abstract class MessageContent {
}
