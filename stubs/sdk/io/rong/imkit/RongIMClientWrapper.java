// Stand-in for the RongCloud IM 2.x SDK (not available here): keeps the connection-status listener,
// never calls it.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }
}
