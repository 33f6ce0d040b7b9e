// Stand-in for the RongCloud IM 2.x SDK (not available here): the "camera" input extension, does nothing.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
    }
}
