// Stand-in for the RongCloud IM 2.x SDK (not available here): the "picture" input extension, does nothing.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
    }
}
