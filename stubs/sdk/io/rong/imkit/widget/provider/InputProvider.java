// Stand-in for the RongCloud IM 2.x SDK (not available here): input-bar extension types, no content.
package io.rong.imkit.widget.provider;

public abstract class InputProvider {

    public abstract static class ExtendProvider {
    }
}
