// Stand-in for Huawei Ads Kit's MediaContent (no registry serves the SDK here): the colour of the
// placeholder picture.
package com.huawei.hms.ads.nativead;

public final class MediaContent {
    final int color;

    MediaContent(int color) {
        this.color = color;
    }
}
