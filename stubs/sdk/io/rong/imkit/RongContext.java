// Stand-in for the RongCloud IM 2.x SDK (not available here): a single context object.
package io.rong.imkit;

public class RongContext {

    private static final RongContext instance = new RongContext();

    public static RongContext getInstance() {
        return instance;
    }
}
